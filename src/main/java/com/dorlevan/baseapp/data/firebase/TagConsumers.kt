package com.dorlevan.baseapp.data.firebase

import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.data.model.Tag
import io.reactivex.functions.Consumer
import timber.log.Timber

/** Saves the fetched tags; the next sync then asks only for tags newer than the newest saved. */
class SaveTagsConsumer(private val tagUseCase: TagUseCase) : Consumer<List<Tag>> {
    override fun accept(tags: List<Tag>) {
        tagUseCase.save(tags)
        tags.mapNotNull { it.timeStamp?.time }.maxOrNull()?.let { Config.TAG_TIMESTAMP = it }
    }
}

object LogTagsConsumer : Consumer<List<Tag>> {
    override fun accept(tags: List<Tag>) {
        Timber.d("tags synced: ${tags.size}")
    }
}
