/*
 * Runs a two-step password reset: the code button sends the account to a server endpoint that
 * texts a verification code and returns a validateCodeId. The confirm button then checks the form
 * and posts the new password along with that id and the typed code. validateCodeId is the state
 * shared between the two requests, so checkInfo blocks submission until a code request has
 * succeeded. A successful code request also starts a 60-second countdown that disables and
 * relabels the code button; onDestroy cancels it. Each request shows mLoadView and dismisses it in
 * both callback branches.
 */
package com.lorvolia.owner.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.net.HttpUtils;
import com.lorvolia.owner.net.MCallBack;

import org.json.JSONObject;

public class findPasswordActivity extends BaseActivity {


    ImageView BackIv;
    EditText find_password_account_et,find_password_auth_code_et,find_password_new_pwd_et,find_password_new_pwd_sure_et;
    Button find_password_sure_btn,find_password_auth_code_btn;//确认修改按钮   获取验证码按钮
    /**
     * Holds the most recently started countdown; it stays null until a code request succeeds,
     * which is why onDestroy checks it before cancelling.
     */
    MyCountDownTimer mc;

    /**
     * Id returned by the code request and sent back with the typed code; an empty value means no
     * code has been obtained yet, and checkInfo then refuses to submit.
     */
    String validateCodeId="";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password_layout);
        BackIv=findViewById(R.id.find_password_back);
        find_password_account_et=findViewById(R.id.find_password_account_et);
        find_password_auth_code_et=findViewById(R.id.find_password_auth_code_et);
        find_password_new_pwd_et=findViewById(R.id.find_password_new_pwd_et);
        find_password_new_pwd_sure_et=findViewById(R.id.find_password_new_pwd_sure_et);
        find_password_auth_code_btn=findViewById(R.id.find_password_auth_code_btn);
        find_password_sure_btn=findViewById(R.id.find_password_sure_btn);

        BackIv.setOnClickListener(view -> finish());
        find_password_auth_code_btn.setOnClickListener(view -> getAuthCode());
        // Submission proceeds only when every check passes; a failed check has already shown its
        // own toast, so nothing else happens here.
        find_password_sure_btn.setOnClickListener(view -> {
            if (checkInfo()){
                findPassword();
            }
        });



    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep updating
        // the button of a destroyed screen.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    /**
     * 检查信息
     */
    private boolean checkInfo() {
        // Checks run in a fixed order and return at the first failure, so the user sees one
        // message at a time; the code id is checked before the typed code, so a user who never
        // requested a code is told to request one first.
        if (Utils.isBlank(find_password_account_et.getText().toString())){
            DialogUtils.showToast(getApplicationContext(),"请输入登录账号");
            return false;
        }
        if (Utils.isBlank(validateCodeId)){
            DialogUtils.showToast(getApplicationContext(),"请先获取验证码");
            return false;
        }
        if (Utils.isBlank(find_password_auth_code_et.getText().toString())){
            DialogUtils.showToast(getApplicationContext(),"请输入验证码");
            return false;
        }
        if (Utils.isBlank(find_password_new_pwd_et.getText().toString())){
            DialogUtils.showToast(getApplicationContext(),"请输入新密码");
            return false;
        }
        if (Utils.isBlank(find_password_new_pwd_sure_et.getText().toString())){
            DialogUtils.showToast(getApplicationContext(),"请输入确认密码");
            return false;
        }

        // Compares the raw text of both password fields, so any difference, including leading or
        // trailing spaces, counts as a mismatch.
        if (!find_password_new_pwd_et.getText().toString().equals(find_password_new_pwd_sure_et.getText().toString())){
            DialogUtils.showToast(getApplicationContext(),"两次密码输入不一致");
            return false;
        }

        return  true;
    }


    /**
     * 修改用户登录密码
     */
    private void findPassword() {
        mLoadView.show();
        // Body values are read from the form at send time; userMobile carries the account text and
        // userIdCard is sent empty.
        JSONObject object=new JSONObject();
        try {
            object.put("newPassWord",find_password_new_pwd_et.getText().toString().trim());
            object.put("userMobile",find_password_account_et.getText().toString().trim());
            object.put("userIdCard","");
            object.put("validateCodeId",validateCodeId);
            object.put("validateCode",find_password_auth_code_et.getText().toString().trim());
            object.put("userType","R01");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils.postParams("https://user.service.example/restful/userApi/changePassword.do", object.toString(), new MCallBack() {
            @Override
            public void onFailure(String msg) {
                mLoadView.dismiss();
                DialogUtils.showToast(getApplicationContext(),msg);
            }

            @Override
            public void onSucced(String json) {
                mLoadView.dismiss();
                Log.d("修改登录密码返回",json);
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    // Only a code of "000" counts as success and closes the screen; any other code
                    // shows the server's message and keeps the form filled so the user can retry.
                    if (jsonObject.getString("code").equals("000")){
                        DialogUtils.showToast(getApplicationContext(),"操作成功");
                        finish();
                    }else {
                        DialogUtils.showToast(getApplicationContext(),jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    // A reply that is not JSON, or that lacks code or message, ends here with a
                    // generic parse toast.
                    e.printStackTrace();
                    DialogUtils.showToast(getApplicationContext(),"json解析异常");
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getAuthCode() {
        mLoadView.show();
        // Only the account value is URL-encoded, so characters such as & or spaces in it cannot
        // break the query; userMobile is left empty in the query string.
        String url="https://user.service.example/userRegisterAndModify/findPwdSendValidateCode.do"+"?userMobile="+"&userAccount="+Uri.encode(find_password_account_et.getText().toString())+"&userType=R01";
        HttpUtils.get(url, new MCallBack() {
            @Override
            public void onFailure(String msg) {
                mLoadView.dismiss();
                DialogUtils.showToast(findPasswordActivity.this,msg);
            }

            @Override
            public void onSucced(String json) {
                mLoadView.dismiss();
                try {
                    Log.e("验证码返回",json);
                    JSONObject jsonObject=new JSONObject(json);
                    // getString returns text for a boolean as well, so both a true boolean and the
                    // string "true" pass this check.
                    if (jsonObject.getString("flag").equals("true")){
                        // 60*1000 ms total with a 1000 ms interval gives about one tick per second
                        // for a minute, keeping the code button disabled for that time.
                        mc = new MyCountDownTimer(60*1000, 1000);
                        mc.start();
                        DialogUtils.showToastShort(findPasswordActivity.this,"短信发送成功，请注意查收");
                        // Saved only after the countdown has started; if the key is missing,
                        // getString throws, the catch shows its toast and validateCodeId keeps its
                        // previous value.
                        validateCodeId=jsonObject.getString("validateCodeId");
                        // The popup only tells the user which phone number received the code; both
                        // listeners are empty, so neither button triggers further action.
                        new XPopup.Builder(findPasswordActivity.this).asConfirm("提示", "您接收验证码的手机号为："+jsonObject.getString("userMobile")+",请注意查收", "取消", "我知道了", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        }, true).show();
                    }else {
                        DialogUtils.showToastShort(findPasswordActivity.this,jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    // Any parse error lands here, including a missing flag, message,
                    // validateCodeId or userMobile key.
                    DialogUtils.showToast(findPasswordActivity.this,"获取短信验证码异常");
                }
            }
        });

    }


    /**
     * 计时器类
     */
    class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    表示以毫秒为单位 millisInFuture秒的方即总时长
         * @param countDownInterval 表示 间隔 countDownInterval 毫秒调用一次 onTick()
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i("MainActivity", millisUntilFinished + "");
            // The button is disabled on every tick rather than once at start, so it stays disabled
            // for as long as the timer runs.
            find_password_auth_code_btn.setEnabled(false);           //设置为不可点击
            // Whole seconds come from integer division; for example, 42800 ms remaining shows 42
            // in the label.
            find_password_auth_code_btn.setText("倒计时(" + millisUntilFinished / 1000 + ")...");
        }

        @Override
        public void onFinish() {
            // Once the minute is up, the button is re-enabled with a retry label, and a new
            // successful request replaces validateCodeId.
            find_password_auth_code_btn.setText("重新获取");
            find_password_auth_code_btn.setEnabled(true);
        }

    }


}
