/*
 * A plain AppCompatTextView that layouts can inflate through its overloaded constructors.
 */
package com.dranetor.fifa.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class BaseTextVew @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
