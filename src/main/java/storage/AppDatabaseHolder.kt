/*
 * Process-wide holder for the Room database, built by initialize and then read through database
 * and dao.
 */
package storage

import android.content.Context
import com.jallevia.myapk.fwa.db.MyAPKDb
import androidx.room.Room

object AppDatabaseHolder {

    private lateinit var db: MyAPKDb

    /**
     * Reading database or dao before initialize throws UninitializedPropertyAccessException from
     * the lateinit field.
     */
    @JvmStatic
    val database: MyAPKDb get() = db

    @JvmStatic
    val dao: ItemDao get() = database.itemDao()

    @JvmStatic
    fun initialize(context: Context) {
        val appCtx = context.applicationContext

        // A schema version change without a migration drops and recreates the tables, losing
        // stored rows.
        this.db = Room
            .databaseBuilder(appCtx, MyAPKDb::class.java, "mapk_db")
            .fallbackToDestructiveMigration()
            .build()
    }

}
