// Stand-in for the shadowsocks core library (com.kyle.shadowsocks.core), which can't be had here:
// only the service states are needed.
package com.kyle.shadowsocks.core.bg

object BaseService {
    enum class State(val canStop: Boolean = false) {
        Idle,
        Connecting(true),
        Connected(true),
        Stopping,
        Stopped,
    }
}
