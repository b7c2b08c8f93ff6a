/*
 * Runs the ad screen, the about and confirm dialogs and the run-log screen under Robolectric
 * against Host.stub, whose fields decide what each endpoint answers. Tests set those fields first,
 * then wait with Host.idleUntil until the screen reflects them. The dialogs are shown over a plain
 * WebViewActivity built for them. tearDown sets back whatever a test changes on Host.stub or
 * NetUtils.
 */
package com.dranetor.fifa

import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import com.dranetor.fifa.advertisement.AdvertisementActivity
import com.dranetor.fifa.dialog.AboutDialog
import com.dranetor.fifa.dialog.ConfirmDialog
import com.dranetor.fifa.http.ApiService
import com.dranetor.fifa.log.EnvLogActivity
import com.dranetor.fifa.utils.NetUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Before
    fun setUp() = Host.prepare()

    @After
    fun tearDown() {
        // After every test, puts back true and 5, the values ApiStub declares, and a
        // NetUtils.timeOut of 5000 ms.
        Host.stub.fullscreenAd = true
        Host.stub.networkCheckFrequency = 5
        NetUtils.timeOut = 5000
    }

    private fun host() = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()

    /**
     * Waits until the ad screen finishes by itself, then checks that the activity it started is
     * MainActivity.
     */
    private fun goesOnToMain(ad: AdvertisementActivity) {
        assertTrue(Host.idleUntil { ad.isFinishing })
        assertEquals(MainActivity::class.java.name, shadowOf(ad).nextStartedActivity.component!!.className)
    }

    @Test
    fun adScreenShowsTheAdThenGoesOn() {
        // /api/main_default_value serves a frequency of 4 rather than the declared 5. The ad
        // screen must turn it into a NetUtils.timeOut of 4 × 1000 = 4000 ms.
        Host.stub.networkCheckFrequency = 4
        val ad = Robolectric.buildActivity(AdvertisementActivity::class.java).setup().get()
        assertTrue(Host.idleUntil { ad.findViewById<TextView>(R.id.tvAd).text == Host.stub.adText })
        assertEquals(4000L, NetUtils.timeOut)
        goesOnToMain(ad)
    }

    @Test
    fun adScreenWithoutAnAdGoesStraightOn() {
        // When the push answer has fullscreen_ad false, the screen must go on to MainActivity
        // without writing the ad text, so tvAd stays empty.
        Host.stub.fullscreenAd = false
        val ad = Robolectric.buildActivity(AdvertisementActivity::class.java).setup().get()
        goesOnToMain(ad)
        assertEquals("", ad.findViewById<TextView>(R.id.tvAd).text.toString())
    }

    @Test
    fun aboutDialogShowsTheRecordFromTheServer() {
        val activity = host()
        AboutDialog.showDialog(activity)
        assertTrue(Host.idleUntil { Host.findText(activity.window.decorView, Host.stub.appRecord) != null })
        assertTrue(Host.texts(activity.window.decorView).containsAll(listOf("2026.06.06.1939", "《用户协议》《隐私政策》《运行日志》")))
    }

    @Test
    fun confirmDialogHandsItselfToItsListenerAndCancelCloses() {
        val activity = host()
        var confirmed: ConfirmDialog? = null
        ConfirmDialog.showConfirmDialog(activity, "标题", object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm(dialog: ConfirmDialog) {
                confirmed = dialog
            }
        })
        // Confirm hands the dialog to the listener and leaves it showing; only cancel closes it.
        Host.findText(activity.window.decorView, "确定")!!.performClick()
        assertTrue(confirmed!!.isShow)
        Host.findText(activity.window.decorView, "取消")!!.performClick()
        assertFalse(confirmed!!.isShow)
    }

    @Test
    fun runLogShowsRequestsClearsAndCopiesTheLineOnlyWithThePassword() {
        var answered = false
        // This request for the API list goes to baseUrl(), so the run log must then show it as a
        // "--> GET" line.
        ApiService.getInstance(host())!!.getApi(object : ApiService.OnFinishListener<Int>(false) {
            override fun onResp(t: Int) {
                answered = true
            }
        })
        assertTrue(Host.idleUntil { answered })
        val log = Robolectric.buildActivity(EnvLogActivity::class.java).setup().get()
        val tvEnvLog = log.findViewById<TextView>(R.id.tvEnvLog)
        assertTrue(tvEnvLog.text.contains("--> GET " + Host.stub.baseUrl()))
        log.findViewById<TextView>(R.id.tvClear).performClick()
        assertEquals("", tvEnvLog.text.toString())

        val clipboard = log.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A wrong password must give the 密码错误 toast and leave the clipboard empty. The toast is
        // then reset so that the next wait ends only on a new one.
        for (password in listOf("wrong", Host.stub.logPassword)) {
            log.findViewById<TextView>(R.id.tvCopyLine).performClick()
            log.dialog!!.editText.setText(password)
            Host.findText(log.window.decorView, "确定")!!.performClick()
            assertTrue(Host.idleUntil { ShadowToast.getTextOfLatestToast() != null })
            if (password == "wrong") {
                assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
                assertFalse(clipboard.hasPrimaryClip())
                ShadowToast.reset()
            }
        }
        // /api/check_log answers the global lines as its data, so the copied text must equal that
        // JSON.
        assertEquals(Host.stub.lines.get("global").toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
