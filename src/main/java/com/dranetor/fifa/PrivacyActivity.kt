/*
 * Entry screen that registers with AppManager, then runs a root check and stops setup when it
 * returns true. Otherwise it shows PrivacyDialog inside an XPopup that ignores outside taps. A
 * back press while the popup is up closes both the popup and this activity. On destroy it disposes
 * the ApiService work tied to this activity.
 */
package com.dranetor.fifa

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dranetor.fifa.dialog.PrivacyDialog
import com.dranetor.fifa.http.ApiService
import com.dranetor.fifa.utils.AppManager
import com.dranetor.fifa.utils.HomeUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.XPopupCallback

class PrivacyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.getInstance().addActivity(this)
        //是否ROOT过
        val hasResolve = HomeUtil.resolveRoot(this)
        // In the root case no popup is built, but the AppManager registration above has already
        // happened.
        if (hasResolve) return
        val popUpView = XPopup.Builder(this)
            .setPopupCallback(object : XPopupCallback {
                override fun onCreated(popupView: BasePopupView?) {
                }

                override fun beforeShow(popupView: BasePopupView?) {}

                override fun onShow(popupView: BasePopupView?) {}

                override fun onDismiss(popupView: BasePopupView?) {}

                override fun beforeDismiss(popupView: BasePopupView?) {}

                // Returning true consumes the back press, so the popup's default handling is
                // skipped and the activity ends together with the dialog.
                override fun onBackPressed(popupView: BasePopupView?): Boolean {
                    popupView?.dismiss()
                    finish()
                    return true
                }

                override fun onKeyBoardStateChanged(popupView: BasePopupView?, height: Int) {}

                override fun onDrag(popupView: BasePopupView?, value: Int, percent: Float, upOrLeft: Boolean) {}

                override fun onClickOutside(popupView: BasePopupView?) {}

            })
            .dismissOnTouchOutside(false)
        popUpView.asCustom(PrivacyDialog(this)).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs whether or not the popup was ever shown.
        ApiService.disposeAll(this)
    }
}
