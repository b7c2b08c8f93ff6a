/*
 * Keeps OkHttp cookies in memory, keyed by host name, so they are lost when the process ends; the
 * context is never read. Both methods are synchronized on the jar because OkHttp can call them
 * from several threads.
 */
package com.dranetor.fifa.http.cookie

import android.content.Context
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps the server's cookies for the app's run, per host.
 */
class MyCookieJar(val context: Context?) : CookieJar {
    private val cookies = HashMap<String, MutableList<Cookie>>()

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val kept = this.cookies.getOrPut(url.host()) { mutableListOf() }
        // A new cookie replaces any kept one with the same name.
        kept.removeAll { old -> cookies.any { it.name() == old.name() } }
        kept.addAll(cookies)
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        // Expired cookies are left out at read time but stay in the map; matches() also applies
        // the domain, path and secure rules.
        return cookies[url.host()]?.filter { it.expiresAt() > now && it.matches(url) } ?: emptyList()
    }
}
