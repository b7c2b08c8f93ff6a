package com.dranetor.fifa.http.entity

/**
 * One line as the server sends it, in the shadowsocks JSON format that ProfileManager reads.
 */
data class JsonResp(
    var server: String? = null,
    var server_port: Int = 0,
    var password: String? = null,
    var method: String? = null,
    var remarks: String? = null,
    var proxy_apps: ProxyApps? = null
) {
    data class ProxyApps(
        var enabled: Boolean = false,
        var bypass: Boolean = false,
        var android_list: MutableList<String>? = null
    )
}
