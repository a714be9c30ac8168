/*
 * Stand-in for XPopup's confirm listener (com.lxj.xpopup.interfaces.OnConfirmListener): no
 * registry serves XPopup. Called when the confirm button of an XPopup confirm dialog is pressed.
 */
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
