/*
 * Shows a centred confirmation popup with a title and two buttons, built and shown through XPopup
 * by the companion helpers. The cancel button only closes the popup. The confirm button only calls
 * the listener and does not close the popup itself, so the listener receives the dialog and
 * decides when to dismiss it.
 */
package com.dranetor.fifa.dialog

import android.content.Context
import android.widget.TextView

import com.dranetor.fifa.R
import com.flyco.roundview.RoundTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

/**
 * 确认 弹窗
 */
class ConfirmDialog(
    context: Context,
    var title: String,
    var cancelTxt: String,
    var sureTxt: String?,
    var listener: OnConfirmListener
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_confirm
    }

    /**
     * Passed the dialog itself so the caller can dismiss it after handling the confirmation.
     */
    interface OnConfirmListener {
        fun onConfirm(dialog: ConfirmDialog)
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<RoundTextView>(R.id.tvCancel).text = cancelTxt
        findViewById<RoundTextView>(R.id.tvSure).text = sureTxt
        findViewById<RoundTextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        findViewById<RoundTextView>(R.id.tvSure).setOnClickListener { listener.onConfirm(this) }
    }

    companion object {
        fun showConfirmDialog(context: Context, title: String, listener: OnConfirmListener) {
            // Falls back to the default cancel and OK labels in Chinese.
            showConfirmDialog(context, title, "取消", "确定", listener)
        }

        fun showConfirmDialog(
            context: Context,
            title: String,
            cancelTxt: String,
            sureTxt: String?,
            listener: OnConfirmListener
        ) {
            XPopup.Builder(context).asCustom(ConfirmDialog(context, title, cancelTxt, sureTxt, listener)).show()
        }
    }
}
