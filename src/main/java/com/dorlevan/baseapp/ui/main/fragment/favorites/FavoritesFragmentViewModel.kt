/*
 * Hands the cached favourites to the base list synchronously as one final page, or an empty list
 * when none are stored.
 */
package com.dorlevan.baseapp.ui.main.fragment.favorites

import com.dorlevan.base.base.BaseListViewModel
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.data.CacheSource

/** The stored favourites. */
class FavoritesFragmentViewModel : BaseListViewModel() {
    override fun loadPage(page: Int, done: (list: List<RVModel>, hasMore: Boolean) -> Unit) =
        done(CacheSource.favorites.orEmpty(), false)
}
