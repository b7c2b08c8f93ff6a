// Stand-in for the ad service, which can't be had here: it shows the push's ad text on
// activity_advertisement, counts down its time, then goes on to the main screen.
package com.dranetor.fifa.advertisement

import android.app.Activity
import android.widget.TextView
import com.dranetor.fifa.R
import com.dranetor.fifa.http.entity.PushResp
import com.dranetor.fifa.utils.UserManager
import kotlinx.coroutines.delay

suspend fun initAd1(activity: Activity, push: PushResp) {
    activity.findViewById<TextView>(R.id.tvAd).text = push.ad_text
    for (left in push.ad_time downTo 1) {
        activity.findViewById<TextView>(R.id.tvAdTime).text = "${left}s"
        delay(1000)
    }
    UserManager.skip(activity)
}
