// Stand-in for the LikeButton widget library (com.like), which is not on Maven Central.
// An ImageView showing a heart: filled red when liked, outlined when not; a click toggles the state
// and tells the OnLikeListener.
package com.like

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

interface OnLikeListener {
    fun liked(likeButton: LikeButton)
    fun unLiked(likeButton: LikeButton)
}

/**
 * Extends ImageView in this stub, whereas the library's LikeButton is a FrameLayout that holds its
 * icon and animation views.
 */
class LikeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {
    private var liked = false
    private var listener: OnLikeListener? = null
    private val heart = HeartDrawable()

    init {
        isClickable = true
        setImageDrawable(heart)
    }

    fun setLiked(status: Boolean?) {
        liked = status == true
        heart.filled = liked
        contentDescription = if (liked) "liked" else "not liked"
    }

    fun isLiked(): Boolean = liked

    fun setOnLikeListener(likeListener: OnLikeListener?) {
        listener = likeListener
    }

    /**
     * The state flips and the listener is called with no animation, unlike the library, which
     * plays a burst animation when the button is liked.
     */
    override fun performClick(): Boolean {
        if (isEnabled) {
            setLiked(!liked)
            listener?.let { if (liked) it.liked(this) else it.unLiked(this) }
        }
        return super.performClick()
    }

    private class HeartDrawable : Drawable() {
        var filled = false
            set(value) { field = value; invalidateSelf() }
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeJoin = Paint.Join.ROUND }
        private val path = Path()

        override fun draw(canvas: Canvas) {
            val b = bounds
            val w = b.width().toFloat()
            val h = b.height().toFloat()
            val stroke = minOf(w, h) / 12f
            paint.style = if (filled) Paint.Style.FILL_AND_STROKE else Paint.Style.STROKE
            paint.strokeWidth = stroke
            paint.color = if (filled) 0xFFE53935.toInt() else 0xFFFFFFFF.toInt()
            // Two arcs meeting at the top centre, closing to a point at the bottom.
            val l = b.left + stroke
            val t = b.top + stroke
            val r = b.right - stroke
            val bottom = b.bottom - stroke
            val cx = (l + r) / 2f
            val ih = bottom - t
            path.reset()
            path.moveTo(cx, bottom)
            path.cubicTo(l - (r - l) * 0.1f, t + ih * 0.55f, l + (r - l) * 0.05f, t - ih * 0.1f, cx, t + ih * 0.25f)
            path.cubicTo(r - (r - l) * 0.05f, t - ih * 0.1f, r + (r - l) * 0.1f, t + ih * 0.55f, cx, bottom)
            path.close()
            canvas.drawPath(path, paint)
        }

        override fun setAlpha(alpha: Int) { paint.alpha = alpha }
        override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
        override fun getIntrinsicWidth() = 48
        override fun getIntrinsicHeight() = 48
    }
}
