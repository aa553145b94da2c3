/*
 * Declares the Room database of App and Tag rows, reached through its two DAOs, plus converters
 * that store list, date and Ads fields as single columns.
 */
package com.dorlevan.baseapp.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.dorlevan.baseapp.data.db.dao.AppDao
import com.dorlevan.baseapp.data.db.dao.TagDao
import com.dorlevan.baseapp.data.model.Ads
import com.dorlevan.baseapp.data.model.App
import com.dorlevan.baseapp.data.model.Tag
import com.google.gson.Gson
import java.util.Date

@Database(entities = [App::class, Tag::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun appDao(): AppDao
    abstract fun tagDao(): TagDao
}

/** Lists are stored comma-joined, so a one-element list is stored as its element. */
class Converters {
    private val gson = Gson()

    @TypeConverter
    fun fromList(list: List<String>?) = list?.joinToString(",")

    @TypeConverter
    fun toList(value: String?) = value?.split(",")

    @TypeConverter
    fun fromDate(date: Date?) = date?.time

    @TypeConverter
    fun toDate(value: Long?) = value?.let { Date(it) }

    @TypeConverter
    fun fromAds(ads: Ads?): String? = ads?.let { gson.toJson(it) }

    @TypeConverter
    fun toAds(value: String?): Ads? = value?.let { gson.fromJson(it, Ads::class.java) }
}
