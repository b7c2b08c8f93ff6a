package com.dranetor.fifa.utils

import android.app.Activity
import android.content.Intent

object HomeUtil {
    /**
     * The launcher started again while the app runs (it is not its task's root): close it and answer true.
     */
    fun resolveRoot(activity: Activity): Boolean {
        if (!activity.isTaskRoot && activity.intent?.action == Intent.ACTION_MAIN
            && activity.intent.hasCategory(Intent.CATEGORY_LAUNCHER)
        ) {
            activity.finish()
            return true
        }
        return false
    }

    /**
     * Sends the app to the background, as the home key does.
     */
    fun goHome(activity: Activity) {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }
}
