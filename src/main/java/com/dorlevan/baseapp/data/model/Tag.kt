package com.dorlevan.baseapp.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dorlevan.base.library.recyclerview.RVModel
import java.util.Date

/** A category or collection of images; synced from Firestore into Room. */
@Entity
data class Tag(
    @PrimaryKey var name: String = "",
    var type: String? = null,
    var imageUrl: String? = null,
    var packageName: String? = null,
    var appKeys: List<String>? = null,
    var timeStamp: Date? = null
) : RVModel
