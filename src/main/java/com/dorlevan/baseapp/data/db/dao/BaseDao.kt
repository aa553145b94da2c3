/*
 * Insert methods that DAOs inherit; when a primary key already exists, the stored row is replaced
 * by the new one.
 */
package com.dorlevan.baseapp.data.db.dao

import androidx.room.Insert
import androidx.room.OnConflictStrategy

abstract class BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(item: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(items: List<T>)
}
