/*
 * Opens in-app web pages. startSelf first runs ApiService.getApi, then builds a URL from Url.api
 * for a page key, appending the user name or the package name where the page needs it, and
 * launches this activity with url and title extras. The activity loads that URL into a MyWebView,
 * walks back through the page history before finishing, and forwards onResume to the view.
 */
package com.dranetor.fifa

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

import com.dranetor.fifa.http.ApiService
import com.dranetor.fifa.http.Url
import com.dranetor.fifa.utils.AppManager
import com.dranetor.fifa.utils.UserManager
import com.dranetor.fifa.views.MyWebView

class WebViewActivity : AppCompatActivity() {

    companion object {

        fun startSelf(
            context: Context,
            key: String,
            title: String,
            handler: ApiService.OnFinishListener<*>? = null
        ) {
            // When getInstance returns null, nothing launches and handler.onFinish is never
            // called.
            val instance = ApiService.getInstance(context)
            // The caller's handler only supplies the showDialog flag and a finish callback; the
            // loading dialog is shown by default.
            var showDialog = true
            if (instance != null) {
                if (handler != null) {
                    showDialog = handler.showDialog
                }
                instance.getApi(object : ApiService.OnFinishListener<Int>(showDialog) {
                    // Url.api is read only after getApi responds, and resp itself is not used.
                    override fun onResp(resp: Int) {
                        val intent = Intent(context, WebViewActivity::class.java)
                        val username = UserManager.userName
                        var url: String? = ""
                        // An unknown key keeps url at its initial value, and the activity still
                        // starts.
                        when (key) {
                            "account" -> url = Url.api.ACCOUNT + username
                            "pay" -> url = Url.api.PAY + username
                            "invite" -> url = Url.api.INVITATION_REWARD
                            "privacy" -> url = Url.api.PRIVACY + context.packageName
                            "rule" -> url = Url.api.AGGREMENT + context.packageName
                            "help" -> url = Url.api.HELP
                            "rechargeRecord" -> url = Url.api.PAY_HISTORY + username
                        }
                        intent.putExtra("url", url)
                        intent.putExtra("title", title)
                        context.startActivity(intent)
                    }


                    // Passes the finish on to the caller's handler after the base class has
                    // handled it.
                    override fun onFinish() {
                        super.onFinish()
                        handler?.onFinish()
                    }
                })
            }
        }
    }

    private var webView: MyWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.getInstance().addActivity(this)
        setContentView(R.layout.activity_webview)
        webView = findViewById(R.id.web)
        val url = intent.getStringExtra("url")
        // Without a url extra, the web view loads nothing.
        url?.let {
            webView?.loadUrl(url)
        }
    }

    override fun onBackPressed() {
        back()
    }

    private fun back() {
        // webView is assigned in onCreate, so back and onResume depend on R.id.web being present
        // in the layout.
        if (webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        webView!!.onResume()
    }
}
