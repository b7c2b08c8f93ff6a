package com.dranetor.fifa

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import com.dranetor.fifa.host.ApiStub
import com.dranetor.fifa.utils.NetUtils
import com.kyle.shadowsocks.core.bg.BaseService
import com.kyle.shadowsocks.core.VpnManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's part for tests and the start: the API stand-in on this machine, the device's ANDROID_ID,
 * and running the main looper.
 */
object Host {
    val stub: ApiStub by lazy {
        ApiStub.start().also { System.setProperty("fifa.baseUrl", it.baseUrl()) }
    }

    const val ANDROID_ID = "5f2b7c9e1a3d4c60"
    const val ACCOUNT = "$ANDROID_ID@fifa.com"

    fun prepare() {
        stub
        NetUtils.clearPing()
        // Each test is a fresh start of the app, whose VPN core begins Idle.
        shadowOf(Looper.getMainLooper()).idle()
        VpnManager::class.java.getDeclaredField("state").apply { isAccessible = true }.set(VpnManager.getInstance(), BaseService.State.Idle)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, ANDROID_ID)
    }

    /** Gives the device's account [days] of membership, as only test code may. */
    fun pay(days: Long = 30) {
        stub.accounts.getOrPut(ACCOUNT) { ApiStub.Account().apply { password = ANDROID_ID } }.expireAt =
            System.currentTimeMillis() + days * 86_400_000L
    }

    /** Runs the main looper until the condition holds; false after the timeout. */
    fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return true
            Thread.sleep(10)
        }
        return false
    }

    /** The texts a person sees under the view, in order. */
    fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        if (view is TextView) return listOf(view.text.toString()).filter { it.isNotBlank() }
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        return emptyList()
    }

    fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text && view.isShown) return view
        if (view is ViewGroup) (0 until view.childCount).forEach { i -> findText(view.getChildAt(i), text)?.let { return it } }
        return null
    }
}
