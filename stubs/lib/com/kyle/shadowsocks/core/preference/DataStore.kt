// Stand-in for the shadowsocks core library (com.kyle.shadowsocks.core), which can't be had here:
// settings are kept in memory only.
package com.kyle.shadowsocks.core.preference

object DataStore {
    /** Id of the selected profile; 0 when none is chosen. */
    var profileId: Long = 0
}
