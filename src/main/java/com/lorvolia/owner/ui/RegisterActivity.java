/*
 * Registers a new user from a form with account, mobile, password twice and an SMS code. Tapping
 * the code button checks the mobile number, starts a 60-second countdown that disables the button,
 * and asks the server to send a code; the returned validateCodeId is kept for registration.
 * Submitting runs checkInfo and then registe, which posts the form as JSON. On status "200", the
 * account and password go back to the caller in the result intent and the screen closes.
 */
package com.lorvolia.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.net.HttpUtils;
import com.lorvolia.owner.net.MCallBack;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    ImageView register_back;
    EditText register_account_et;
    EditText register_mobile_et;
    EditText register_password_et;
    EditText register_password_sure_et;
    EditText register_authcode_et;
    Button register_authCode_btn;
    Button register_sure_btn;
    String userMobile;
    /**
     * Id of the last code sent. It stays empty until a send succeeds, is reset to empty when the
     * server answers "001", and is sent as it is with registration.
     */
    String validateCodeId = "";
    /**
     * Replaced on each code request; onDestroy cancels it so that no tick touches the button after
     * the screen is gone.
     */
    MyCountDownTimer mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Still null if no code was ever requested.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    void initView() {
        register_back = findViewById(R.id.register_back);
        register_account_et = findViewById(R.id.register_account_et);
        register_mobile_et = findViewById(R.id.register_mobile_et);
        register_password_et = findViewById(R.id.register_password_et);
        register_password_sure_et = findViewById(R.id.register_password_sure_et);
        register_authcode_et = findViewById(R.id.register_authcode_et);
        register_authCode_btn = findViewById(R.id.register_authCode_btn);
        register_sure_btn = findViewById(R.id.register_sure_btn);
        register_back.setOnClickListener(this);
        register_authCode_btn.setOnClickListener(this);
        register_sure_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_back:
                finish();
                break;
            case R.id.register_authCode_btn:
                if (TextUtils.isEmpty(register_mobile_et.getText().toString())) {
                    DialogUtils.showToast(getApplicationContext(), "请输入手机号码");
                    return;
                }
                if (!Utils.isMobileNO(register_mobile_et.getText().toString())) {
                    DialogUtils.showToast(getApplicationContext(), "请输入有效的手机号码");
                    return;
                }
                // 60000 ms in total with a tick every 1000 ms. The timer starts before the request
                // so that the failure callbacks can cancel it.
                mc = new MyCountDownTimer(60 * 1000, 1000);
                mc.start();
                getAuthCode();
                break;
            case R.id.register_sure_btn:
                if (checkInfo()) {
                    registe();

                }
                break;
        }
    }

    /**
     * Checks fields in on-screen order and stops at the first failure with a toast. The passwords
     * are compared untrimmed here, while registe sends trimmed values.
     */
    private Boolean checkInfo() {
        if (TextUtils.isEmpty(register_account_et.getText().toString())) {
            DialogUtils.showToast(getApplicationContext(), "请输入登录账号");
            return false;
        }

        if (TextUtils.isEmpty(register_mobile_et.getText().toString())) {
            DialogUtils.showToast(getApplicationContext(), "请输入手机号码");
            return false;
        }
        if (!Utils.isMobileNO(register_mobile_et.getText().toString())) {
            DialogUtils.showToast(getApplicationContext(), "请输入有效的手机号码");
            return false;
        }

        if (TextUtils.isEmpty(register_password_et.getText().toString())) {
            DialogUtils.showToast(getApplicationContext(), "请输入登录密码");
            return false;
        }
        if (TextUtils.isEmpty(register_password_sure_et.getText().toString())) {
            DialogUtils.showToast(getApplicationContext(), "请输入登录确认密码");
            return false;
        }
        if (!register_password_sure_et.getText().toString().equals(register_password_et.getText().toString())) {
            DialogUtils.showToast(getApplicationContext(), "2次输入的密码不一致");
            return false;
        }
        if (TextUtils.isEmpty(register_authcode_et.getText().toString())) {
            DialogUtils.showToast(getApplicationContext(), "请输入验证码");
            return false;
        }
        return true;
    }


    /**
     * Sends trimmed field values; validateCodeId may still be empty if no code request succeeded.
     */
    private void registe() {
        mLoadView.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userAccount", register_account_et.getText().toString().trim());
            jsonObject.put("userMobile", register_mobile_et.getText().toString().trim());
            jsonObject.put("userPassword", register_password_et.getText().toString().trim());
            jsonObject.put("reUserPassword", register_password_sure_et.getText().toString().trim());
            jsonObject.put("code", register_authcode_et.getText().toString().trim());
            jsonObject.put("validateCodeId", validateCodeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils.postJson("https://userapi.freight.example/rpc/userInfoInterface/goodsUserRegister", jsonObject.toString(), new MCallBack() {
            @Override
            public void onFailure(String msg) {
                mLoadView.dismiss();
                DialogUtils.showToast(getApplicationContext(), msg);
            }

            @Override
            public void onSucced(String result) {
                mLoadView.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("200")) {
                        DialogUtils.showToast(getApplicationContext(), "注册成功");
                        Intent intent = new Intent();
                        // The account and password go back so that the caller can use them.
                        intent.putExtra("account", register_account_et.getText().toString().trim());
                        intent.putExtra("password", register_password_et.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        DialogUtils.showToast(getApplicationContext(), jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showToast(getApplicationContext(), "json解析异常");
                }
            }
        });
    }

    /**
     * 获取注册验证码
     */
    private void getAuthCode() {
        // The mobile number is wrapped in a JSON string and sent as the single form parameter
        // "paramMap".
        mLoadView.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userMobile", register_mobile_et.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
//        获取注册短信验证码
        OkHttpUtils.post().url("https://user.freight.example/restful/validateCode/sendValidateCode.do")
                .addParams("paramMap", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        DialogUtils.showToast(RegisterActivity.this, "系统繁忙，请稍后再试" + e.getMessage());
                        e.printStackTrace();
                        // cancel alone does not run onFinish, so calling it directly restores the
                        // button text and enables it for a retry.
                        mc.cancel();
                        mc.onFinish();
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // "000" stores the code id; "001" shows the server message and resets
                            // the button and the id. Any other code, or a parse error, leaves the
                            // countdown running.
                            if (jsonObject.getString("code").equals("000")) {
                                Log.e("注册验证码", jsonObject.toString());
                                DialogUtils.showToastShort(getApplicationContext(), "短信发送成功，请注意查收");
                                validateCodeId = jsonObject.getString("validateCodeId");
                                userMobile = register_mobile_et.getText().toString();
                            }
                            if (jsonObject.getString("code").equals("001")) {
                                DialogUtils.showToastShort(getApplicationContext(), jsonObject.getString("message"));
                                mc.cancel();
                                // 取消倒计时后恢复按钮，允许重新获取
                                mc.onFinish();
                                validateCodeId = "";
                            }
                        } catch (Exception e) {
                            DialogUtils.showToast(getApplicationContext(), "获取短信验证码，json解析异常");
                        }

                    }

                });


    }

    /**
     * 定义一个倒计时的内部类
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Runs at the natural end of the countdown and is also called directly after a failed
         * send.
         */
        @Override
        public void onFinish() {
            register_authCode_btn.setText("重新获取");
            register_authCode_btn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i("MainActivity", millisUntilFinished + "");
            register_authCode_btn.setEnabled(false);
            // Integer division drops the fraction, so 45500 ms left shows as 45.
            register_authCode_btn.setText("倒计时(" + millisUntilFinished / 1000 + ")...");
        }
    }
}
