package com.dranetor.fifa

import com.kyle.shadowsocks.core.database.Profile

/**
 * A line and its last measured delay in ms; -1 until its ping answers, and after a failed one.
 */
class DelayProfile {
    var profile: Profile? = null
    var delay: Long = -1L
}
