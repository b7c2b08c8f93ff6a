package com.dranetor.fifa.http.entity

/**
 * Answer of register: code "200" on success, else data.error tells why.
 */
data class RegisterResp(var code: String? = null, var data: Data = Data()) {
    data class Data(var error: String? = null)
}
