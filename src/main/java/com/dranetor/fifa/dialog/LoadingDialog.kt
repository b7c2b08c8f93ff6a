package com.dranetor.fifa.dialog

import android.app.Activity
import android.content.Context
import com.dranetor.fifa.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView

/**
 * 加载中 弹窗, shown while a request runs
 */
class LoadingDialog(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_loading
    }

    companion object {
        // Only an open activity can show it.
        fun showLoading(context: Context): BasePopupView? {
            if (context !is Activity || context.isFinishing) return null
            return XPopup.Builder(context).dismissOnTouchOutside(false).asCustom(LoadingDialog(context)).show()
        }
    }
}
