// Stand-in for the shadowsocks core library (com.kyle.shadowsocks.core), which can't be had here:
// entry points that forward to VpnManager and DataStore.
package com.kyle.shadowsocks.core

import android.app.Application
import com.kyle.shadowsocks.core.database.Profile
import com.kyle.shadowsocks.core.database.ProfileManager
import com.kyle.shadowsocks.core.preference.DataStore
import kotlin.reflect.KClass

object Core {
    lateinit var app: Application
    lateinit var configureClass: KClass<out Any>

    fun init(app: Application, configureClass: KClass<out Any>) {
        this.app = app
        this.configureClass = configureClass
    }

    fun updateNotificationChannels() {
        // No notification in the stand-in, so no channels to update.
    }

    /** Selects the profile and returns it (null if no profile has that id). */
    fun switchProfile(id: Long): Profile? {
        DataStore.profileId = id
        return ProfileManager.getProfile(id)
    }

    fun stopService() = VpnManager.getInstance().stop()

    fun reloadService() = VpnManager.getInstance().reload()
}
