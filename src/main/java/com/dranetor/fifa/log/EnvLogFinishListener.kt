package com.dranetor.fifa.log

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.dranetor.fifa.http.ApiService
import com.dranetor.fifa.http.entity.CheckLoginResp
import com.dranetor.fifa.utils.ToastUtil

/**
 * Answer of the run log's password check: copies the line config on success, else shows the server's message.
 */
class EnvLogFinishListener(val activity: Activity) : ApiService.OnFinishListener<CheckLoginResp>() {
    override fun onResp(resp: CheckLoginResp) {
        if (resp.code != 200) {
            ToastUtil.toast(resp.msg)
            return
        }
        val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText(null, resp.data))
        ToastUtil.toast("复制成功")
    }
}
