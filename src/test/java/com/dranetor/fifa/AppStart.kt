package com.dranetor.fifa

import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start command (see README): boots BaseApp and the launcher activity on the host, runs the main
 * looper for fifa.seconds seconds and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        Host.prepare()
        println("API stand-in: " + Host.stub.baseUrl())
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(PrivacyActivity::class.java, launch).setup().get()
        val seconds = System.getProperty("fifa.seconds", "3").toLong()
        Host.idleUntil(seconds * 1000) { false }
        println("=== " + activity.javaClass.simpleName + " shows:")
        Host.texts(activity.window.decorView).forEach { println(it) }
    }
}
