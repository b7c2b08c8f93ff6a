/*
 * Rewrites a URL's query string, keeping the order of existing parameters and adding new ones at
 * the end.
 */
package com.dranetor.fifa.utils

import java.net.URLEncoder

object UrlUtil {
    /**
     * Sets each param in the url's query, replacing one of the same name.
     */
    fun addOrChangeParam(url: String?, params: Map<String, String>): String {
        val base = url ?: ""
        val path = base.substringBefore('?')
        val query = linkedMapOf<String, String>()
        if (base.contains('?')) {
            base.substringAfter('?').split('&').filter { it.isNotEmpty() }.forEach {
                query[it.substringBefore('=')] = it.substringAfter('=', "")
            }
        }
        // New values are URL-encoded but existing ones stay as they came; "a?x=1" with {y: "a b"}
        // gives "a?x=1&y=a+b".
        params.forEach { (key, value) -> query[key] = URLEncoder.encode(value, "UTF-8") }
        if (query.isEmpty()) return path
        return path + "?" + query.entries.joinToString("&") { "${it.key}=${it.value}" }
    }
}
