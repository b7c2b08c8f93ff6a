/*
 * Wraps a shared OkHttp client in a singleton that runs each named backend request as an RxJava
 * job. The public methods only name an endpoint and its parameters, then hand a listener to call.
 * On an IO thread, call first fetches the API list from Url.BASE_URL and stores its first entry in
 * Url.api, then requests the chosen endpoint and parses the JSON with Gson. Results and errors
 * reach the listener on the main thread, gated by an optional loading dialog. getInstance must run
 * before use because it records the caller's Context, which both shows the dialog and keys the
 * CompositeDisposable that disposeAll later clears.
 */
package com.dranetor.fifa.http

import android.content.Context
import android.util.Log
import android.webkit.WebSettings
import com.dranetor.fifa.dialog.LoadingDialog
import com.dranetor.fifa.log.EnvLogManager
import com.dranetor.fifa.http.cookie.MyCookieJar
import com.dranetor.fifa.http.entity.ApiResp
import com.dranetor.fifa.http.entity.CheckLoginResp
import com.dranetor.fifa.http.entity.ForgetPwdResp
import com.dranetor.fifa.http.entity.JsonResp
import com.dranetor.fifa.http.entity.LoginResp
import com.dranetor.fifa.http.entity.MainDefaultValueEntity
import com.dranetor.fifa.http.entity.PushResp
import com.dranetor.fifa.http.entity.RegisterResp
import com.dranetor.fifa.utils.ToastUtil
import com.dranetor.fifa.utils.UrlUtil
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupStatus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

class ApiService private constructor(context: Context) {
    /**
     * Starts as the application context from init, but getInstance overwrites it on every call
     * with the caller's context, so dialogs and disposables follow the most recent caller.
     */
    private var context: Context? = null

    init {
        initService(context.applicationContext)
    }

    /**
     * Creates a CompositeDisposable only when the context has none, so repeated getInstance calls
     * from the same screen keep adding to one group instead of replacing it.
     */
    private fun initDisposableMap(context: Context) {
        if (disposableMap[context] == null) {
            val disposable = CompositeDisposable()
            disposableMap[context] = disposable
        }
    }

    fun initService(context: Context?) {
        this.context = context
        // The client lives in the companion object, so each initService call replaces it for every
        // caller; all requests then share the cookie jar, the 10-second timeouts and the two
        // interceptors below.
        okHttpClient = OkHttpClient.Builder()
                .cookieJar(MyCookieJar(context))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(Interceptor { chain ->
                    chain.proceed(
                        chain.request().newBuilder()
                            .removeHeader("User-Agent")
                            .addHeader("User-Agent", getUserAgent(context)).build()
                    )
                })
                .addInterceptor(HttpLoggingInterceptor { message ->
                    // 打印请求字符串及返回串
                    Log.e("OKHttp-----", message)
                    EnvLogManager.addLog(message)
                }.setLevel(HttpLoggingInterceptor.Level.BODY))
                .build()
    }

    /**
     * Builds the User-Agent header value from the WebView default, falling back to the http.agent
     * system property if WebSettings throws.
     */
    fun getUserAgent(context: Context?): String {
        var webUserAgent: String? = null
        try {
            webUserAgent = WebSettings.getDefaultUserAgent(context)
        } catch (e: Exception) {
            //获取失败时使用系统默认UA
            webUserAgent = System.getProperty("http.agent")
        }
        val sb = StringBuffer()
        var i = 0
        val length = webUserAgent!!.length
        while (i < length) {
            val c = webUserAgent[i]
            if (c.toInt() <= 0x1f || c.toInt() >= 0x7f) {
                sb.append(String.format("\\u%04x", c.toInt()))
            } else {
                sb.append(c)
            }
            i++
        }
        return sb.toString()
    }

    /**
     * Username and password travel as the username and pwd parameters, which call passes with the
     * LOGIN endpoint to UrlUtil.addOrChangeParam; the reply is parsed as LoginResp.
     */
    fun login(username: String, password: String, onResponseListener: OnFinishListener<LoginResp>) {
        call(
            "login",
            mapOf(Pair("username", username), Pair("pwd", password)),
            onResponseListener
        )
    }

    fun register(username: String, password: String, onResponseListener: OnFinishListener<RegisterResp>) {
        call(
            "register",
            mapOf(Pair("username", username), Pair("pwd", password)),
            onResponseListener
        )
    }

    /**
     * 找回密码
     */
    fun forgetPwd(username: String, onResponseListener: OnFinishListener<ForgetPwdResp>) {
        call("forget", mapOf(Pair("username", username)), onResponseListener)
    }

    /**
     * 退出登录
     */
    fun logout(username: String, onResponseListener: OnFinishListener<LoginResp>) {
        // The reply is parsed as LoginResp, the same type login uses.
        call("logout", mapOf(Pair("username", username)), onResponseListener)
    }

