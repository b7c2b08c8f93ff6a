package com.dranetor.fifa.http

import com.dranetor.fifa.Constants
import com.dranetor.fifa.http.entity.Api
import com.dranetor.fifa.utils.PreferenceHelper
import com.google.gson.Gson

object Url {
    // The setting fifa.baseUrl points it at another server, such as the API stand-in on this machine.
    val BASE_URL: String
        get() = System.getProperty("fifa.baseUrl") ?: "https://app.example/biz/android/eth_api.php"
    var gson = Gson() // 需要全局gson 用于保存可用域名信息

    var api: Api
        get() {
            val string = PreferenceHelper.readString(Constants.KEY_API)
            return gson.fromJson(string, Api::class.java)
        }
        set(api) = PreferenceHelper.write(Constants.KEY_API, gson.toJson(api))
}
