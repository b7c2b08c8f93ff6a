// Stand-in for the shadowsocks core library (com.kyle.shadowsocks.core), which can't be had here:
// the boot receiver only keeps its enabled flag; PackageManager is not touched.
package com.kyle.shadowsocks.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BootReceiver : BroadcastReceiver() {
    companion object {
        private var enabled = false

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (!enabled) return
        // A device would restart the VPN service after boot; the stand-in has nothing to start.
    }
}
