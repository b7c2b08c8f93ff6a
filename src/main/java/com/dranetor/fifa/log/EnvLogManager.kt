/*
 * Writes timestamped lines to envLog.log in the app's files directory through one shared
 * append-mode writer. init must run first so that file is set. addLog opens the writer lazily.
 * init deletes the file and closes the writer, so the next addLog reopens it on the fresh file.
 */
package com.dranetor.fifa.log

import android.content.Context
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Use:配置环境log
 */
object EnvLogManager {
    var fos: FileOutputStream? = null
    var bw: BufferedWriter? = null
    var file: File? = null
    fun init(context: Context) {
        file = File(context.filesDir.path+ File.separator+"envLog.log")
        file?.delete()
        close()
        if(!file!!.exists()) {
            file?.createNewFile()
        }
    }

    fun addLog(log: String) {
        // The timestamp uses local time with second precision.
        val newTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        if (null == fos) {
            fos = FileOutputStream(file, true)
            bw = BufferedWriter(OutputStreamWriter(fos))
        }
        bw?.write(newTime + ":" + log)
        bw?.newLine()
        // Flushing after each entry lets readers such as EnvLogActivity see it without closing the
        // stream.
        bw?.flush()
    }

    /**清除后关闭流*/
    fun clearAndClose(context: Context) {
        init(context)
    }

    @Throws(IOException::class)
    fun close() {
        fos?.close()
        bw?.close()
        fos = null
        bw = null
    }

}
