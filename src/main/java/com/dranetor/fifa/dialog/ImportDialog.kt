/*
 * Popup that adds lines from pasted text. ProfileManager.createProfilesFromJson reads the trimmed
 * text as shadowsocks JSON. On success the field is cleared, a ProfileChangeEvent is posted so the
 * line list is rebuilt, and the popup closes. Empty input or a failed read shows a toast and
 * leaves the popup open with the text still in it.
 */
package com.dranetor.fifa.dialog

import android.content.Context
import android.widget.Button
import android.widget.EditText
import com.dranetor.fifa.R
import com.dranetor.fifa.event.ProfileChangeEvent
import com.dranetor.fifa.utils.ToastUtil
import com.kyle.shadowsocks.core.database.ProfileManager
import com.lxj.xpopup.core.CenterPopupView
import org.greenrobot.eventbus.EventBus

/**
 * 导入线路 弹窗: the pasted line config is added to the lines
 */
class ImportDialog(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_import
    }

    override fun onCreate() {
        super.onCreate()
        val etImport = findViewById<EditText>(R.id.etImport)
        findViewById<Button>(R.id.btnImport).setOnClickListener {
            val text = etImport.text.toString().trim()
            if (text.isEmpty()) {
                ToastUtil.toast("请粘贴线路配置")
                return@setOnClickListener
            }
            try {
                // The text goes in as a one-element sequence of byte streams, the shape
                // createProfilesFromJson takes; any exception it throws counts as a failed import.
                ProfileManager.createProfilesFromJson(sequenceOf(text.byteInputStream()))
            } catch (e: Exception) {
                ToastUtil.toast("导入失败")
                return@setOnClickListener
            }
            etImport.setText("")
            // Posted only after a successful import; the import test then finds the new line last
            // in the list.
            EventBus.getDefault().post(ProfileChangeEvent())
            ToastUtil.toast("导入成功")
            dismiss()
        }
    }
}
