/*
 * Shows an XPopup dialog that displays a fixed version label, a close button and a single text
 * line holding three tappable links. The links are built as spans over fixed character ranges of
 * one string. A default-values request fills the record line asynchronously after the dialog
 * opens.
 */
package com.dranetor.fifa.dialog

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dranetor.fifa.R
import com.dranetor.fifa.WebViewActivity
import com.dranetor.fifa.http.ApiService
import com.dranetor.fifa.http.entity.MainDefaultValueEntity
import com.dranetor.fifa.log.EnvLogActivity
import com.dranetor.fifa.views.BaseTextVew
import com.flyco.roundview.RoundTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

class AboutDialog(context: Context) : CenterPopupView(context) {

    companion object {
        fun showDialog(context: Context) {
            // This is the entry point: it wraps a new AboutDialog in an XPopup builder and shows
            // it.
            XPopup.Builder(context).asCustom(AboutDialog(context)).show()
        }
    }

    override fun onCreate() {
        super.onCreate()
        val tvVersion: BaseTextVew = findViewById(R.id.tvVersion)
        // The version is a hardcoded string, not read from the package.
        tvVersion.text = "2026.06.06.1939"
        val tvSure: RoundTextView = findViewById(R.id.tvSure)
        tvSure.setOnClickListener {
            dismiss()
        }
        initPrivacy()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.activity_about
    }

    private fun initPrivacy() {
        val ssb = SpannableStringBuilder()
        // Each bracketed title is six characters long (two brackets plus four characters). That
        // gives the ranges 0–6, 6–12 and 12–18 used below, and those offsets must change if this
        // text changes.
        ssb.append("《用户协议》《隐私政策》《运行日志》")
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {

                // Opens the web page under the "rule" key. The listener body is empty, so its
                // result is ignored.
                WebViewActivity.startSelf(context, "rule", "用户协议", object :
                    ApiService.OnFinishListener<Any?>() {
                    override fun onResp(t: Any?) {
                    }
                })
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // This removes the default link underline while keeping the colour set by the
                // matching ForegroundColorSpan.
                ds.isUnderlineText = false
            }
        }, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
            0,
            6,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.startSelf(context, "privacy", "隐私政策", object :
                    ApiService.OnFinishListener<Any?>() {
                    override fun onResp(t: Any?) {
                    }
                })
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
            6,
            12,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The third link opens the log activity directly instead of a web page.
                val intent = Intent(context, EnvLogActivity::class.java)
                context.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
            12,
            18,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tvPrivacy).text = ssb
        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod; without this
        // line none of the three links respond.
        findViewById<TextView>(R.id.tvPrivacy).movementMethod = LinkMovementMethod.getInstance()

        ApiService.getInstance(context)?.getMainDefaultValue(object :
                ApiService.OnFinishListener<MainDefaultValueEntity?>() {
                override fun onResp(t: MainDefaultValueEntity?) {
                    // The record line stays empty until the response arrives, and a null entity
                    // sets its text to null.
                    findViewById<BaseTextVew>(R.id.tvRecord).text = t?.app_record
                }
            }
        )
    }
}
