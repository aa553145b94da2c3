package com.dorlevan.baseapp.data

import com.dorlevan.base.util.BaseUtils
import com.dorlevan.baseapp.data.model.App
import com.dorlevan.baseapp.data.model.Image

/**
 * What the screens share: the current config in memory; favourites, watched items, the rate count
 * and the access token stored, so they outlive a restart. The lists are read back as new
 * ArrayLists, which the callers change and write back.
 */
object CacheSource {
    var currentApp: App? = null
    var isHaveFavoritesTab = true

    var favorites: List<Image>?
        get() = ArrayList(BaseUtils.getStorage().get<List<Image>>("favorites") ?: emptyList())
        set(value) {
            BaseUtils.getStorage().put("favorites", value)
        }

    var watchedItems: List<Image>?
        get() = ArrayList(BaseUtils.getStorage().get<List<Image>>("watched_items") ?: emptyList())
        set(value) {
            BaseUtils.getStorage().put("watched_items", value)
        }

    var rateCount: Int?
        get() = BaseUtils.getStorage().get("rate_count", 0)
        set(value) {
            BaseUtils.getStorage().put("rate_count", value)
        }

    var accessToken: String?
        get() = BaseUtils.getStorage().get("access_token")
        set(value) {
            BaseUtils.getStorage().put("access_token", value)
        }
}
