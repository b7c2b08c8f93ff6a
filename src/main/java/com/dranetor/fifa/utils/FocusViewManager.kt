/*
 * On TV devices only, makes views focusable and dims each while it holds focus, restoring full
 * opacity when focus leaves.
 */
package com.dranetor.fifa.utils

import android.view.View
import com.dranetor.fifa.BaseApp

object FocusViewManager {

    val focusAlpha = 0.8f

    fun setFocus(vararg views: View) {
        if (TVManager.isTv(BaseApp.instance)) {
            views.forEach {
                it.isFocusable = true
                // Replaces any focus listener already set on the view.
                it.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        it.alpha = focusAlpha
                    } else {
                        it.alpha = 1f

                    }
                }
            }
        }
    }

}
