/*
 * Preference key strings shared across the app for login state, stored credentials, API choice and
 * proxy mode.
 */
package com.dranetor.fifa

object Constants {
    /**
     * 登录过
     */
    const val IS_LOGIN = "isLogin"

    /**
     * 登录返回的参数
     */
    const val LOGIN_RESP = "loginResp"

    /**
     * 用户名
     */
    const val KEY_USERNAME = "userName"

    /**
     * 密码
     */
    const val KEY_PWD = "password"

    /**
     * 接口
     */
    const val KEY_API = "api"

    /**
     * 模式
     */
    const val KEY_MODE = "mode"
}
