package com.dranetor.fifa.http.entity

/**
 * Push info: whether a fullscreen ad is shown, its text and for how many seconds.
 */
data class PushResp(
    var code: Int = 0,
    var msg: String? = null,
    var fullscreen_ad: Boolean = false,
    var ad_text: String? = null,
    var ad_time: Int = 0
)
