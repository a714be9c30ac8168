/*
 * Lets a user sign in with a mobile number and an SMS code. Tapping the code button checks the
 * number, starts a 60-second countdown that disables the button, and posts the number to the
 * server. A "000" reply stores the returned code id, code and number, while "001" shows the server
 * message and ends the countdown early. Tapping login checks both fields and posts the number,
 * code, push registration id and role R08. If the returned user's role contains R08, the user JSON
 * and a login flag are saved to the "userInfo" preferences and the main screen opens.
 */
package com.lorvolia.owner.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闭门登陆界面
 */

public class AnonymousLoginActivity extends BaseActivity {
    ImageView backIV;
    EditText accountET;
    EditText authcodeEt;
    Button authCodeBtn;
    Button loginBtn;
    /**
     * Set from a "000" reply to a code request and reset to empty on "001".
     */
    private String authCode = "";
    private String validateCodeId = "";
    String userMobile;
    TextView anonymous_normal_login_tv;

    /**
     * Built anew on each valid code request and null until the first one, which is why onDestroy
     * checks it.
     */
    MyCountDownTimer mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application instance before the layout is set.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.anonymous_login_layout);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls from touching the button after the
        // screen is gone.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        backIV = (ImageView) findViewById(R.id.iv_anonymous_back);
        accountET = (EditText) findViewById(R.id.anonymous_login_account_et);
        authcodeEt = (EditText) findViewById(R.id.anonymous_login_auth_code_et);
        authCodeBtn = (Button) findViewById(R.id.anonymous_auch_code_btn);
        loginBtn = (Button) findViewById(R.id.anonymous_login_btn);
        anonymous_normal_login_tv = (TextView) findViewById(R.id.anonymous_normal_login_tv);
        backIV.setOnClickListener(this);
        authCodeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        anonymous_normal_login_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_anonymous_back:
                finish();
                break;

            case R.id.anonymous_auch_code_btn:
                // The same checks guard both buttons: a blank number first, then the format test,
                // and either one returns before any timer or request starts.
                if (Utils.isBlank(accountET.getText().toString())) {
                    DialogUtils.showToast(AnonymousLoginActivity.this, "请输入手机号");
                    return;
                } else if (!Utils.isMobileNO(accountET.getText().toString())) {
                    DialogUtils.showToast(AnonymousLoginActivity.this, "请输入有效的手机号");
                    return;
                }
                // 60000 ms in steps of 1000 ms; the timer starts before the request so the button
                // is already disabled while the code is being sent.
                mc = new MyCountDownTimer(60000, 1000);
                mc.start();
                getAuthCode();
                break;

            case R.id.anonymous_login_btn:
                if (Utils.isBlank(accountET.getText().toString())) {
                    DialogUtils.showToast(AnonymousLoginActivity.this, "请输入手机号");
                    return;
                } else if (!Utils.isMobileNO(accountET.getText().toString())) {
                    DialogUtils.showToast(AnonymousLoginActivity.this, "请输入有效的手机号");
                    return;
                }

                // Only emptiness is checked here; the code's format and value are left to the
                // server.
                if (Utils.isBlank(authcodeEt.getText().toString())) {
                    DialogUtils.showToast(AnonymousLoginActivity.this, "请输验证码");
                    return;
                }
                login(accountET.getText().toString(), authcodeEt.getText().toString());
                break;

            case R.id.anonymous_normal_login_tv:
                // Both the back arrow and the normal-login link just close this screen and go back
                // to the one beneath it.
                finish();
                break;

        }
    }

    /**
     * Drives the code button, which shows the remaining seconds and is disabled while running,
     * then is re-enabled with a retry label on finish.
     */
    class MyCountDownTimer extends CountDownTimer{

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            authCodeBtn.setText("重新获取");
            authCodeBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i("MainActivity",""+millisUntilFinished);
            authCodeBtn.setEnabled(false);
            // Integer division drops the fraction, so 42500 ms left shows as 42.
            authCodeBtn.setText("倒计时("+millisUntilFinished/1000+")...");
        }
    }

    /**
     * 获取验证码
     */
    private void getAuthCode() {
        // The loading view is dismissed first in each callback, whether the request succeeds or
        // fails.
        mLoadView.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userMobile", accountET.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The number goes as JSON text in a single form field named paramMap.
        OkHttpUtils.post()
                .url("https://user.carservice.example/restful/validateCode/sendValidateCodeForGuest.do")
                .addParams("paramMap", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        DialogUtils.showToast(AnonymousLoginActivity.this, "系统繁忙，请稍后再试" + e.getMessage());
                        e.printStackTrace();
                        // Cancelling and then calling onFinish directly re-enables the button at
                        // once instead of waiting out the minute.
                        mc.cancel();
                        mc.onFinish();
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        JSONObject object;
                        try {
                            object = new JSONObject(response);
                            // Only "000" and "001" are handled, so any other code leaves the
                            // countdown running; a missing "code" key throws and shows the
                            // parse-error toast.
                            if (object.getString("code").equals("000")) {
                                DialogUtils.showToastShort(AnonymousLoginActivity.this, "短信发送成功，请注意查收");
                                validateCodeId = object.getString("validateCodeId");
                                authCode = object.getString("validateCode");
                                // The number is read from the field when the reply arrives, not
                                // when the request was sent.
                                userMobile = accountET.getText().toString();
                            }
                            if (object.getString("code").equals("001")) {
                                DialogUtils.showToastShort(AnonymousLoginActivity.this, object.getString("message"));
                                mc.cancel();
                                mc.onFinish();
                                validateCodeId = "";
                                authCode = "";
                            }
                        } catch (JSONException e) {
                            DialogUtils.showToast(AnonymousLoginActivity.this, "获取短信验证码，json解析异常");
                        }

                    }
                });

    }

    private void login(String loginName, String password) {
        mLoadView.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userAccount", loginName);
            jsonObject.put("password", password);
            // The JPush registration id lets the server address push notifications to this device.
            jsonObject.put("registrationId", JPushInterface.getRegistrationID(this));
            jsonObject.put("roleId", "R08");//闭门角色
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same paramMap form field carries account, code, registration id and role.
        OkHttpUtils.post()
                .url("https://user.carservice.example/restful/userApi/userLogin.do")
                .addParams("paramMap", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        e.printStackTrace();
                        DialogUtils.showToast(AnonymousLoginActivity.this, "系统繁忙");
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        Log.i("匿名登陆",response);
                        JSONObject object;
                        try {
                            object = new JSONObject(response);
                            if (object.getString("code").equals("000")) {
                                // A "000" reply is not enough: the user's roleId must contain R08,
                                // and since this is a substring test, a roleId holding several
                                // roles also passes.
                                if(object.getJSONObject("user").getString("roleId").contains("R08")) {
                                    SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // The user object is stored as its JSON text under "user",
                                    // next to an "isLogin" flag of "1".
                                    editor.putString("user", object.getString("user"));
                                    editor.putString("isLogin", "1");
                                    // commit writes synchronously, so the saved login state is
                                    // already on disk when the main screen starts.
                                    editor.commit();
                                    // This screen is not finished here, so going back from the
                                    // main screen returns to it.
                                    startActivity(new Intent(AnonymousLoginActivity.this, MainActivity.class));
                                } else {
                                    DialogUtils.showToast(AnonymousLoginActivity.this, "无权限，请确认您的角色");
                                }


                            }
                            if (object.getString("code").equals("001")) {
                                DialogUtils.showToast(AnonymousLoginActivity.this, object.getString("message"));
                            }

                        } catch (JSONException e) {
                            // Parse failures here only print a stack trace and show no message.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