    /**
     * 用户是否已登录
     */
    fun isLogin(username: String, onResponseListener: OnFinishListener<CheckLoginResp>) {
        call("isLogin", mapOf(Pair("username", username)), onResponseListener)
    }

    /**
     * The reply is parsed through a TypeToken into a List of JsonResp, as getJsonGlobal's is.
     */
    fun getJsonChoose(onResponseListener: OnFinishListener<List<JsonResp>>) {
        call("getJsonChoose", emptyMap(), onResponseListener)
    }

    fun getJsonGlobal(onResponseListener: OnFinishListener<List<JsonResp>>) {
        call("getJsonGlobal", emptyMap(), onResponseListener)
    }

    /**
     * 获取api列表 并保存第一个可用的api地址
     */
    fun getApi(onResponseListener: OnFinishListener<Int>) {
        // The listener receives 0 as soon as the API list is stored; no second request is made for
        // this name.
        call("getApi", emptyMap(), onResponseListener)
    }

    /**
     * ip是否为中国 true 是中国ip
     */
    fun checkIp(onResponseListener: OnFinishListener<Boolean>) {
        // The endpoint body is parsed directly as a JSON boolean.
        call("checkIp", emptyMap(), onResponseListener)
    }

    fun getPush(onResponseListener: OnFinishListener<PushResp?>) {
        call("getPush", emptyMap(), onResponseListener)
    }

    fun getMainDefaultValue(onResponseListener: OnFinishListener<MainDefaultValueEntity?>) {
        call("getMainDefaultValue", emptyMap(), onResponseListener)
    }

    /**
     * 校验日志密码
     */
    fun checkLog(pwd: String, onResponseListener: OnFinishListener<CheckLoginResp>) {
        // Sends only pwd and parses the reply as CheckLoginResp, the type isLogin also uses.
        call("checkLog", mapOf(Pair("pwd", pwd)), onResponseListener)
    }

