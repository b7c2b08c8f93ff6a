package com.dranetor.fifa.utils

import android.app.Activity
import android.content.Intent
import com.dranetor.fifa.Constants
import com.dranetor.fifa.MainActivity
import com.dranetor.fifa.http.entity.PushResp

/**
 * The signed-in account, kept in preferences, and the push info of this start.
 */
object UserManager {
    var pushInfo: PushResp? = null

    // Read both as UserManager.userName and UserManager.getUserName().
    @get:JvmName("userName")
    val userName: String
        get() = getUserName()

    fun getUserName(): String = PreferenceHelper.readString(Constants.KEY_USERNAME) ?: ""

    fun setUserName(userName: String?) = PreferenceHelper.write(Constants.KEY_USERNAME, userName)

    fun getPassword(): String = PreferenceHelper.readString(Constants.KEY_PWD) ?: ""

    fun setPassword(password: String?) = PreferenceHelper.write(Constants.KEY_PWD, password)

    fun canGoFullscreenAdvertisement(): Boolean = pushInfo?.fullscreen_ad == true

    /**
     * Leaves the start screens for the main screen.
     */
    fun skip(activity: Activity) {
        activity.startActivity(Intent(activity, MainActivity::class.java))
        activity.finish()
    }
}
