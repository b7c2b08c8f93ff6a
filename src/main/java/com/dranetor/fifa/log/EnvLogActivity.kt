/*
 * Shows the environment log file kept by EnvLogManager and lets the user clear it, copy it to the
 * clipboard, or submit a password to ApiService.checkLog. The log text is read from
 * EnvLogManager.file, so EnvLogManager.init must have run first. Clearing resets the file through
 * EnvLogManager and then rereads it, so the view shows the emptied file. Requests tied to this
 * activity are disposed in onDestroy.
 */
package com.dranetor.fifa.log

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dranetor.fifa.R
import com.dranetor.fifa.http.ApiService
import com.dranetor.fifa.utils.ToastUtil
import com.gyf.barlibrary.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.InputConfirmPopupView
import java.io.BufferedReader
import java.io.FileReader

/**
 * Use:log页面
 */
class EnvLogActivity : AppCompatActivity() {
    /**
     * Built on the first tap of tvCopyLine and reused on later taps.
     */
    var dialog: InputConfirmPopupView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarColor(R.color.white)
            .fitsSystemWindows(true).statusBarDarkFont(true)
            .init()
        setContentView(R.layout.activity_env_log)
        findViewById<LinearLayout>(R.id.llback).setOnClickListener {
            finish()
        }
        initLog()
        findViewById<TextView>(R.id.tvClear).setOnClickListener {
            // init deletes and recreates the file and closes the writer, so initLog then reads an
            // empty file.
            EnvLogManager.clearAndClose(this)
            initLog()
        }
        findViewById<TextView>(R.id.tvCopy).setOnClickListener {
            try {
                val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the displayed text, including the blank lines that initLog inserts, not
                // the raw file.
                val mClipData = ClipData.newPlainText(null, findViewById<TextView>(R.id.tvEnvLog).text.toString())
                cm.setPrimaryClip(mClipData)
                val builder = AlertDialog.Builder(this)
                builder.setMessage("复制成功").setNegativeButton("确定"
                ) { dialog, id -> dialog.dismiss() }.show()
            } catch (e: Exception) {
                val builder = AlertDialog.Builder(this)
                builder.setMessage("复制失败,错误信息：${e.message}")
                    .setNegativeButton("确定"
                    ) { dialog, id -> dialog.dismiss() }.show()
            }
        }
        findViewById<TextView>(R.id.tvCopyLine).setOnClickListener {
            // Empty input only shows a toast. Non-empty input is sent with a listener bound to
            // this activity.
            if (null == dialog) dialog = XPopup.Builder(this)
                .asInputConfirm("温馨提示", "请输入密码"
                ) { text ->
                    if (TextUtils.isEmpty(text)) {
                        ToastUtil.toast("请输入密码")
                    } else {
                        ApiService.getInstance(this@EnvLogActivity)
                            ?.checkLog(text, EnvLogFinishListener(this))
                    }
                }
            dialog?.show()
        }
    }

    /**
     * Reads the file line by line and adds two newlines after each line, so a file holding lines a
     * and b shows as "a\n\nb\n\n".
     */
    private fun initLog() {

        val sb = StringBuilder()

        val reader = BufferedReader(FileReader(EnvLogManager.file))
        var tempString: String?
        while (reader.readLine().also { tempString = it } != null) {
            sb.append(tempString)
            sb.append("\n\n")
        }
        reader.close()
        findViewById<TextView>(R.id.tvEnvLog).setText(sb.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any checkLog call still pending for this activity once it is gone.
        ApiService.disposeAll(this)
    }
}
