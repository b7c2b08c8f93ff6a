package com.dranetor.fifa.http.entity

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Answer of login and logout; expire is the membership's end ("yyyy-MM-dd HH:mm:ss"), days what is left of it.
 */
data class LoginResp(
    var code: Int = 0,
    var msg: String? = null,
    var username: String? = null,
    var expire: String? = null,
    var days: Int = 0
) {
    fun isOk(): Boolean = code == 200

    fun isNotOk(): Boolean = !isOk()

    fun isExpire(): Boolean {
        val end = try {
            expire?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(it) }
        } catch (e: Exception) {
            null
        } ?: return days <= 0
        return end.time <= System.currentTimeMillis()
    }
}
