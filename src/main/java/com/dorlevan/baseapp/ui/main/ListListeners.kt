package com.dorlevan.baseapp.ui.main

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorlevan.base.library.recyclerview.RVListener
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.common.eventbus.Favorites
import com.dorlevan.baseapp.data.CacheSource
import com.dorlevan.baseapp.data.model.Image
import com.dorlevan.baseapp.ui.detail.DetailActivity
import com.dorlevan.baseapp.ui.main.fragment.home.FeaturedVPA
import com.like.LikeButton
import com.like.OnLikeListener
import org.greenrobot.eventbus.EventBus

/** Tells the list's listener which row of the list was tapped. */
open class ImageClickListener(
    private val holder: RecyclerView.ViewHolder,
    private val listener: RVListener?,
    private val modelList: List<RVModel>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener?.onListInteraction(modelList, holder.bindingAdapterPosition)
    }
}

class DoubleClickListener(holder: RecyclerView.ViewHolder, listener: RVListener?, modelList: List<RVModel>) :
    ImageClickListener(holder, listener, modelList)

/**
 * Stores the like or unlike and posts it on EventBus. The adapter that the like came from is
 * flagged, so its own screen, already up to date, lets the event pass once.
 */
class ImageLikeListener(private val holder: RecyclerView.ViewHolder, private val model: Image) : OnLikeListener {
    override fun liked(likeButton: LikeButton) = update(true)

    override fun unLiked(likeButton: LikeButton) = update(false)

    private fun update(liked: Boolean) {
        model.favorited = liked
        val favorites = (CacheSource.favorites as? ArrayList<Image>)?.apply {
            remove(model)
            if (liked) add(model)
        }
        CacheSource.favorites = favorites
        (holder.bindingAdapter as? ItemRVA)?.isCurrentPage = true
        EventBus.getDefault().post(Favorites(favorites, model))
    }
}

/** Opens Detail on the slider's images at the tapped one. */
class SliderItemListener(private val holder: RecyclerView.ViewHolder) : FeaturedVPA.ViewPagerClickListener {
    override fun onClickViewPager(items: ArrayList<Image>, position: Int) =
        DetailActivity.start(holder.itemView.context, items, items[position].name)
}
