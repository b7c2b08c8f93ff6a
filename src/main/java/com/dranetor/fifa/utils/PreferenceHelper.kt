/*
 * Reads and writes the app's private SharedPreferences file "fifa". write picks the typed setter
 * from the value's runtime type and stores any other value as its toString().
 */
package com.dranetor.fifa.utils

import android.content.Context
import android.content.SharedPreferences
import com.dranetor.fifa.BaseApp

/**
 * The app's stored values; writing null removes the key.
 */
object PreferenceHelper {
    /**
     * Fetched on each access through BaseApp.instance, so the application must already exist.
     */
    private val preferences: SharedPreferences
        get() = BaseApp.instance.getSharedPreferences("fifa", Context.MODE_PRIVATE)

    fun write(key: String, value: Any?) {
        val editor = preferences.edit()
        when (value) {
            null -> editor.remove(key)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply() writes to disk in the background, but reads in the same process see the new
        // value at once.
        editor.apply()
    }

    fun readString(key: String): String? = preferences.getString(key, null)

    fun readInt(key: String, defValue: Int): Int = preferences.getInt(key, defValue)
}
