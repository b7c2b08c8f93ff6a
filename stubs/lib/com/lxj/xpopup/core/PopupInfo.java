// Stand-in for the XPopup library (com.lxj.xpopup), which can't be had here:
// the options a Builder hands to a popup.
package com.lxj.xpopup.core;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public XPopupCallback xPopupCallback;
    public boolean isDismissOnTouchOutside = true;
}
