/*
 * Holds twenty nullable, mutable strings as one record whose equality, hashing, copy and toString
 * span every field.
 */
package com.dranetor.fifa.http.entity

/**
 * No defaults: callers must pass all twenty, null allowed.
 */
data class Api(
    var ACCOUNT: String?,
    var AGGREMENT: String?,
    var FORGET: String?,
    var HELP: String?,
    var INVITATION_REWARD: String?,
    var ISLOGIN: String?,
    var LOGIN: String?,
    var LOGOUT: String?,
    var PAY: String?,
    var PAY_HISTORY: String?,
    var PRIVACY: String?,
    var PROXY: String?,
    var REGIEST: String?,
    var SHADOWSOCKS_CHOOSE: String?,
    var SHADOWSOCKS_GLOBAL: String?,
    var URL: String?,
    var ISFROMMAINLAND: String?,
    var PUSH: String?,
    var MAIN_DEFAULT_VALUE: String?,
    var CHECK_LOG: String?
)
