// Stand-in for the shadowsocks core library (com.kyle.shadowsocks.core), which can't be had here:
// one server entry as read from a shadowsocks JSON config.
package com.kyle.shadowsocks.core.database

class Profile {
    var id: Long = 0
    var name: String? = null
    var host: String = ""
    var remotePort: Int = 8388
    var password: String = ""
    var method: String = "aes-256-cfb"
    var proxyApps: Boolean = false
    var bypass: Boolean = false
    /** Package names of the per-app proxy list, one a line. */
    var individual: String = ""
}
