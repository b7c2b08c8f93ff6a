/*
 * Signs in again once a minute with the stored account and calls the handler when the answer shows
 * the membership has ended. The timer starts at construction on RxJava's computation scheduler and
 * delivers on the main thread. Polling goes on until the owner calls stop(), so the handler can
 * fire on every tick while the account stays expired.
 */
package com.dranetor.fifa.utils

import android.content.Context
import com.dranetor.fifa.http.ApiService
import com.dranetor.fifa.http.entity.LoginResp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Checks the signed-in membership every minute, from its creation until stop(), and tells the
 * handler once it has run out.
 */
class OverDateUtil(val context: Context, val handler: OnCheckOverDateHandler) {
    /**
     * The first tick comes after one minute, then one each minute; MainActivityTest drives it with
     * a TestScheduler in place of the computation scheduler.
     */
    private val timer: Disposable = Observable.interval(1, 1, TimeUnit.MINUTES)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { check() }

    private fun check() {
        val userName = UserManager.getUserName()
        // With no stored user name the tick is skipped and no request is sent.
        if (userName.isEmpty()) return
        ApiService.getInstance(context)?.login(userName, UserManager.getPassword(), object : ApiService.OnFinishListener<LoginResp>(false) {
            override fun onResp(loginResp: LoginResp) {
                // Only an answer with code 200 whose expiry has passed counts; a failed request is
                // ignored by the empty onFail.
                if (loginResp.isOk() && loginResp.isExpire()) {
                    handler.onOverDate()
                }
            }

            override fun onFail(t: Throwable) {
            }
        })
    }

    fun stop() {
        timer.dispose()
    }

    interface OnCheckOverDateHandler {
        fun onOverDate()
    }
}
