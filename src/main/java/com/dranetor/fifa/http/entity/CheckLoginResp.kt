package com.dranetor.fifa.http.entity

/**
 * Answer of isLogin and checkLog: code 200 on success, data carries the answer.
 */
data class CheckLoginResp(var code: Int = 0, var msg: String? = null, var data: String? = null)
