// Stand-in for the XPopup library (com.lxj.xpopup), which can't be had here:
// called when the confirm button of a confirm popup is clicked.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
