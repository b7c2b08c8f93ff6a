// Stand-in for the XPopup library (com.lxj.xpopup), which can't be had here:
// the states a popup goes through.
package com.lxj.xpopup.enums;

public enum PopupStatus {
    Show, Showing, Dismiss, Dismissing
}
