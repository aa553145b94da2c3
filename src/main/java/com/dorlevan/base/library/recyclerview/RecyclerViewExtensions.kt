package com.dorlevan.base.library.recyclerview

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A vertical grid; spanSize, when given, tells how many of the spans a position takes. */
fun RecyclerView.setVerticalGridLayoutManager(spanCount: Int, spanSize: ((position: Int) -> Int)? = null) {
    layoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false).apply {
        spanSize?.let {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) = it(position)
            }
        }
    }
}
