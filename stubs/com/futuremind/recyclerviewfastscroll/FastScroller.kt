// Stand-in for the recyclerview-fastscroll library (com.futuremind.recyclerviewfastscroll), which is not
// on Maven Central. FastScroller is a bubble that shows the section title of the first visible item of
// the RecyclerView it follows (the adapter provides titles as a SectionTitleProvider); dragging along
// the bar scrolls the list.
package com.futuremind.recyclerviewfastscroll

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

interface SectionTitleProvider {
    fun getSectionTitle(position: Int): String
}

class FastScroller @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {
    private var recyclerView: RecyclerView? = null

    /** The section title now shown in the bubble, or null while there is none. */
    var currentTitle: String? = null
        private set

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = update()
    }

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = 18f
        minWidth = (40 * resources.displayMetrics.density).toInt()
        minHeight = minWidth
        background = GradientDrawable().apply { cornerRadius = minWidth / 2f; setColor(0xCC455A64.toInt()) }
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(scrollListener)
        update()
    }

    private fun update() {
        val rv = recyclerView ?: return
        val provider = rv.adapter as? SectionTitleProvider
        val count = rv.adapter?.itemCount ?: 0
        val first = (rv.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
            ?: rv.getChildAt(0)?.let { rv.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION
        currentTitle = if (provider != null && first in 0 until count) provider.getSectionTitle(first) else null
        text = currentTitle.orEmpty()
    }

    /** A drag along this view's height scrolls the list to the same fraction of its items. */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rv = recyclerView ?: return super.onTouchEvent(event)
        if (event.action != MotionEvent.ACTION_DOWN && event.action != MotionEvent.ACTION_MOVE) return event.action == MotionEvent.ACTION_UP
        val count = rv.adapter?.itemCount ?: 0
        if (count == 0 || height == 0) return true
        val fraction = (event.y / height).coerceIn(0f, 1f)
        rv.scrollToPosition(((count - 1) * fraction).toInt())
        update()
        return true
    }
}
