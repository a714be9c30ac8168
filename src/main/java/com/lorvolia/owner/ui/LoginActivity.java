/*
 * Shows the login screen, pre-fills saved credentials and drives three network-dependent flows. At
 * startup it checks storage permissions, then posts a version query. The reply sets the
 * application-wide line flag and either starts an update through UpdateManager or, when no update
 * is needed and a saved account exists, logs in automatically. login posts the credentials with a
 * push registration id, saves the returned user, token and credentials in the userInfo
 * preferences, and routes by role and audit status. Results from registration, install-permission
 * settings and the verification web page come back through onActivityResult with request codes
 * 1001, 23000 and 1002.
 */
package com.lorvolia.owner.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.StatusBarUtils;
import com.lorvolia.owner.Utils.UpdateManager;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.net.HttpUtils;
import com.lorvolia.owner.net.MCallBack;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

    // 账号
    private EditText accountEt, passwordEt;
    private TextView forgetPwdTv,net_line_tv;
    private Button loginBtn;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always show the hint, since the elapsed time then exceeds 2000.
     */
    private long exitTime = 0;
    /**
     * Credentials read from the userInfo preferences in initView; getApkVersion uses them for
     * automatic login, and a successful registration result replaces account.
     */
    String account = "", pwd = "";
    TextView anonymous_login_btn, login_version_tv, anonymous_login_forget_pwd;

    /**
     * Request code matched in onRequestPermissionsResult to tell this storage request apart from
     * the install-permission request sent with 12300.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;
    /**
     * Both storage permissions must be granted before the version check runs;
     * checkPermissionAllGranted walks this array.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets finishAllActivity, called on the second back press, close this
        // screen along with the others.
        MyApplication.getInstance().addActivity(this);//将activity添加进list；用于退出时finish全部activity使用
        // The layout must be set before initView, because initView looks up its views with
        // findViewById.
        setContentView(R.layout.login_layout);
        setImmersionStatusBar();
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);//状态栏字体为黑色

        initView();
    }


    /**
     * 沉浸式 状态栏透明
     */
    public void setImmersionStatusBar() {
        // The transparent status bar and layout flags are applied only from API 21; on older
        // devices the status bar is left as is.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps
            // the insets fixed when system bars change.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void initView() {
        net_line_tv = findViewById(R.id.net_line_tv);
        loginBtn = findViewById(R.id.login_btn);
        accountEt = findViewById(R.id.login_account_et);
        passwordEt = findViewById(R.id.login_pwd_et);
        forgetPwdTv = findViewById(R.id.forgetPwd_tv);
        anonymous_login_btn = findViewById(R.id.anonymous_login_btn);
        anonymous_login_forget_pwd = findViewById(R.id.anonymous_login_forget_pwd);

        SharedPreferences pre = MyApplication.getInstance().getSharedPreferences("userInfo", MODE_PRIVATE);
        account = pre.getString("userAccount", "");
        pwd = pre.getString("password", "");
        // Saved credentials are restored only when the account is not blank; the password is
        // filled alongside it, so a blank account leaves both fields empty.
        if (!Utils.isBlank(account)) {
            passwordEt.setText(pwd);
            accountEt.setText(account);
        }

        //找回密码
        anonymous_login_forget_pwd.setOnClickListener(v -> startActivity(new Intent(LoginActivity.this, findPasswordActivity.class))
        );

        //点击注册按钮
        anonymous_login_btn.setOnClickListener(v -> startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), 1001)
        );

        //点击登录按钮
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkInfo shows its own toast on failure, so nothing else is needed here when it
                // returns false.
                if (checkInfo()) {
                    login(accountEt.getText().toString().trim(), passwordEt.getText().toString().trim());
                }
            }
        });

        // The label shows which line the application-wide flag selects, followed by the app
        // version; it is redrawn every time the flag changes.
        net_line_tv.setText((MyApplication.getInstance().getIsKyc() ? "线路一" : "线路二") + "   " + Utils.getVersion(this));
        net_line_tv.setOnClickListener(v -> {

            // Tapping the label flips the flag, and the toast tells the user the switch only takes
            // effect after the app is restarted.
            if (MyApplication.getInstance().getIsKyc()) {
                MyApplication.getInstance().setIsKyc(false);
            } else {
                MyApplication.getInstance().setIsKyc(true);
            }
            net_line_tv.setText((MyApplication.getInstance().getIsKyc() ? "线路一" : "线路二") + "   " + Utils.getVersion(this));

            Toast.makeText(getApplicationContext(), "切换线路后，请关闭应用并重新打开", Toast.LENGTH_LONG).show();

        });


        //检查权限
        checkPermesion();
    }

    // 获取当前本地apk的版本
    public String getVersion() {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            // Returns the installed versionName with a label prefix; if the package lookup throws,
            // the fixed fallback text is returned instead.
            return "当前版本号：" + info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "找不到应用版本号";
    }

    //权限检查
    private void checkPermesion() {
        // Already-granted permissions skip the system dialog and go straight to the version check;
        // otherwise the check waits for onRequestPermissionsResult.
        if (checkPermissionAllGranted(permissions)) {
            //同意权限做的操作
            getApkVersion();//获取版本信息
        } else {
            ActivityCompat.requestPermissions(this, permissions, MY_PERMISSION_REQUEST_CODE);
        }
    }

    //判断需要申请的权限是否已全被同意
    private boolean checkPermissionAllGranted(String[] permissions) {
        // Returns false at the first permission not granted; an empty array returns true.
        for (String per : permissions) {
            if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //判断可选权限是否被拒绝
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            // isOK starts true, so an empty grantResults array, as when the request is
            // interrupted, is treated as granted and still runs the version check.
            boolean isOK = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    //不同意权限做的操作
                    isOK = false;
                    break;
                }
            }
            if (isOK) {
                //同意权限做的操作
                getApkVersion();//获取版本信息
            } else {
                // On refusal getApkVersion is not called from this result, so neither the update
                // prompt nor automatic login follows it.
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setTitle("提示");
                builder.setMessage("您已拒绝该权限，请在设置，权限管理中打开该权限，否则您可能无法使用某些功能");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * 检查登录信息
     *
     * @return
     */
    private Boolean checkInfo() {

        // Both fields are trimmed before the blank test, so input of only spaces counts as empty;
        // the account is checked first, so at most one toast shows.
        if (Utils.isBlank(accountEt.getText().toString().trim())) {
            DialogUtils.showToast(this, getResources().getString(R.string.please_input_login_account));
            return false;
        }
        if (Utils.isBlank(passwordEt.getText().toString().trim())) {
            DialogUtils.showToast(this, getResources().getString(R.string.please_input_login_pwd));
            return false;
        }

        return true;
    }


    //登录方法
    private void login(String account, String password) {
        // The loading view is dismissed at the start of both callbacks, so every outcome of the
        // request hides it.
        mLoadView.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", account);
            jsonObject.put("password", password);
            jsonObject.put("loginType", "01");
            // registrationId sends this device's JPush id together with the credentials.
            jsonObject.put("registrationId", JPushInterface.getRegistrationID(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // account and password here are the method parameters, which shadow the fields of the same
        // name.
        HttpUtils.postJson("https://oauth.owner-app.example/auth/token", jsonObject.toString(), new MCallBack() {
            @Override
            public void onFailure(String msg) {
                mLoadView.dismiss();
                DialogUtils.showToast(getApplicationContext(), msg);
            }

            @Override
            public void onSucced(String sucString) {
                mLoadView.dismiss();
                try {
                    JSONObject js = new JSONObject(sucString);

                    // Any code other than the string "0" shows the server's error field; a missing
                    // key makes getString throw, and the outer catch turns that into the
                    // parse-error toast.
                    if (js.getString("code").equals("0")) {
                        SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                        editor.putString("user", js.getString("user"));
                        editor.putString("token", js.getString("access_token"));
                        editor.putString("userAccount", account);
                        editor.putString("password", password);
                        editor.putString("isLogin", "1");
                        // commit writes synchronously, so the token and login flag are stored
                        // before the next screen starts.
                        editor.commit();
                        //页面跳转
                        String roleId = (js.getJSONObject("user")).getString("roleId");
                        String auditStatus = (js.getJSONObject("user")).getString("auditStatus");
                        // roleId is matched by substring, so a value listing several roles passes
                        // if any of the three appears; for other roles the user data and token
                        // saved above stay stored.
                        if (roleId.contains("R01") || roleId.contains("R08") || roleId.contains("R09")) {
                            // Statuses 01 and 04 open the verification web page with request code
                            // 1002, 02 goes to the audit page and 03 to the main screen; any other
                            // status leaves the user here with no message.
                            if (auditStatus.equals("01") || auditStatus.equals("04")) {
                                //未认证的 跳转到认证页面
                                Intent intent = new Intent(LoginActivity.this, UseWebView.class);
                                intent.putExtra("url", "https://login.owner-app.example/#/Probate");
                                startActivityForResult(intent, 1002);

                            } else if (auditStatus.equals("02")) {//审核中
                                startActivity(new Intent(LoginActivity.this, AuditPageActivity.class));
                            } else if (auditStatus.equals("03")) {//通过审核
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            }

                        } else {
                            DialogUtils.showToast(LoginActivity.this, "您无权限登录，抱歉");
                        }

                    } else {
                        DialogUtils.showToast(getApplicationContext(), js.getString("error"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showToast(LoginActivity.this, "json解析异常");
                }
            }
        });
    }

    /**
     * Kept in fields because the install-settings round trip ends in onActivityResult, which
     * builds UpdateManager from these values after this callback has returned.
     */
    String version, content, updateFlag, versionUrl, appName;

    private void getApkVersion() {
        mLoadView.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appType", "01");
            jsonObject.put("appSystem", "03");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .postString()
                .url("https://app.owner-app.example/rpc/appUpgradeInterface/appVersionUpgrade")
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed request sets the flag false and a successful one sets it true,
                        // so each version check overrides the line the user picked by tapping the
                        // label.
                        MyApplication.getInstance().setIsKyc(false);
                        net_line_tv.setText((MyApplication.getInstance().getIsKyc() ? "线路一" : "线路二") + "   " + Utils.getVersion(LoginActivity.this));
                        e.printStackTrace();
                        mLoadView.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        MyApplication.getInstance().setIsKyc(true);
                        net_line_tv.setText((MyApplication.getInstance().getIsKyc() ? "线路一" : "线路二") + "   " + Utils.getVersion(LoginActivity.this));
                        Log.i("版本信息：", response);
                        mLoadView.dismiss();
                        JSONObject js = null;
                        try {
                        /*VERSION_NO	版本号
                        UPGRADE_MSG	更新内容
                        IS_FOCE_UPGRADE	是否强制更新
                        DOWN_URL	下载地址
                        APP_VERSION_NAME	app名称*/
                            js = new JSONObject(response);
                            try {
                                // Any missing key throws into the inner catch, which skips both
                                // the update and the automatic login.
                                version = js.getString("VERSION_NO");
                                content = new String(js.getString("UPGRADE_MSG"));
                                updateFlag = new String(js.getString("IS_FOCE_UPGRADE"));
                                versionUrl = new String(js.getString("DOWN_URL"));
                                appName = new String(js.getString("APP_VERSION_NAME"));

                                // 检查版本是否需要更新
                                if (isUpdate(Utils.getVersion(LoginActivity.this), version)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0以上需要
                                        boolean haveInstallPermission;
                                        //先获取是否有安装未知来源应用的权限
                                        haveInstallPermission = getPackageManager().canRequestPackageInstalls();
                                        if (!haveInstallPermission) {//没有权限

                                            //弹框提示用户手动打开
                                            Uri packageURI = Uri.parse("package:" + getApplication().getPackageName());
                                            //注意这个是8.0新API
                                            Intent intentInstall = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                            // Code 23000 brings the user back to onActivityResult,
                                            // which starts the update only if the settings screen
                                            // returns RESULT_OK.
                                            startActivityForResult(intentInstall, 23000);
                                            //申请权限
                                            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 12300);
                                        } else {//有权限

                                            //安装应用
                                            new UpdateManager(LoginActivity.this, content, updateFlag, versionUrl, appName).checkUpdateInfo();
                                        }
                                    } else {//Android 8.0以下

                                        //安装应用
                                        new UpdateManager(LoginActivity.this, content, updateFlag, versionUrl, appName).checkUpdateInfo();
                                    }

                                }else {//这个版本不用更新
                                    // Automatic login happens only here: the version check must
                                    // succeed, no update may be pending, and a saved account must
                                    // exist.
                                    if (!Utils.isBlank(account)) {
                                        login(account, pwd);
                                    }
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    //获取版本需要
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch requires RESULT_OK; a cancelled result for any request code does nothing.
        if (resultCode == RESULT_OK && requestCode == 23000) {

            //安装应用
            new UpdateManager(LoginActivity.this, content, updateFlag, versionUrl, appName).checkUpdateInfo();
        } else if (resultCode == RESULT_OK && requestCode == 1001) {

            // The registration screen returns the new credentials; assigning account replaces the
            // saved account held in the field.
            account = data.getStringExtra("account");
            String password = data.getStringExtra("password");

            accountEt.setText(account);
            passwordEt.setText(password);
            //直接登录
            login(account, password);
        } else if (resultCode == RESULT_OK && requestCode == 1002) {
            // Returning OK from the verification web page sends the user to the audit page, the
            // same screen as status 02.
            startActivity(new Intent(LoginActivity.this, AuditPageActivity.class));
        }
    }


    /*
     * 检查版本是否需要更新
     */
    public static boolean isUpdate(String currentVersionCode, String newVersionCode) {

        // A null server version never triggers an update.
        if (newVersionCode == null) {

            return false;
        }
        //按点分隔逐段比较数字
        String[] n = newVersionCode.split("\\."), c = currentVersionCode.split("\\.");
        // Segments compare as integers, with a missing segment counted as 0: new 1.10.0 against
        // current 1.2.9 gives 1 equal to 1, then 10 above 2, so true; 1.2 against 1.2.0 ties on
        // every segment and returns false. A non-numeric segment throws NumberFormatException.
        for (int i = 0; i < Math.max(n.length, c.length); i++) {
            int d = Integer.compare(i < n.length ? Integer.parseInt(n[i]) : 0, i < c.length ? Integer.parseInt(c[i]) : 0);
            if (d != 0) {
                // The first unequal segment decides; a positive result means the server version is
                // newer.
                return d > 0;
            }
        }
        return false;

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the key-down of Back is handled here, and the default onKeyDown is not called for
        // it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            // A press more than 2000 ms after the last hint shows the hint again; a second press
            // within 2000 ms closes every registered activity and ends the process.
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                DialogUtils.showToast(LoginActivity.this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                MyApplication.getInstance().finishAllActivity();
                System.exit(0);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
