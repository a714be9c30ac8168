/*
 * Lets a signed-in user change the login password: checkInfo validates the three fields, then
 * modifyLoginPassword posts the user id with the old and new password as JSON. On code "000" the
 * stored "userInfo" preferences are cleared and the user is sent to LoginActivity, so the next
 * session has to sign in with the new password.
 */
package com.lorvolia.owner.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.net.HttpUtils;
import com.lorvolia.owner.net.MCallBack;

import org.json.JSONObject;

/**
 * @Description: [修改登录密码]
 */
public class ChangePasswordActivity extends BaseActivity {

    ImageView change_password_back;//返回按钮

    EditText change_password_old_pwd_et;//原密码

    EditText change_password_new_pwd_et;//新密码

    EditText change_password_new_pwd_sure_et;//二次确认密码

    Button change_password_sure_btn;//确定提交按钮


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pwd_layout);

        change_password_back = findViewById(R.id.change_password_back);

        change_password_old_pwd_et = findViewById(R.id.change_password_old_pwd_et);

        change_password_new_pwd_et = findViewById(R.id.change_password_new_pwd_et);

        change_password_new_pwd_sure_et = findViewById(R.id.change_password_new_pwd_sure_et);

        change_password_sure_btn = findViewById(R.id.change_password_sure_btn);

        change_password_back.setOnClickListener(view -> {

            finish();

        });

        // Nothing is sent unless checkInfo passes, and checkInfo shows its own toast for the first
        // problem it finds.
        change_password_sure_btn.setOnClickListener(view -> {

            //修改密码

            if (checkInfo()) {

                modifyLoginPassword();

            }

        });


    }

    //修改登录密码
    private void modifyLoginPassword() {

        // mLoadView is shown for the request and dismissed in both callbacks.
        mLoadView.show();

        JSONObject object = new JSONObject();

        try {
            object.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));

            object.put("oldPassword", change_password_old_pwd_et.getText().toString().trim());

            // The confirmation field is sent as newPassword; checkInfo has already required it to
            // equal the new-password field, comparing untrimmed text, and only the value sent here
            // is trimmed.
            object.put("newPassword", change_password_new_pwd_sure_et.getText().toString().trim());

        } catch (Exception e) {

            e.printStackTrace();

        }

        HttpUtils.postParams("https://user.freight.example/restful/userApi/modifyLoginPassword.do", object.toString(), new MCallBack() {

            @Override
            public void onFailure(String error) {

                mLoadView.dismiss();


                // The error text from HttpUtils is shown as is.
                DialogUtils.showToast(getApplicationContext(), error);

            }

            @Override
            public void onSucced(String result) {
                mLoadView.dismiss();
                Log.d("修改登录密码返回", result);

                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("code").equals("000")) {
                        //修改成功，清除本地登录信息
                        DialogUtils.showToast(getApplicationContext(), "操作成功，请重新登录");

                        // commit writes synchronously, so the cleared login data is saved before
                        // LoginActivity starts.
                        MyApplication.getInstance().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();

                        startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class));

                        ChangePasswordActivity.this.finish();
                    } else {
                        // Any other code keeps the screen open and shows the server's message.
                        DialogUtils.showToast(getApplicationContext(), object.getString("message"));
                    }

                } catch (Exception e) {

                    // A response that cannot be parsed is only logged, and the user sees no
                    // message.
                    e.printStackTrace();
                }

            }

        });
    }


    //数据校验
    private boolean checkInfo() {

        // Checks run in order: old password, new password, confirmation, then equality; the first
        // failure shows a toast and returns false.
        if (Utils.isBlank(change_password_old_pwd_et.getText().toString())) {

            DialogUtils.showToast(getApplicationContext(), "请输入原密码");

            return false;
        } else if (Utils.isBlank(change_password_new_pwd_et.getText().toString())) {

            DialogUtils.showToast(getApplicationContext(), "请输入新密码");

            return false;
        } else if (Utils.isBlank(change_password_new_pwd_sure_et.getText().toString())) {

            DialogUtils.showToast(getApplicationContext(), "请输入确认密码");

            return false;
        } else if (!change_password_new_pwd_et.getText().toString().equals(change_password_new_pwd_sure_et.getText().toString())) {
            // The comparison is exact, so two entries that differ only in surrounding spaces count
            // as a mismatch.
            DialogUtils.showToast(getApplicationContext(), "两次密码输入不一致");

            return false;
        } else {


            return true;

        }

    }
}
