/*
 * Process-wide singleton list of activities. addActivity prunes finished activities before adding,
 * and killAllActivity finishes the rest and empties the list.
 */
package com.dranetor.fifa.utils

import android.app.Activity

/**
 * The app's open activities, so that logout can close them all.
 */
class AppManager private constructor() {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        // Pruning on each add keeps finished or destroyed activities from piling up.
        activities.removeAll { it.isFinishing || it.isDestroyed }
        activities.add(activity)
    }

    fun killAllActivity() {
        activities.forEach { if (!it.isFinishing) it.finish() }
        activities.clear()
    }

    companion object {
        private val instance = AppManager()

        fun getInstance(): AppManager = instance
    }
}
