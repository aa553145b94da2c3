package com.dorlevan.baseapp.data.firebase

import com.dorlevan.baseapp.data.db.dao.TagDao
import com.dorlevan.baseapp.data.model.Tag

/** The tags in Room: saved by the sync, read by the Categories and Collections tabs. */
class TagUseCase(private val tagDao: TagDao) {
    fun save(tags: List<Tag>) = tagDao.insertAll(tags)

    fun categories() = tagDao.selectCategories()

    fun collections() = tagDao.selectCollections()
}
