// Stand-in for the shadowsocks core library (com.kyle.shadowsocks.core), which can't be had here:
// traffic counters as reported by the service.
package com.kyle.shadowsocks.core.aidl

data class TrafficStats(
    var txRate: Long = 0,
    var rxRate: Long = 0,
    var txTotal: Long = 0,
    var rxTotal: Long = 0,
)
