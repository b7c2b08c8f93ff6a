/*
 * Robolectric tests of the main screen against the API stub in Host. Each test starts MainActivity
 * through an ActivityController and runs the main looper with Host.idleUntil until the screen
 * reaches the state under test. It then checks views, stored values and the requests the stub
 * recorded. setUp prepares the host before each test. tearDown undoes the region and scheduler
 * changes some tests make, then destroys the activity. The stored mode and the base URL outlive a
 * test, so the tests that change them set them back.
 */
package com.dranetor.fifa

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.dranetor.fifa.host.ApiStub
import com.dranetor.fifa.http.ApiService
import com.kyle.shadowsocks.core.VpnManager
import com.kyle.shadowsocks.core.bg.BaseService
import com.kyle.shadowsocks.core.database.ProfileManager
import com.kyle.shadowsocks.core.preference.DataStore
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Nullable so that tearDown skips a controller the test already destroyed or never built.
     */
    private var controller: ActivityController<MainActivity>? = null
    private lateinit var activity: MainActivity
    /**
     * The stub's request count before start(), so later waits look only at requests made by this
     * start.
     */
    private var requestsBefore = 0

    @Before
    fun setUp() = Host.prepare()

    @After
    fun tearDown() {
        Host.stub.mainlandRange = "127.0.0.0/8"
        // Drops the TestScheduler that expiryDuringUseStopsTheVpn installs.
        RxJavaPlugins.reset()
        controller?.pause()?.stop()?.destroy()
    }

    private fun start(): MainActivity {
        requestsBefore = Host.stub.requests.size
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller!!.get()
        // The account name appearing is the sign that registration or sign-in has answered.
        assertTrue(Host.idleUntil { activity.tvAccount.text.isNotEmpty() })
        return activity
    }

    /** Started, with the lines loaded (at start and again after sign-in) and pinged. */
    private fun startWithLines(): MainActivity {
        start()
        // drop(requestsBefore) keeps line loads from earlier tests from satisfying the wait.
        assertTrue(Host.idleUntil { Host.stub.requests.drop(requestsBefore).count { it.startsWith("/api/lines/") } >= 2 })
        // The condition is never true, so this always runs the looper the full 300 ms and lets
        // queued work settle.
        Host.idleUntil(300) { false }
        // Ready means three lines with two measured delays; the third line never answers its ping
        // and shows "超时" in the next test.
        assertTrue(Host.idleUntil { activity.adapter.data.size == 3 && activity.adapter.data.count { it.delay >= 0 } == 2 })
        return activity
    }

    /**
     * Only rows the RecyclerView has laid out are child views, so callers first wait for the row
     * count they expect.
     */
    private fun rows() = (0 until activity.listUrls.childCount).map { activity.listUrls.getChildAt(it) }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id)

    private fun showing(text: String) = Host.findText(activity.window.decorView, text)

    private fun startVpnAndWait(): Boolean {
        activity.rlStart.performClick()
        // "点击关闭" on the start button means the VPN is running.
        return Host.idleUntil { activity.tvStart.text == "点击关闭" }
    }

    @Test
    fun newDeviceIsRegisteredAndShown() {
        // With the device's account gone, the start registers a new one, which has 0 days left
        // because nothing was paid.
        Host.stub.accounts.remove(Host.ACCOUNT)
        start()
        assertEquals(Host.ACCOUNT, activity.tvAccount.text.toString())
        assertEquals("剩余0天", activity.tvDays.text.toString())
        assertEquals(View.VISIBLE, activity.rlLogout.visibility)
    }

    @Test
    fun refusedRegistrationShowsTheErrorDialog() {
        // An existing account whose password is not the device's ANDROID_ID makes registration
        // fail with "用户已存在".
        Host.stub.accounts[Host.ACCOUNT] = ApiStub.Account().apply { password = "another device" }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller!!.get()
        assertTrue(Host.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertEquals("用户已存在", dialog.findViewById<TextView>(android.R.id.message).text.toString())
        Host.stub.accounts.remove(Host.ACCOUNT)
        // With the account removed, the retry registers successfully.
        dialog.findViewById<View>(android.R.id.button2).performClick() // 重试
        assertTrue(Host.idleUntil { activity.tvAccount.text == Host.ACCOUNT })
    }

    @Test
    fun rowsShowNameAndDelayAndFreeModeUsesTheFastestAnsweredLine() {
        startWithLines()
        Host.idleUntil { rows().size == 3 }
        val down = rows().single { text(it, R.id.tvProfile).text == "全局线路3" }
        // A line whose ping never answers shows "超时" in red, #FF3131.
        assertEquals("超时", text(down, R.id.tvDelay).text.toString())
        assertEquals(Color.parseColor("#FF3131"), text(down, R.id.tvDelay).currentTextColor)
        assertTrue(rows().count { text(it, R.id.tvDelay).text.endsWith("ms") } == 2)
        // A -1 delay must never win, so the fastest line always has a measured delay.
        val fastest = activity.adapter.getFastestDelayProfile()!!
        assertTrue(fastest.delay >= 0)
        assertTrue(Host.idleUntil { activity.tvFreeProfile.text == fastest.profile!!.name })
        assertEquals(View.VISIBLE, activity.imgFreeSelect.visibility)
    }

    @Test
    fun choosingARowSelectsAndStartsIt() {
        Host.pay()
        startWithLines()
        Host.idleUntil { rows().size == 3 }
        // Clicking a row leaves free mode, stores that row's profile id as DataStore.profileId and
        // starts the VPN.
        rows().first { text(it, R.id.tvProfile).text == "全局线路2" }.performClick()
        assertFalse(activity.isInFreeMode)
        assertEquals(activity.adapter.data[1].profile!!.id, DataStore.profileId)
        assertTrue(Host.idleUntil { activity.tvStart.text == "点击关闭" })
        val chosen = rows().first { text(it, R.id.tvProfile).text == "全局线路2" }
        assertEquals(View.VISIBLE, chosen.findViewById<View>(R.id.imgSelect).visibility)
        assertEquals("全局线路2", activity.tvLineName.text.toString())
        // Tapping the free-mode row switches back to free mode.
        activity.rlFreeRoot.performClick()
        assertTrue(activity.isInFreeMode)
    }

    @Test
    fun refreshReloadsAndAFailedLoadWithNoLinesShowsLoadFail() {
        startWithLines()
        // Counting only global-line requests ties the check to this refresh.
        val before = Host.stub.requests.count { it.startsWith("/api/lines/global") }
        activity.llRefresh.performClick()
        assertTrue(Host.idleUntil { Host.stub.requests.count { it.startsWith("/api/lines/global") } == before + 1 })

        // Empties the lines so that the failed load below has none to fall back on.
        ProfileManager.createProfilesFromJson(emptySequence(), true)
        // Points requests at port 1 on the loopback, where the test expects every load to fail;
        // the finally block restores the stub's URL for later tests.
        System.setProperty("fifa.baseUrl", "http://127.0.0.1:1/none")
        try {
            activity.llRefresh.performClick()
            assertTrue(Host.idleUntil { activity.loadFail.visibility == View.VISIBLE })
            assertEquals("加载失败", activity.tvFreeProfile.text.toString())
        } finally {
            System.setProperty("fifa.baseUrl", Host.stub.baseUrl())
        }
    }

    @Test
    fun switchingModeStoresItAndLoadsItsLines() {
        startWithLines()
        activity.rlMode.performClick()
        // llFlow belongs to the ChooseModeDialog that rlMode opens.
        activity.findViewById<View>(R.id.llFlow).performClick()
        assertEquals(Mode.SHUNT_FLOW, Mode.getCurMode())
        assertEquals("分应用模式", activity.tvMode.text.toString())
        assertTrue(Host.idleUntil { activity.adapter.data.map { it.profile!!.name } == listOf("游戏线路1", "游戏线路2") })
        // Per-app lines carry their package list in the profile's individual field, one package
        // per line.
        assertEquals("com.ea.gp.fifamobile\ncom.tencent.tmgp.fifamobile\ncom.mmbox.xbrowser", ProfileManager.getAllProfiles()!![0].individual)
        // The stored mode outlives the test, so it is set back to GLOBAL.
        Mode.setCurMode(Mode.GLOBAL)
    }

    @Test
    fun importAddsALine() {
        startWithLines()
        activity.importProfile.performClick()
        // Opening the import popup adds nothing by itself.
        assertEquals(3, activity.adapter.data.size)
        activity.findViewById<TextView>(R.id.etImport).text =
            """{"server":"127.0.0.1","server_port":28399,"password":"p","method":"aes-256-cfb","remarks":"导入线路"}"""
        activity.findViewById<View>(R.id.btnImport).performClick()
        assertEquals("导入线路", activity.adapter.data.last().profile!!.name)
        assertEquals(4, activity.adapter.data.size)
    }

    @Test
    fun expiredAccountGetsThePayPrompt() {
        // A day count of -1 sets expireAt one day in the past.
        Host.pay(-1)
        startWithLines()
        activity.rlStart.performClick()
        assertTrue(Host.idleUntil { showing("会员到期请充值") != null })
        showing("立即充值")!!.performClick()
        assertTrue(Host.idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        val page = shadowOf(activity).nextStartedActivity
        // Page URLs use the stub's base cut before "/biz", with the user name as the query.
        assertEquals(Host.stub.baseUrl().substringBefore("/biz") + "/page/pay?username=" + Host.ACCOUNT, page.getStringExtra("url"))
        // canStop is false, so the VPN never started.
        assertFalse(activity.state.canStop)
    }

    @Test
    fun paidAccountStartsAndStopsTheVpn() {
        Host.pay()
        startWithLines()
        assertTrue(startVpnAndWait())
        assertEquals(BaseService.State.Connected, activity.state)
        assertEquals("加速已开启", activity.tvStatus.text.toString())
        activity.rlStart.performClick()
        assertTrue(Host.idleUntil { activity.state == BaseService.State.Stopped })
        assertEquals("点击开启", activity.tvStart.text.toString())
        assertEquals("加速已关闭", activity.tvStatus.text.toString())
    }

    @Test
    fun lineOutsideTheRegionShowsTheUnavailableDialog() {
        Host.pay()
        startWithLines()
        // Changed after the lines load, so only the start check sees the narrower range.
        Host.stub.mainlandRange = "10.0.0.0/8"
        activity.rlStart.performClick()
        assertTrue(Host.idleUntil { showing("当前线路不可用\n请重新选择线路") != null })
        assertTrue(Host.idleUntil { activity.state == BaseService.State.Stopped })
        showing("确定")!!.performClick()
        assertEquals(null, showing("当前线路不可用\n请重新选择线路"))
    }

    @Test
    fun expiryDuringUseStopsTheVpn() {
        val clock = TestScheduler()
        // Installed before the activity starts, so OverDateUtil's interval runs on this virtual
        // clock and advanceTimeBy passes a minute at once.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        Host.pay()
        startWithLines()
        assertTrue(startVpnAndWait())
        // The account expires only after the VPN is up; the next minute's check must then stop it.
        Host.pay(-1)
        clock.advanceTimeBy(1, TimeUnit.MINUTES)
        assertTrue(Host.idleUntil { activity.state == BaseService.State.Stopped })
    }

    @Test
    fun pagesOpenOnTheUrlFromTheApiList() {
        start()
        activity.rlAccount.performClick()
        assertTrue(Host.idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Host.stub.baseUrl().substringBefore("/biz") + "/page/account?username=" + Host.ACCOUNT, intent.getStringExtra("url"))
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // WebViewActivity loads the url extra into R.id.web.
        assertEquals(intent.getStringExtra("url"), shadowOf(web.findViewById<android.webkit.WebView>(R.id.web)).lastLoadedUrl)
        web.onBackPressed()
        assertTrue(web.isFinishing)
    }

    @Test
    fun logoutClosesEveryActivity() {
        start()
        activity.rlLogout.performClick()
        showing("确认退出")!!.performClick()
        assertTrue(Host.idleUntil { activity.isFinishing })
        // Logout also signs out on the server, which the stub records in loggedIn.
        assertFalse(Host.stub.accounts[Host.ACCOUNT]!!.loggedIn)
    }

    @Test
    fun destroyingTheScreenStopsItsLineTimersAndDropsItsRequests() {
        start()
        // Waits until the timer exists, so destroy has something to dispose.
        assertTrue(Host.idleUntil { activity.getFastLineTimer != null })
        controller!!.pause().stop().destroy()
        controller = null
        assertTrue(activity.getFastLineTimer!!.isDisposed)
        // Destroying the screen must drop its entry from ApiService.disposableMap.
        assertFalse(ApiService.disposableMap.containsKey(activity))
    }

    @Test
    fun backClosesAPopupOrAnOpenDrawerFirstThenGoesHome() {
        start()
        activity.importProfile.performClick()
        val input = activity.findViewById<View>(R.id.etImport)
        // Back closes the open popup first and starts nothing.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { activity.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        assertFalse(input.isShown)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        activity.drawerLayout.openDrawer(Gravity.LEFT, false)
        // With the drawer open, back closes it instead of going home.
        activity.onBackPressed()
        // The drawer settles as it is drawn, which the host does not do: computeScroll stands for drawing.
        assertTrue(Host.idleUntil { activity.drawerLayout.computeScroll(); !activity.drawerLayout.isDrawerOpen(Gravity.LEFT) })
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        activity.onBackPressed()
        // Only when nothing is open does back start the home screen.
        assertTrue(shadowOf(activity).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }
}
