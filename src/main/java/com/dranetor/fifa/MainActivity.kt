/*
 * Main screen of a proxy client built on the shadowsocks core. On creation it logs in silently
 * with an account derived from the device id, registering it when login fails, then fetches server
 * profiles for the current mode, imports them into ProfileManager and shows them through
 * ProfileAdapter. In free mode the line is the adapter's fastest-delay profile, tracked by two
 * polling timers; otherwise it is the profile whose id is DataStore.profileId. The start button
 * logs in again with the stored credentials, checks expiry and then starts or reloads the VPN
 * service. VpnManager status callbacks, EventBus events and the lifecycle methods keep the button,
 * the line display and the timers in step with that service.
 */
package com.dranetor.fifa

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.dranetor.fifa.dialog.ChooseModeDialog
import com.dranetor.fifa.dialog.ConfirmDialog
import com.dranetor.fifa.dialog.ImportDialog
import com.dranetor.fifa.dialog.LoadingDialog
import com.dranetor.fifa.event.PingChangeEvent
import com.dranetor.fifa.event.ProfileChangeEvent
import com.dranetor.fifa.event.ProfileChooseStatusChangeEvent
import com.dranetor.fifa.http.ApiService
import com.dranetor.fifa.http.entity.JsonResp
import com.dranetor.fifa.http.entity.LoginResp
import com.dranetor.fifa.http.entity.RegisterResp
import com.dranetor.fifa.utils.AppManager
import com.dranetor.fifa.utils.HomeUtil
import com.dranetor.fifa.utils.NetUtils
import com.dranetor.fifa.utils.OverDateUtil
import com.dranetor.fifa.utils.PreferenceHelper
import com.dranetor.fifa.utils.ToastUtil
import com.dranetor.fifa.utils.UserManager
import com.gyf.barlibrary.ImmersionBar
import com.google.gson.Gson
import com.kyle.shadowsocks.core.Core
import com.kyle.shadowsocks.core.VpnManager
import com.kyle.shadowsocks.core.aidl.TrafficStats
import com.kyle.shadowsocks.core.bg.BaseService
import com.kyle.shadowsocks.core.database.ProfileManager
import com.kyle.shadowsocks.core.preference.DataStore
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupStatus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import pl.droidsonroids.gif.GifDrawable

