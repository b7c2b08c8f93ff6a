// Stand-in for the shadowsocks core library (com.kyle.shadowsocks.core), which can't be had here:
// the tunnel itself needs a device, so this only moves through the service states,
// each change posted to the main looper.
package com.kyle.shadowsocks.core

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.kyle.shadowsocks.core.aidl.TrafficStats
import com.kyle.shadowsocks.core.bg.BaseService
import com.kyle.shadowsocks.core.database.ProfileManager
import com.kyle.shadowsocks.core.preference.DataStore

class VpnManager private constructor() {
    interface OnStatusChangeListener {
        fun onStatusChanged(state: BaseService.State)
        fun onTrafficUpdated(profileId: Long, stats: TrafficStats)
    }

    private var listener: OnStatusChangeListener? = null
    private var started = true

    var state: BaseService.State = BaseService.State.Idle
        private set

    fun init(app: Application) {
        // No service to bind to in the stand-in; Core.init keeps the Application.
    }

    fun setOnStatusChangeListener(l: OnStatusChangeListener?) {
        listener = l
    }

    /** Connects with the selected profile (DataStore.profileId); does nothing if it names no profile. */
    fun run(activity: Activity) = start()

    fun stop() {
        if (state.canStop) moveTo(BaseService.State.Stopping, BaseService.State.Stopped)
    }

    fun reload() {
        if (state.canStop) moveTo(BaseService.State.Connecting, BaseService.State.Connected) else start()
    }

    fun onStart() {
        started = true
        listener?.onStatusChanged(state)
    }

    fun onStop() {
        started = false
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A device would get here after asking for the VPN permission; nothing to do in the stand-in.
    }

    private fun start() {
        if (ProfileManager.getProfile(DataStore.profileId) == null) return
        moveTo(BaseService.State.Connecting, BaseService.State.Connected)
    }

    /** Posts [first], and from that message posts [then]. */
    private fun moveTo(first: BaseService.State, then: BaseService.State) {
        post {
            change(first)
            post { change(then) }
        }
    }

    private fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    private fun change(newState: BaseService.State) {
        state = newState
        if (started) listener?.onStatusChanged(newState)
    }

    companion object {
        private val instance = VpnManager()

        @JvmStatic
        fun getInstance(): VpnManager = instance
    }
}
