package com.dorlevan.baseapp.common.eventbus

import com.dorlevan.baseapp.data.model.Image

/** Posted when [item] was liked or unliked; [items] is the stored favourites list after it. */
class Favorites(val items: List<Image>?, val item: Image)
