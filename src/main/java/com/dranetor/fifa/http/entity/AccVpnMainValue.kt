package com.dranetor.fifa.http.entity

/**
 * Part of the default values; the app reads none of its fields.
 */
class AccVpnMainValue
