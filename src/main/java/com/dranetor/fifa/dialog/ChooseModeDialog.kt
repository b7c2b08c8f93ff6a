/*
 * Centered popup that puts a tick on the stored mode, global or per-app, and switches it on tap.
 * choose() stores the new mode first, then redraws the ticks, has the activity update its mode
 * display, reloads lines from the server for that mode and closes.
 */
package com.dranetor.fifa.dialog

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.dranetor.fifa.MainActivity
import com.dranetor.fifa.Mode
import com.dranetor.fifa.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * 选择模式 弹窗: global or per-app; the choice is stored and its lines are loaded
 */
class ChooseModeDialog(val activity: MainActivity) : CenterPopupView(activity) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_choose_mode
    }

    override fun onCreate() {
        super.onCreate()
        showCurMode()
        findViewById<LinearLayout>(R.id.llGlobal).setOnClickListener { choose(Mode.GLOBAL) }
        findViewById<LinearLayout>(R.id.llFlow).setOnClickListener { choose(Mode.SHUNT_FLOW) }
    }

    private fun choose(mode: Mode) {
        // Stored before the activity is called, so the display update and the line reload both run
        // after the new mode is saved.
        Mode.setCurMode(mode)
        showCurMode()
        activity.initMode()
        activity.getProfileByServer(mode, null)
        dismiss()
    }

    private fun showCurMode() {
        val mode = Mode.getCurMode()
        // INVISIBLE rather than GONE keeps each row the same size whether or not its tick shows.
        findViewById<ImageView>(R.id.imgGlobal).visibility = if (mode == Mode.GLOBAL) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.imgFlow).visibility = if (mode == Mode.SHUNT_FLOW) View.VISIBLE else View.INVISIBLE
    }
}
