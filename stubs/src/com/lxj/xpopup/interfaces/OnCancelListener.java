/*
 * Stand-in for XPopup's cancel listener (com.lxj.xpopup.interfaces.OnCancelListener): no
 * registry serves XPopup. Called when the cancel button of an XPopup confirm dialog is pressed.
 */
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
