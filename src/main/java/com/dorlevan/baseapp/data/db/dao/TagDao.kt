package com.dorlevan.baseapp.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.dorlevan.baseapp.data.model.Tag

@Dao
abstract class TagDao : BaseDao<Tag>() {
    /**
     * Unlike selectCategories, collections are not filtered by app key.
     */
    @Query("select * from Tag where (type='collection' or type='photo' or type='video' or type='doubleCollection')")
    abstract fun selectCollections(): List<Tag>

    /**
     * Matches all three category types, limited to rows whose comma-joined app keys hold the given
     * key.
     */
    @Query("select * from Tag where (type='category' or type='categoryPhoto' or type='categoryVideo') and instr(',' || appKeys || ',', ',' || :appKey || ',') > 0")
    abstract fun selectCategories(appKey: String = "pitbull"): List<Tag>

    @Query("delete from Tag")
    abstract fun deleteAll()
}
