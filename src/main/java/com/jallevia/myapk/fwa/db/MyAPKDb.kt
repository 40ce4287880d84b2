package com.jallevia.myapk.fwa.db

import i3.u_2
import storage.ItemDao

/**
 * Subclasses supply the ItemDao that this database hands out.
 */
abstract class MyAPKDb : u_2() {
    abstract val dao: ItemDao
}
