// Stand-in for the SmileRating widget library (com.hsalf.smilerating), which is not on Maven Central.
// A row of five tappable faces rated 1 (worst) to 5 (best); the picked one is highlighted, and the
// listener hears each pick. rating is 0 until something is picked.
package com.hsalf.smilerating

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

class SmileRating @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    fun interface OnRatingSelectedListener {
        fun onRatingSelected(level: Int, reselected: Boolean)
    }

    var rating = 0
        private set
    private var listener: OnRatingSelectedListener? = null
    private val faces = (1..5).map { level ->
        TextView(context).apply {
            text = level.toString()
            textSize = 20f
            gravity = Gravity.CENTER
            contentDescription = "rating $level"
            setOnClickListener { setSelectedSmile(level) }
        }
    }

    init {
        orientation = HORIZONTAL
        faces.forEach { addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
        highlight()
    }

    fun setOnRatingSelectedListener(listener: OnRatingSelectedListener?) {
        this.listener = listener
    }

    /** Picks a level from 1 to 5, as a tap on that face does. */
    fun setSelectedSmile(level: Int) {
        require(level in 1..5) { "level must be 1..5, was $level" }
        val reselected = level == rating
        rating = level
        highlight()
        listener?.onRatingSelected(level, reselected)
    }

    private fun highlight() = faces.forEachIndexed { i, face ->
        val picked = i + 1 == rating
        face.setTextColor(if (picked) Color.WHITE else Color.DKGRAY)
        face.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(if (picked) COLORS[i] else Color.TRANSPARENT)
            setStroke(2, COLORS[i])
        }
    }

    private companion object {
        val COLORS = intArrayOf(0xFFE53935.toInt(), 0xFFFB8C00.toInt(), 0xFFFDD835.toInt(), 0xFF7CB342.toInt(), 0xFF43A047.toInt())
    }
}
