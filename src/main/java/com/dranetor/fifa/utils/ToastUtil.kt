/*
 * Shows a short toast on the application context, so callers need no activity.
 */
package com.dranetor.fifa.utils

import android.widget.Toast
import com.dranetor.fifa.BaseApp

object ToastUtil {
    fun toast(msg: String?) {
        Toast.makeText(BaseApp.instance, msg, Toast.LENGTH_SHORT).show()
    }
}
