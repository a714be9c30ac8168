/*
 * An EditText limited to six hidden digits. Each time its text reaches six characters, it calls
 * the registered OnPasswordInputFinish with the text.
 */
package com.lorvolia.owner.wedgit;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6位支付密码输入框，输满6位时回调 OnPasswordInputFinish
 */
public class PasswordView extends EditText {

    private static final int PASSWORD_LENGTH = 6;

    private OnPasswordInputFinish mOnFinish;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter drops extra keystrokes, so the text never grows past six characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setHint("请输入6位支付密码");
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit that leaves exactly six digits, so deleting one and retyping
                // calls the callback again; without a callback nothing happens.
                if (s.length() == PASSWORD_LENGTH && mOnFinish != null) {
                    mOnFinish.inputFinish(s.toString());
                }
            }
        });
    }

    public void setOnFinishInput(OnPasswordInputFinish onFinish) {
        mOnFinish = onFinish;
    }
}
