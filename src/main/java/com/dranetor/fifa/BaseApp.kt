/*
 * Application subclass that, at process start, publishes itself as a global instance and then
 * initializes logging, the proxy core with MainActivity as its target, the boot receiver and the
 * VPN manager.
 */
package com.dranetor.fifa

import android.app.Application
import android.content.res.Configuration

import com.dranetor.fifa.log.EnvLogManager
import com.kyle.shadowsocks.core.BootReceiver
import com.kyle.shadowsocks.core.Core
import com.kyle.shadowsocks.core.VpnManager

class BaseApp : Application(){

    companion object {
        lateinit var instance: BaseApp
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the init calls so they and later code can read BaseApp.instance; reading it
        // earlier throws, since it is lateinit.
        instance = this
        EnvLogManager.init(this)
        Core.init(this, MainActivity::class)
        BootReceiver.setEnabled(true)
        VpnManager.getInstance().init(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Core.updateNotificationChannels()
    }
}
