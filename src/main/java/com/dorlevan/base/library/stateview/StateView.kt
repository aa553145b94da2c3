/*
 * Adds a progress view and an empty view over the RecyclerView it wraps and drives them from a
 * BaseListViewModel. start, called after inflation, observes itemList and hooks end-of-list
 * scrolling to loadMore. It also starts the first load when no list is held yet. Each posted list
 * then goes to onSuccess, which swaps the adapter's rows and picks which overlay shows.
 */
package com.dorlevan.base.library.stateview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dorlevan.base.base.BaseListViewModel
import com.dorlevan.base.extensions.setGone
import com.dorlevan.base.extensions.setVisible
import com.dorlevan.base.library.recyclerview.RVAdapter
import com.dorlevan.base.library.recyclerview.RVModel

/**
 * Wraps a list's RecyclerView: shows a loading view until the first page, an empty view when the
 * list is empty, and asks the view model for the next page when the list is scrolled to its end.
 */
class StateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val loading = ProgressBar(context)
    private val empty = TextView(context).apply { text = "Nothing here yet" }
    private var viewModel: BaseListViewModel? = null
    private var onRefresh: (() -> Unit)? = null

    /**
     * Searched on each access; with no RecyclerView child, start adds no scroll hook and onSuccess
     * returns before touching any view.
     */
    private val recyclerView: RecyclerView? get() = (0 until childCount).map { getChildAt(it) }.firstOrNull { it is RecyclerView } as RecyclerView?

    @Suppress("UNCHECKED_CAST")
    private val adapter: RVAdapter<RVModel>? get() = recyclerView?.adapter as? RVAdapter<RVModel>

    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(loading, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(empty, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        empty.setGone()
        // invoke returns Unit, never null, so the view model reloads only when refresh gave no
        // block.
        empty.setOnClickListener { onRefresh?.invoke() ?: viewModel?.refresh() }
    }

    fun start(viewModel: BaseListViewModel) {
        this.viewModel = viewModel
        // Without a view tree owner the context must be a LifecycleOwner, or the cast throws.
        val owner = findViewTreeLifecycleOwner() ?: context as LifecycleOwner
        viewModel.itemList.observe(owner) { it?.let { list -> onSuccess(list, true) } }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires on every scroll event at the bottom; BaseListViewModel ignores the call
                // while a page loads or when no more pages follow.
                if (!recyclerView.canScrollVertically(1)) viewModel.loadMore()
            }
        })
        if (viewModel.itemList.value == null) {
            loading.setVisible()
            viewModel.refresh()
        }
    }

    /** Runs the block instead of a plain reload when the empty view is tapped. */
    fun refresh(block: () -> Unit) {
        onRefresh = block
    }

    fun onSuccess(list: List<RVModel>?, replace: Boolean) {
        val adapter = adapter ?: return
        loading.setGone()
        if (replace) adapter.replace(list) else list?.let {
            // E.g. 20 rows plus 10 new: start is 20 and positions 20 to 29 are inserted into the
            // adapter's live list.
            val start = adapter.list.size
            adapter.list.addAll(it)
            adapter.notifyItemRangeInserted(start, it.size)
        }
        adapter.displayLoadingRow(viewModel?.hasMore == true)
        if (adapter.list.isEmpty()) empty.setVisible() else empty.setGone()
    }
}
