// Stand-in for the shadowsocks core library (com.kyle.shadowsocks.core), which can't be had here:
// profiles are kept in memory, in insertion order, with ids counting up from 1.
package com.kyle.shadowsocks.core.database

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.io.InputStream

object ProfileManager {
    private val profiles = mutableListOf<Profile>()
    private var nextId = 1L

    /** Each stream holds one shadowsocks config object or an array of them; [replace] drops all earlier profiles. */
    fun createProfilesFromJson(jsons: Sequence<InputStream>, replace: Boolean = false) {
        val parsed = jsons.flatMap { stream ->
            when (val value = JSONTokener(stream.bufferedReader().use { it.readText() }).nextValue()) {
                is JSONObject -> listOf(value)
                is JSONArray -> (0 until value.length()).mapNotNull { value.optJSONObject(it) }
                else -> emptyList()
            }
        }.mapNotNull(::toProfile).toList()
        if (replace) profiles.clear()
        for (profile in parsed) {
            profile.id = nextId++
            profiles += profile
        }
    }

    private fun toProfile(json: JSONObject): Profile? {
        if (json.isNull("server") || json.isNull("server_port")) return null
        return Profile().apply {
            host = json.getString("server")
            remotePort = json.getInt("server_port")
            password = json.optString("password", password)
            method = json.optString("method", method)
            name = if (json.isNull("remarks")) null else json.getString("remarks")
            json.optJSONObject("proxy_apps")?.let { apps ->
                proxyApps = apps.optBoolean("enabled")
                bypass = apps.optBoolean("bypass")
                val list = apps.optJSONArray("android_list")
                if (list != null) individual = (0 until list.length()).joinToString("\n") { list.getString(it) }
            }
        }
    }

    /** All profiles in insertion order, or null when there are none. */
    fun getAllProfiles(): List<Profile>? = profiles.toList().ifEmpty { null }

    fun getProfile(id: Long): Profile? = profiles.firstOrNull { it.id == id }
}
