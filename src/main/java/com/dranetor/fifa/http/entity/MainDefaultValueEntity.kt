/*
 * Holds an app record string and optional nullable settings defaulting to null.
 */
package com.dranetor.fifa.http.entity

data class MainDefaultValueEntity(
    var app_record: String?,
    var acc_vpn_main_value: AccVpnMainValue? = null,
    var network_check_frequency: Int? = null,
)
