/*
 * Room queries for App rows: load the row whose id matches an app key, which defaults to a fixed
 * key, or delete all rows.
 */
package com.dorlevan.baseapp.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.dorlevan.baseapp.data.model.App

@Dao
abstract class AppDao : BaseDao<App>() {
    @Query("select * from App where id=:appKey")
    abstract fun selectCurrentApp(appKey: String = "pitbull"): App

    @Query("delete from App")
    abstract fun deleteAll()
}
