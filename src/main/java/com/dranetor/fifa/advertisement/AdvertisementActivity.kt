/*
 * Runs a startup screen that makes two chained requests: it fetches push data first, then the main
 * default values, and only the second callback decides where to go. That callback stores a
 * network-check value in NetUtils and the push data in UserManager. It then either starts the
 * fullscreen advertisement through initAd or hands off to UserManager.skip. A failure in either
 * request, or a timeout during ad setup, ends in toMain, so every path leaves this screen through
 * UserManager.skip.
 */
package com.dranetor.fifa.advertisement

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.dranetor.fifa.R
import com.dranetor.fifa.http.ApiService
import com.dranetor.fifa.http.entity.MainDefaultValueEntity
import com.dranetor.fifa.http.entity.PushResp
import com.dranetor.fifa.utils.NetUtils
import com.dranetor.fifa.utils.UserManager
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class AdvertisementActivity : AppCompatActivity() {
    var disposable: Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advertisement)
        ApiService.getInstance(this@AdvertisementActivity)?.getPush(object :
            ApiService.OnFinishListener<PushResp?>(false) {
            override fun onResp(t: PushResp?) {
                ApiService.getInstance(this@AdvertisementActivity)?.getMainDefaultValue(object :
                    ApiService.OnFinishListener<MainDefaultValueEntity?>() {
                    override fun onResp(t1: MainDefaultValueEntity?) {
                        // The frequency is scaled by 1000, so a value of 5 becomes 5000L. The !!
                        // throws if the entity or its field is null.
                        NetUtils.timeOut = t1?.network_check_frequency!! * 1000L
                        // pushInfo must be stored before the check below, because initAd reads it
                        // back from UserManager.
                        UserManager.pushInfo = t
                        if (UserManager.canGoFullscreenAdvertisement()) {
                            initAd()
                        } else {
                            UserManager.skip(this@AdvertisementActivity)
                        }
                    }

                    override fun onFail(t: Throwable) {
                        toMain()
                    }

                })
            }

            override fun onFail(t: Throwable) {
                toMain()
            }
        })
    }

    fun initAd() {
        var res = UserManager.pushInfo
        // With no push data there is nothing to show, so the screen skips straight on.
        if (res == null) {
            UserManager.skip(this)
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    // If initAd1 has not finished within 30000 ms, withTimeout throws. The catch
                    // below handles that and any other exception the same way, by going to toMain.
                    withTimeout(30000) {
                        initAd1(this@AdvertisementActivity, res)
                    }
                } catch (e: Exception) {
                    Log.e("e", "超时了")
                    e.printStackTrace()
                    toMain()
                }
            }
        }
    }

    fun toMain() {
        // The safe call makes this a no-op while disposable is still null.
        disposable?.dispose()
        UserManager.skip(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ApiService.disposeAll(this)
    }
}
