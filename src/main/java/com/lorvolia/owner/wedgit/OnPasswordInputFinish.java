/*
 * Receives the whole typed password once PasswordView holds six digits.
 */
package com.lorvolia.owner.wedgit;

/**
 * 支付密码输满6位后的回调
 */
public interface OnPasswordInputFinish {
    void inputFinish(String password);
}
