/*
 * Room database base class whose single accessor hands out the ItemDao.
 */
package com.jallevia.myapk.fwa.db

import androidx.room.RoomDatabase
import storage.ItemDao

abstract class MyAPKDb : RoomDatabase() {
    abstract fun itemDao(): ItemDao
}