/**
 * Owns the shared adapter, VPN state and timers that every handler below reads; EventBus and
 * VpnManager callbacks arrive here.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Polls every 10 ms until the adapter can name a fastest profile, then disposes itself.
     */
    var firstGetFastLineTimer: Disposable? = null
    /**
     * Refreshes the free-line display every 5 seconds for as long as the activity lives; disposed
     * in onDestroy or when the timers restart.
     */
    var getFastLineTimer: Disposable? = null

    /**
     * Created before setContentView and shared by the Connecting, Idle and Stopped looks of the
     * start button; only Connecting starts its animation.
     */
    var gifFromResource: GifDrawable? = null

    /**
     * Created on first tap and then reused, so repeated taps show the same popup instead of
     * stacking new ones.
     */
    var importDialog: ImportDialog? = null
    var modeDialog: ChooseModeDialog? = null
    var overDateChecker: OverDateUtil? = null

    /**
     * Holds one DelayProfile per stored profile; it is the source of both the fastest profile and
     * the current manual choice.
     */
    val adapter = ProfileAdapter()
    /**
     * Last state reported by the VpnManager listener; it starts as Idle, so canStop stays false
     * until the first report.
     */
    var state = BaseService.State.Idle

    /**
     * Every assignment redraws the list and the free-line card, even when the value is unchanged;
     * the free-line click handler returns early to avoid a needless switch.
     */
    var isInFreeMode: Boolean = true
        set(value) {
            field = value
            adapter.notifyDataSetChanged()
            initFreeLine()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.getInstance().addActivity(this)
        gifFromResource = GifDrawable(resources, R.mipmap.footbar_loading)
        setContentView(R.layout.activity_main)
        EventBus.getDefault().register(this)

        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .navigationBarEnable(false)
                .fitsSystemWindows(true)
                .init()

        // The adapter is attached before any data exists; setNewData fills it later with
        // setNewInstance.
        listUrls.adapter = adapter
        rlMode.setOnClickListener {
            if (modeDialog == null) {
                modeDialog = ChooseModeDialog(this)
            }
            // A second tap while the mode dialog is already on screen does nothing.
            if (modeDialog?.isShow == true) {
                return@setOnClickListener
            }
            XPopup.Builder(this)
                    .asCustom(modeDialog)
                    .show()
        }
        rlScreen.setOnClickListener {
            drawerLayout.openDrawer(Gravity.LEFT)
        }
        // Long-press on the mode row opens the right drawer holding the line list.
        rlMode.setOnLongClickListener {
            openLine()
            true
        }
        rlBack.setOnClickListener {
            closeLine()
        }

        // A manual refresh passes showDialog = false, so only the inline progress view marks the
        // request.
        llRefresh.setOnClickListener {
            getProfileByServer(Mode.getCurMode(), null, false)
        }

        importProfile.setOnClickListener {
            if (importDialog == null) {
                importDialog = ImportDialog(this)
            } else {
                if (importDialog!!.popupStatus == PopupStatus.Showing) {
                    return@setOnClickListener
                }
            }
            XPopup.Builder(this)
                    .asCustom(importDialog)
                    .show()
        }

        drawerLayout.addDrawerListener(mSimpleDrawerListener)
        // If the service can be stopped the tap stops it; otherwise startOpen validates the line
        // and logs in before starting.
        rlStart.setOnClickListener {
            if (state.canStop) {
                Core.stopService()
            } else {
                startOpen()
            }
        }

        // The button is redrawn from the new state before it is stored, so initBtn sees the new
        // value while the field still holds the old one. Traffic updates are ignored.
        VpnManager.getInstance().setOnStatusChangeListener(object : VpnManager.OnStatusChangeListener {
            override fun onStatusChanged(state: BaseService.State) {
                initBtn(state)
                when (state) {
                    BaseService.State.Stopped -> {
                        // Expiry checks only matter while connected, so the checker stops once the
                        // service reports Stopped.
                        overDateChecker?.stop()
                    }
                    else -> {
                    }
                }
                this@MainActivity.state = state
            }

            override fun onTrafficUpdated(profileId: Long, stats: TrafficStats) {

            }
        })

        // Each entry opens the same web screen, chosen by a page key and shown with a title.
        tvBuy.setOnClickListener {
            WebViewActivity.startSelf(this, "pay", "购买")
        }
        rlAccount.setOnClickListener {
            WebViewActivity.startSelf(this, "account", "我的账号")
        }
        rlRechargeRecord.setOnClickListener {
            WebViewActivity.startSelf(this, "rechargeRecord", "充值记录")
        }
        rlService.setOnClickListener {
            WebViewActivity.startSelf(this, "help", "使用方法")
        }
        rlInvite.setOnClickListener {
            WebViewActivity.startSelf(this, "invite", "邀请奖励")
        }
        tvVersion.text = "当前版本：" + BuildConfig.VERSION_NAME
        // Entering free mode switches to the fastest profile and then reloads a running service or
        // starts a stopped one. If no fastest profile is known yet, only the mode flag changes.
        // Unlike startOpen, this path does not log in first.
        rlFreeRoot.setOnClickListener {
            if (isInFreeMode) return@setOnClickListener
            isInFreeMode = true
            closeLine()
            val fastestProfile = adapter.getFastestDelayProfile()
            if (fastestProfile?.profile != null) {
                Core.switchProfile(fastestProfile.profile!!.id)
                if (VpnManager.getInstance().state.canStop) {
                    Core.reloadService()
                } else {
                    VpnManager.getInstance().run(this)
                }
            }
        }
        // When the checker reports expiry, a running service is stopped; the checker is stopped on
        // Stopped and in onDestroy.
        overDateChecker = OverDateUtil(this, object : OverDateUtil.OnCheckOverDateHandler {
            override fun onOverDate() {
                if (state.canStop) {
                    Core.stopService()
                }
            }
        })
        // Draws the button from the manager's current state before any status callback arrives.
        initBtn(VpnManager.getInstance().state)
        // Login runs alongside the profile request on the next line; a successful login requests
        // the profiles a second time through initLoginResp.
        register()
        getProfileByServer(Mode.getCurMode(), null)
        initPrivacy()
    }

    /**
     * The 12-character text holds two 6-character bracketed titles. The spans cover [0,6) and
     * [6,12), so changing the text means changing these offsets. Each span shows the progress view
     * until the web screen's listener reports onFinish.
     */
    private fun initPrivacy() {
        val privacy = SpannableStringBuilder()
        privacy.append("《用户协议》《隐私政策》")
        privacy.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                progress.visibility = View.VISIBLE
                WebViewActivity.startSelf(this@MainActivity, "rule", "用户协议", object : ApiService.OnFinishListener<Any>() {
                    override fun onResp(t: Any) {
                    }

                    override fun onFinish() {
                        super.onFinish()
                        progress.visibility = View.GONE
                    }
                })
            }

            // Drops the underline that ClickableSpan draws by default, leaving only the color
            // span.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacy.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacy.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                progress.visibility = View.VISIBLE
                WebViewActivity.startSelf(this@MainActivity, "privacy", "隐私政策", object : ApiService.OnFinishListener<Any>() {
                    override fun onResp(t: Any) {
                    }

                    override fun onFinish() {
                        super.onFinish()
                        progress.visibility = View.GONE
                    }
                })
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacy.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvPrivacy.text = privacy
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * A start needs a usable line first. Free mode switches to the fastest profile; manual mode
     * requires that the adapter contains the profile selected in DataStore, but does not switch to
     * it. If either check fails the user gets a wait toast and the line drawer opens. After that
     * the user logs in again with the credentials saved by initLoginResp.
     */
    fun startOpen() {
        if (isInFreeMode) {
            val fastestProfile = adapter.getFastestDelayProfile()
            if (fastestProfile?.profile != null) {
                Core.switchProfile(fastestProfile.profile!!.id)
            } else {
                ToastUtil.toast("请等待加载完成")
                openLine()
                return
            }
        } else if (!adapter.data.any { it.profile?.id == DataStore.profileId }) {
            ToastUtil.toast("请等待加载完成")
            openLine()
            return
        }
        val userName = UserManager.getUserName()
        val password = UserManager.getPassword()
        ApiService.getInstance(this@MainActivity)?.login(userName, password, object : ApiService.OnFinishListener<LoginResp>(true) {
            override fun onResp(loginResp: LoginResp) {
                when {
                    loginResp.isNotOk() -> {
                        ToastUtil.toast("登录失败")
                    }
                    // An expired account gets a choice between paying and dismissing; the VPN is
                    // not started in either case.
                    loginResp.isExpire() -> {
                        XPopup.Builder(this@MainActivity)
                                .asConfirm("抱歉", "会员到期请充值", "暂不充值", "立即充值", {
                                    WebViewActivity.startSelf(this@MainActivity, "pay", "购买")
                                }, {

                                }, false)
                                .show()
                    }
                    else -> {
                        if (state.canStop) {
                            Core.reloadService()
                        } else {
                            VpnManager.getInstance().run(this@MainActivity)
                        }
                        // Disabled to block double starts; initBtn enables it again only when the
                        // state reaches Connected or Stopped.
                        rlStart.isEnabled = false
                    }
                }
            }

            override fun onFail(t: Throwable) {
                Toast.makeText(this@MainActivity, "登录失败", Toast.LENGTH_SHORT).show()
            }
        })

    }

    /**
     * Both timers are disposed before new ones are made, so repeated setNewData calls never leave
     * several pollers running. Ticks run on the io scheduler and are handled on the main thread,
     * where the adapter is read.
     */
    private fun startFastestLineTimer() {
        firstGetFastLineTimer?.dispose()
        getFastLineTimer?.dispose()
        firstGetFastLineTimer = Observable.interval(10, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    val fastestProfile = adapter.getFastestDelayProfile()
                    if (fastestProfile != null) {
                        showFreeLineInfo()
                        firstGetFastLineTimer?.dispose()
                    }
                }, {
                    it.printStackTrace()
                })
        // Observable.interval first emits after one full period, so this timer starts updating 5
        // seconds after the first one.
        getFastLineTimer = Observable.interval(5, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    showFreeLineInfo()
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * Always updates the free-line card. In free mode it also drives the main line display by
     * calling the two event handlers directly rather than posting through EventBus.
     */
    private fun showFreeLineInfo() {
        val fastestProfile = adapter.getFastestDelayProfile()
        if (fastestProfile != null) {
            tvFreeProfile.text = fastestProfile.profile?.name
            tvFreeDelay.text = adapter.getDelayStr(fastestProfile.delay)
            tvFreeDelay.setTextColor(adapter.getDelayColor(fastestProfile.delay))
            if (isInFreeMode) {
                onProfileChooseStateChange(ProfileChooseStatusChangeEvent())
                onPingChange(PingChangeEvent(fastestProfile.delay))
            }
        }
    }

    /**
     * Status text changes only for Stopped and Connected; other states keep the previous text. For
     * Connected the button look is left to checkIp, which decides between the connected look and
     * the invalid-line dialog.
     */
    private fun initBtn(state: BaseService.State) {
        if (state == BaseService.State.Stopped) {
            tvStatus.text = "加速已关闭"
            tvStatus.setTextColor(Color.parseColor("#333333"))
        } else if (state == BaseService.State.Connected) {
            tvStatus.text = "加速已开启"
            tvStatus.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }
        when (state) {
            BaseService.State.Connecting -> {
                tvStart.text = "正在连接"
                tvStart.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                imgStart.setImageDrawable(gifFromResource)
                gifFromResource?.start()
                rlStart.delegate.backgroundColor = ContextCompat.getColor(this, R.color.white)
            }
            BaseService.State.Connected -> {
                checkIp()
            }
            BaseService.State.Stopping -> {
                tvStart.text = "正在关闭"
                gifFromResource?.stop()
                imgStart.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_whistle))
                tvStart.setTextColor(ContextCompat.getColor(this, R.color.white))
                rlStart.delegate.backgroundColor = ContextCompat.getColor(this, R.color.colorPrimary)
            }
            BaseService.State.Idle, BaseService.State.Stopped -> {
                tvStart.text = "点击开启"
                tvStart.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                imgStart.setImageDrawable(gifFromResource)
                gifFromResource?.stop()
                rlStart.delegate.backgroundColor = ContextCompat.getColor(this, R.color.white)
            }
            else -> {
            }
        }
        // Connecting and Stopping leave the button disabled, so the user cannot toggle during a
        // transition.
        if (state == BaseService.State.Connected || state == BaseService.State.Stopped) {
            rlStart.isEnabled = true
        }
    }

    /**
     * A true response shows the connected look with the whistle icon and a "click to close" label.
     * A false response or a failed call is treated as an unusable line.
     */
    private fun checkIp() {
        ApiService.getInstance(this)?.checkIp(object : ApiService.OnFinishListener<Boolean>(false) {
            override fun onResp(t: Boolean) {
                if (t) {
                    tvStart.text = "点击关闭"
                    gifFromResource?.stop()
                    imgStart.setImageDrawable(ContextCompat.getDrawable(this@MainActivity, R.mipmap.icon_whistle))
                    tvStart.setTextColor(ContextCompat.getColor(this@MainActivity, R.color.white))
                    rlStart.delegate.backgroundColor = ContextCompat.getColor(this@MainActivity, R.color.colorPrimary)
                } else {
                    showLineValidDialog()
                }
            }

            override fun onFail(t: Throwable) {
                showLineValidDialog()
            }

        })
    }

    /**
     * The service is stopped before the prompt, so the user picks a new line from a disconnected
     * state; confirming opens the line drawer.
     */
    private fun showLineValidDialog() {
        if (state.canStop) {
            Core.stopService()
        }
        ConfirmDialog.showConfirmDialog(this, "当前线路不可用\n请重新选择线路", object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm(dialog: ConfirmDialog) {
                openLine()
                dialog.dismiss()
            }

        })
    }

    /**
     * Called from onResume, so the mode label and icon show the current mode each time the screen
     * returns.
     */
    fun initMode() {
        val mode = Mode.getCurMode()
        tvMode.text = mode.str
        imgMode.setBackgroundResource(mode.img)
    }

    // Logs in with an account derived from the device id, registering it first when the login fails
    private fun register() {
        // The account is the device id plus a fixed suffix and the password is the device id
        // itself. As a result, the same device always maps to the same credentials.
        val androidId = androidId
        val api = ApiService.getInstance(this)
        val account = androidId + "@fifa.com"
        val pwd = androidId
        val loading = LoadingDialog.showLoading(this)
        api!!.login(account, pwd, object : ApiService.OnFinishListener<LoginResp>(false) {
            override fun onResp(loginResp: LoginResp) {
                if (loginResp.isNotOk()) {
                    // Any non-OK login is answered by registering; only a register code of "200"
                    // leads to the second login.
                    api.register(account, pwd, object : ApiService.OnFinishListener<RegisterResp>(false) {
                        override fun onResp(registerResp: RegisterResp) {
                            if (registerResp.code == "200") {
                                api.login(account, pwd, object : ApiService.OnFinishListener<LoginResp>(false) {
                                    override fun onResp(loginResp: LoginResp) {
                                        if (loginResp.isNotOk()) {
                                            showError(loginResp.msg, loading)
                                        } else {
                                            loading?.dismiss()
                                            initLoginResp(pwd, loginResp)
                                        }
                                    }

                                    override fun onFail(t: Throwable) {
                                        showError("第二次登录调用接口失败", loading)
                                    }
                                })
                            } else {
                                // Each failure ends in showError, whose retry button restarts this
                                // whole chain from the first login.
                                showError(registerResp.data.error, loading)
                            }
                        }

                        override fun onFail(t: Throwable) {
                            showError("注册调用接口失败", loading)
                        }
                    })
                } else {
                    loading?.dismiss()
                    initLoginResp(pwd, loginResp)
                }
            }

            override fun onFail(t: Throwable) {
                showError("登录调用接口失败", loading)
            }
        })
    }

    /**
     * Saves the username and password to UserManager so startOpen can log in again later, shows
     * the logout row and then requests profiles for the current mode.
     */
    fun initLoginResp(password: String, loginResp: LoginResp) {
        tvAccount.text = loginResp.username
        tvEndTime.text = loginResp.expire
        tvDays.text = "剩余" + loginResp.days + "天"
        UserManager.setUserName(loginResp.username)
        UserManager.setPassword(password)
        rlLogout.visibility = View.VISIBLE
        rlLogout.setOnClickListener {
            ConfirmDialog.showConfirmDialog(this, "点击确定会立即退出登录\n与此同时会强制关闭软件\n再次打开软件会自动登录\n", "暂不退出", "确认退出", object : ConfirmDialog.OnConfirmListener {
                override fun onConfirm(dialog: ConfirmDialog) {
                    // The logout name is read from PreferenceHelper rather than from loginResp,
                    // falling back to an empty string when nothing is stored. Only an OK response
                    // dismisses the dialog and closes every tracked activity.
                    ApiService.getInstance(this@MainActivity)?.logout(PreferenceHelper.readString(Constants.KEY_USERNAME)
                            ?: "", object : ApiService.OnFinishListener<LoginResp>() {
                        override fun onResp(t: LoginResp) {
                            if (t.isOk()) {
                                dialog.dismiss()
                                AppManager.getInstance().killAllActivity()
                            }
                        }

                    })
                }
            })
        }
        getProfileByServer(Mode.getCurMode(), null)
    }

    /**
     * Shows progress and hides the failure view, then asks the API for the list matching the mode.
     * SHUNT_FLOW and GLOBAL have their own endpoints; any other mode sends no request, so none of
     * the listener callbacks run.
     */
    fun getProfileByServer(mode: Mode, handler: ApiService.OnFinishListener<List<JsonResp>>?, showDialog: Boolean = true) {
        progress?.visibility = View.VISIBLE
        loadFail.visibility = View.GONE
        val listener = object : ApiService.OnFinishListener<List<JsonResp>>(showDialog) {
            override fun onResp(resp: List<JsonResp>) {
                // Each JsonResp is changed in place before import: bypass is set to false and one
                // package is appended to its app list. Entries without proxy_apps pass through
                // unchanged.
                resp.map {
                    it.proxy_apps?.bypass = false
                    it.proxy_apps?.android_list?.add("com.mmbox.xbrowser")
                    it
                }.let {
                    // The changed objects are turned back into JSON because createProfilesFromJson
                    // reads profiles from input streams.
                    val json = Gson().toJson(it)
                    ProfileManager.createProfilesFromJson(sequenceOf(json.toByteArray().inputStream()), true)
                    setNewData()
                    listUrls.visibility = View.VISIBLE
                    progress?.visibility = View.GONE
                    // The caller's handler gets the changed list only after the import and the
                    // list rebuild are done.
                    handler?.onResp(it)
                    // The timer started by setNewData posts its ticks to the main thread after
                    // this callback returns, so this label is replaced once a fastest profile
                    // exists.
                    tvFreeProfile.text = "加载中"
                }
            }

            override fun onFail(t: Throwable) {
                progress?.visibility = View.GONE
                // On failure, profiles stored earlier are still shown and polled. The failure view
                // appears only when none are stored.
                if (ProfileManager.getAllProfiles()?.isNotEmpty() == true) {
                    tvFreeProfile.text = "加载中"
                    setNewData()
                } else {
                    tvFreeProfile.text = "加载失败"
                    loadFail.visibility = View.VISIBLE
                }
                handler?.onFail(t)
            }

            // Forwards completion to the caller after the listener's own onFinish, on success and
            // on failure alike.
            override fun onFinish() {
                super.onFinish()
                handler?.onFinish()
            }
        }
        when (mode) {
            Mode.SHUNT_FLOW -> {
                ApiService.getInstance(this@MainActivity)?.getJsonChoose(listener)
            }
            Mode.GLOBAL -> {
                ApiService.getInstance(this@MainActivity)?.getJsonGlobal(listener)
            }
            else -> {
            }
        }
    }

    /**
     * Clears ping data, wraps every stored profile in a new DelayProfile for the adapter and
     * restarts the fastest-line timers. When getAllProfiles returns null, the adapter gets null
     * instead of a list.
     */
    fun setNewData() {
        NetUtils.clearPing()
        adapter.setNewInstance(ProfileManager.getAllProfiles()?.map {
            DelayProfile().apply { this.profile = it }
        }?.toMutableList())
        startFastestLineTimer()
    }

    /**
     * The non-cancelable dialog leaves only two ways out: exit finishes the activity, and retry
     * runs register again. The loading popup is dismissed either way.
     */
    fun showError(msg: String?, loading: BasePopupView?) {
        AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("退出") { dialog, which ->
                    dialog.dismiss()
                    finish()
                }.setNegativeButton("重试") { dialog, which ->
                    dialog.dismiss()
                    register()
                }.create().show()
        if (loading != null) {
            loading.dismiss()
        }
    }


    /**
     * Read from Settings.Secure on every access; register copies it into a local so the account
     * and password use the same value.
     */
    val androidId: String
        get() = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * Free mode gets a tinted background, a 1-pixel stroke and a visible check mark; manual mode
     * reverts to plain white with no stroke.
     */
    private fun initFreeLine() {
        if (isInFreeMode) {
            rlFreeRoot.delegate.backgroundColor = Color.parseColor("#E9FCF3")
            rlFreeRoot.delegate.setStrokeWidth(1)
            imgFreeSelect.visibility = View.VISIBLE
        } else {
            rlFreeRoot.delegate.backgroundColor = Color.WHITE
            rlFreeRoot.delegate.setStrokeWidth(0)
            imgFreeSelect.visibility = View.GONE
        }
    }

    /**
     * The right drawer holds the line list; the left one is opened by rlScreen.
     */
    private fun openLine() {
        drawerLayout.openDrawer(Gravity.RIGHT)
    }

    private fun closeLine() {
        drawerLayout.closeDrawer(Gravity.RIGHT)
    }


    override fun onResume() {
        super.onResume()
        // Refreshing the mode here also covers changes made while another screen was in front.
        initMode()
    }

    override fun onStart() {
        super.onStart()
        // Forwards start and stop to VpnManager, in step with the activity's visible lifetime.
        VpnManager.getInstance().onStart()
    }

    override fun onStop() {
        super.onStop()
        VpnManager.getInstance().onStop()
    }

    /**
     * Undoes what onCreate set up: the drawer listener, the EventBus registration, the expiry
     * checker, both timers and this activity's pending API calls.
     */
    override fun onDestroy() {
        super.onDestroy()
        NetUtils.clearPing()
        drawerLayout.removeDrawerListener(mSimpleDrawerListener)
        EventBus.getDefault().unregister(this)
        overDateChecker?.stop()
        firstGetFastLineTimer?.dispose()
        getFastLineTimer?.dispose()
        ApiService.disposeAll(this)
    }

    /**
     * With no drawer open, back sends the app home instead of finishing, so this activity and its
     * state survive.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT) || drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers()
        } else {
            HomeUtil.goHome(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to VpnManager, whatever the request code.
        VpnManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Both callbacks are empty; the listener is added in onCreate and removed in onDestroy.
     */
    val mSimpleDrawerListener: DrawerLayout.SimpleDrawerListener = object : DrawerLayout.SimpleDrawerListener() {

        override fun onDrawerClosed(drawerView: View) {

        }

        override fun onDrawerOpened(drawerView: View) {

        }

    }

    @Subscribe
    fun onProfileChange(event: ProfileChangeEvent) {
        // Any profile change rebuilds the adapter from ProfileManager and restarts the timers.
        setNewData()
    }

    @Subscribe
    fun onProfileChooseStateChange(event: ProfileChooseStatusChangeEvent) {
        // Free mode shows the fastest profile and manual mode the adapter's current choice; the
        // line row is hidden when neither exists.
        val profile = if (isInFreeMode) adapter.getFastestDelayProfile() else adapter.getCurChoose()
        if (profile != null) {
            llLine.visibility = View.VISIBLE
            tvLineName.text = profile.profile?.name
            tvDelay.text = adapter.getDelayStr(profile.delay)
            tvDelay.setTextColor(adapter.getDelayColor(profile.delay))
            tvChooseLine.setOnClickListener {
                openLine()
            }
        } else {
            llLine.visibility = View.GONE
        }
    }

    /**
     * Updates only the delay text and its color; the line name stays as set by
     * onProfileChooseStateChange.
     */
    @Subscribe
    fun onPingChange(event: PingChangeEvent) {
        tvDelay.text = adapter.getDelayStr(event.delay)
        tvDelay.setTextColor(adapter.getDelayColor(event.delay))
    }
}
