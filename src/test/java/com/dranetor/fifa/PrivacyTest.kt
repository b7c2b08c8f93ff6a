/*
 * Drives PrivacyActivity under Robolectric and checks the prompt's texts and where each button
 * leads. Each test runs after Host.prepare() and starts the activity from a launcher intent.
 * Accepting must finish the activity and start MainActivity. Refusing or pressing back must finish
 * it with no activity started. Tapping the clickable span at the start of the content text must
 * show the progress view. Once that view is gone, the started activity must carry the agreement
 * page URL.
 */
package com.dranetor.fifa

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivacyTest {
    private val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    @Before
    fun setUp() = Host.prepare()

    private fun start() = Robolectric.buildActivity(PrivacyActivity::class.java, launch).setup().get()

    @Test
    fun launcherShowsThePrivacyPrompt() {
        val texts = Host.texts(start().window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("用户协议与隐私政策", "《用户协议》《隐私政策》", "不同意", "同意")))
    }

    @Test
    fun acceptOpensMainActivity() {
        val activity = start()
        Host.findText(activity.window.decorView, "同意")!!.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun agreementLinkShowsProgressAndOpensItsPage() {
        val activity = start()
        // Characters 0 to 6 of this text must hold exactly one ClickableSpan, because single()
        // fails the test on none or several.
        val content = activity.findViewById<TextView>(R.id.tvContent)
        (content.text as Spanned).getSpans(0, 6, ClickableSpan::class.java).single().onClick(content)
        val progress = activity.findViewById<View>(R.id.progress)
        assertEquals(View.VISIBLE, progress.visibility)
        assertTrue(Host.idleUntil { progress.visibility == View.GONE })
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Host.stub.baseUrl().substringBefore("/biz") + "/page/agreement?package=com.dranetor.fifa", page.getStringExtra("url"))
    }

    @Test
    fun refuseAndBackCloseTheApp() {
        val refused = start()
        Host.findText(refused.window.decorView, "不同意")!!.performClick()
        assertTrue(refused.isFinishing)
        assertEquals(null, shadowOf(refused).nextStartedActivity)

        val backed = start()
        backed.onBackPressedDispatcher.onBackPressed()
        assertTrue(backed.isFinishing)
        assertEquals(null, Host.findText(backed.window.decorView, "同意"))
    }
}
