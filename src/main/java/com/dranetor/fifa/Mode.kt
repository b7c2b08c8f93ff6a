/*
 * Two proxy modes, each with an integer code, a display label and an icon; the companion persists
 * the chosen code and maps a stored code back to a Mode.
 */
package com.dranetor.fifa

import com.dranetor.fifa.utils.PreferenceHelper

enum class Mode(
    var mode: Int,
    var str: String,
    var img: Int
) {
    GLOBAL(1, "全应用模式", R.mipmap.icon_home_mode_global),
    SHUNT_FLOW(2, "分应用模式", R.mipmap.icon_flow);

    companion object {
        private var curMode: Mode? = null

        /**
         * Linear scan by code; an unknown code such as 3 falls back to GLOBAL.
         */
        private fun getMode(mode: Int): Mode {
            for (value in values()) {
                if (value.mode == mode) {
                    return value
                }
            }
            return GLOBAL
        }

        /**
         * Caches the mode in curMode and persists its code under KEY_MODE; a null value passes
         * null to PreferenceHelper.write.
         */
        fun setCurMode(value: Mode?) {
            curMode = value
            PreferenceHelper.write(Constants.KEY_MODE, value?.mode)
        }

        fun getCurMode(): Mode {
            // Reads the stored code on every call; with none stored it is GLOBAL.
            return getMode(PreferenceHelper.readInt(Constants.KEY_MODE, GLOBAL.mode))
        }
    }

}