    private fun <T> call(
        interfaceName: String,
        params: Map<String, String>,
        onResponseListener: OnFinishListener<T>
    ) {
        // The dialog is shown only when the listener asks for it and a context has been recorded;
        // otherwise dialog stays null.
        var loadDialog: BasePopupView? = null
        if (onResponseListener.showDialog) {
            val context = this.context
            if (context != null) {
                loadDialog = LoadingDialog.showLoading(context)
            }
        }
        val dialog = loadDialog
        // The emitter runs on Schedulers.io, so the blocking execute calls below stay off the main
        // thread. It emits at most one value or an error and never completes. Any exception thrown
        // inside, such as timeouts, bad URLs or JSON errors, reaches onError through RxJava.
        val disposable = Observable.create<Any?> { subscriber ->

            // 获取当前可用api
            val request =
                Request.Builder().url(Url.BASE_URL).get().build()
            // Every endpoint call first makes this request, so each public method costs two round
            // trips.
            val call = okHttpClient!!.newCall(request)
            val response = call.execute()
            val code = response.code()
            Log.e(TAG, "调用总api")
            // Any status other than 200, including other 2xx codes, fails with the code as the
            // message; a 503 gives Exception("503").
            if (code != 200) {
                response.close()
                subscriber.onError(Exception(code.toString()))
                return@create
            }
            // A missing body yields null, which Gson turns into a null ApiResp that the check
            // below catches.
            val result = response.body()?.string()
            val apiResp = gson.fromJson(result, ApiResp::class.java)

            if (apiResp?.api == null || apiResp.api.isEmpty()) {
                //API列表为空
                subscriber.onError(Exception("api列表为空"))
                return@create
            }

            // The setter writes the entry as JSON into preferences, so the endpoint fields read
            // below, and by later calls, come from that stored copy.
            Url.api = apiResp.api[0]

            if (interfaceName == "getApi") {
                subscriber.onNext(0)
                return@create
            } else {

                // Each case picks the endpoint URL from the stored Api and the Gson target type,
                // which decides what the listener receives.
                val url: String
                val type: Type?
                when (interfaceName) {
                    "checkIp" -> {
                        url = UrlUtil.addOrChangeParam(Url.api.ISFROMMAINLAND, params)
                        type = Boolean::class.java
                    }

                    "register" -> {
                        url = UrlUtil.addOrChangeParam(Url.api.REGIEST, params)
                        type = RegisterResp::class.java
                    }

                    "login" -> {
                        url = UrlUtil.addOrChangeParam(Url.api.LOGIN, params)
                        type = LoginResp::class.java
                    }

                    "logout" -> {
                        url = UrlUtil.addOrChangeParam(Url.api.LOGOUT, params)
                        type = LoginResp::class.java
                    }

                    "forget" -> {
                        url = UrlUtil.addOrChangeParam(Url.api.FORGET, params)
                        type = ForgetPwdResp::class.java
                    }

                    "isLogin" -> {
                        url = UrlUtil.addOrChangeParam(Url.api.ISLOGIN, params)
                        type = CheckLoginResp::class.java
                    }

                    "getJsonChoose" -> {
                        url = UrlUtil.addOrChangeParam(Url.api.SHADOWSOCKS_CHOOSE, params)
                        // A plain Class cannot carry the element type of a List, so a TypeToken
                        // subclass supplies the full generic type.
                        type = object : TypeToken<List<JsonResp?>?>() {}.getType()
                    }

                    "getJsonGlobal" -> {
                        url = UrlUtil.addOrChangeParam(Url.api.SHADOWSOCKS_GLOBAL, params)
                        type = object : TypeToken<List<JsonResp?>?>() {}.getType()
                    }

                    "getPush" -> {
                        url = UrlUtil.addOrChangeParam(Url.api.PUSH, params)
                        type = PushResp::class.java
                    }

                    "getMainDefaultValue" -> {
                        url = UrlUtil.addOrChangeParam(Url.api.MAIN_DEFAULT_VALUE, params)
                        type = MainDefaultValueEntity::class.java
                    }

                    "checkLog" -> {
                        url = UrlUtil.addOrChangeParam(Url.api.CHECK_LOG, params)
                        type = CheckLoginResp::class.java
                    }

                    else -> {
                        // An unlisted name leaves url empty; Request.Builder.url then throws
                        // IllegalArgumentException, which arrives at onFail.
                        url = ""
                        type = null
                    }
                }
                val request2 = Request.Builder().url(url).get().build()
                val call2 = okHttpClient!!.newCall(request2)
                Log.e(TAG, "调用" + interfaceName + "api")
                val response2 = call2.execute()
                val code2 = response2.code()
                if (code2 != 200) {
                    response2.close()
                    subscriber.onError(Exception(code2.toString()))
                    return@create
                }
                // A null body becomes an empty string, which Gson parses to null, so it ends in
                // the 返回数据为空 error branch.
                val result2 = response2.body()?.string() ?: ""
                Log.e(TAG, result2)
                val gsonBean = gson.fromJson<Any>(result2, type)
                if (gsonBean == null) {
                    subscriber.onError(Exception("返回数据为空"))
                } else {

                    subscriber.onNext(gsonBean)
                }
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t ->
                // 如果本弹窗已被销毁,则不进行UI动作
                if (dialog?.popupStatus != PopupStatus.Dismiss && dialog?.popupStatus != PopupStatus.Dismissing) {
                    // With no dialog, popupStatus is null on every check, so the listener always
                    // runs. If the user dismissed the loading dialog, the result is dropped and
                    // neither onResp nor onFinish is called. The cast is unchecked, so T must
                    // match the type chosen in the when block for that endpoint.
                    onResponseListener.onResp(t as T)
                    onResponseListener.onFinish()
                    dialog?.dismiss()
                }
            }) { t ->
                t.printStackTrace()
                // 如果本弹窗已被销毁,则不进行UI动作
                if (dialog?.popupStatus != PopupStatus.Dismiss && dialog?.popupStatus != PopupStatus.Dismissing) {
                    // Failures pass the same dialog gate, then get onFail (a toast by default) and
                    // onFinish.
                    onResponseListener.onFail(t)
                    onResponseListener.onFinish()
                    dialog?.dismiss()
                }
            }
        // Registering under the current context lets disposeAll(context) cancel pending requests,
        // so their callbacks never run after that screen is done.
        disposableMap[this.context]!!.add(disposable)
    }

    interface OnResponseListener<T> {
        fun onResp(resp: T)
    }

    /**
     * showDialog defaults to true, so callers must opt out of the loading dialog explicitly;
     * onFinish runs after either onResp or onFail.
     */
    abstract class OnFinishListener<T>(var showDialog: Boolean = true) :
        OnResponseListener<T> {
        open fun onFinish() {}
        open fun onFail(t: Throwable) {
            t.printStackTrace()
            ToastUtil.toast("网络请求失败,请稍后再试")
        }
    }

    val gson: Gson = GsonBuilder()
        .setLenient()// Json宽松格式化 即更容错 防止Com.Google.Gson.stream.MalformedJsonException
        .create()

    companion object {
        const val TAG = "ApiService"
        var okHttpClient: OkHttpClient? = null
        var instance: ApiService? = null

        // getInstance adds entries and disposeAll removes them; because the keys are Context
        // objects, each screen's requests form one disposable group.
        var disposableMap: MutableMap<Context, CompositeDisposable> = HashMap()

        // Double-checked creation builds the singleton once; every call still registers the
        // context's disposable group and makes that context current.
        fun getInstance(context: Context): ApiService? {
            if (instance == null) {
                synchronized(ApiService::class.java) {
                    if (instance == null) {
                        instance = ApiService(context)
                    }
                }
            }
            instance!!.initDisposableMap(context)
            instance!!.context = context
            return instance
        }

        fun disposeAll(context: Context) {
            // Because the entry is removed before it is disposed, a later request for that context
            // must go through getInstance again to get a fresh group.
            disposableMap.remove(context)?.dispose()
        }
    }
}
