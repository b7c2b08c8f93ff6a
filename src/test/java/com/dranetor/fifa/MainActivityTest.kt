package com.dranetor.fifa

import android.view.View
import com.dranetor.fifa.host.ApiStub
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() = Host.prepare()

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
    }

    private fun start(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller!!.get()
        assertTrue(Host.idleUntil { activity.tvAccount.text.isNotEmpty() })
        return activity
    }

    @Test
    fun newDeviceIsRegisteredAndShown() {
        Host.stub.accounts.remove(Host.ACCOUNT)
        val activity = start()
        assertEquals(Host.ACCOUNT, activity.tvAccount.text.toString())
        assertEquals("剩余0天", activity.tvDays.text.toString())
        assertTrue(Host.stub.accounts.containsKey(Host.ACCOUNT))
    }

    @Test
    fun linesLoadAndRowsShowNameAndDelay() {
        val activity = start()
        assertTrue(Host.idleUntil { activity.adapter.data.size == 3 && activity.adapter.data.count { it.delay >= 0 } == 2 })
        println(Host.texts(activity.listUrls))
        println(Host.texts(activity.window.decorView))
    }
}
