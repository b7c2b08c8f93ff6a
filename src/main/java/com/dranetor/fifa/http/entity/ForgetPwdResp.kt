/*
 * Holds a result code and a message, which stay 0 and null when absent.
 */
package com.dranetor.fifa.http.entity

data class ForgetPwdResp(var code: Int = 0, var msg: String? = null)
