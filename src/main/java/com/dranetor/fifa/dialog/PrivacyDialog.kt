/*
 * Shows a privacy prompt that the user must answer before the main screen opens. Refusing closes
 * the popup and finishes the hosting activity. Accepting closes the popup, finishes that activity
 * and starts MainActivity. The content text holds two coloured, non-underlined clickable titles.
 * Each opens a page through WebViewActivity.startSelf and shows a GIF progress indicator, which
 * the listener's onFinish hides again. The two buttons are registered with FocusViewManager, and
 * accept gets focus first.
 */
package com.dranetor.fifa.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dranetor.fifa.MainActivity
import com.dranetor.fifa.R
import com.dranetor.fifa.WebViewActivity
import com.dranetor.fifa.http.ApiService
import com.dranetor.fifa.utils.FocusViewManager
import com.flyco.roundview.RoundTextView
import com.lxj.xpopup.core.CenterPopupView

import pl.droidsonroids.gif.GifImageView

/**
 * 隐私提示
 */
class PrivacyDialog(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_privacy
    }

    override fun onCreate() {
        super.onCreate()
        // The cast expects the popup to be created with an Activity context.
        findViewById<RoundTextView>(R.id.tvRefuse).setOnClickListener {
            dismiss()
            (context as Activity).finish()//拒绝就退出
        }
        findViewById<RoundTextView>(R.id.tvAccept).setOnClickListener {
            // The prompting activity is finished before MainActivity starts, so it is not left on
            // the back stack beneath the main screen.
            dismiss()
            (context as Activity).finish()
            context.startActivity(Intent(context, MainActivity::class.java))
        }

        // Each bracketed title is six characters long. Offsets 0 to 6 therefore cover the user
        // agreement and 6 to 12 the privacy policy, brackets included.
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append("《用户协议》《隐私政策》")
        spannableStringBuilder.setSpan(object : ClickableSpan() {

            override fun onClick(widget: View) {
                // The progress GIF stays visible until the listener's onFinish runs.
                findViewById<GifImageView>(R.id.progress).visibility = View.VISIBLE
                // Passes the first string as the page key and the second as its title. onResp is
                // left empty, so only completion matters here.
                WebViewActivity.startSelf(context!!, "rule", "用户协议", object : ApiService.OnFinishListener<Int>(false) {
                    override fun onResp(t: Int) {
                    }

                    override fun onFinish() {
                        super.onFinish()
                        findViewById<GifImageView>(R.id.progress).visibility = View.GONE
                    }

                })
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Removes the underline that ClickableSpan draws by default, so the link is marked
                // by colour alone.
                ds.isUnderlineText = false
            }
        }, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Applies the primary colour to the same range as the clickable span.
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
            0,
            6,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableStringBuilder.setSpan(object : ClickableSpan() {

            override fun onClick(widget: View) {
                findViewById<GifImageView>(R.id.progress).visibility = View.VISIBLE
                WebViewActivity.startSelf(context!!, "privacy", "隐私政策", object : ApiService.OnFinishListener<Int>(false) {
                    override fun onResp(t: Int) {
                    }

                    override fun onFinish() {
                        super.onFinish()
                        findViewById<GifImageView>(R.id.progress).visibility = View.GONE
                    }

                })
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableStringBuilder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
            6,
            12,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tvContent).text = spannableStringBuilder

        // Without LinkMovementMethod, taps would not reach the clickable spans.
        findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()

        FocusViewManager.setFocus(
            *arrayOf<View>(
                findViewById<RoundTextView>(R.id.tvAccept),
                findViewById<RoundTextView>(R.id.tvRefuse)
            )
        )
        // Makes accept the preselected button when the prompt opens.
        findViewById<RoundTextView>(R.id.tvAccept).requestFocus()
    }
}
