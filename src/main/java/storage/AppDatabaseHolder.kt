package storage

import android.content.Context
import com.jallevia.myapk.fwa.db.MyAPKDb
import i3.t_2

object AppDatabaseHolder {

    /**
     * Reading database or dao before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var db: MyAPKDb

    @JvmStatic
    val database: MyAPKDb get() = db

    @JvmStatic
    val dao: ItemDao get() = database.dao()

    @JvmStatic
    fun initialize(context: Context) {
        // The application context keeps the database from holding onto an Activity.
        val appCtx = context.applicationContext

        this.db = t_2
            .a(appCtx, MyAPKDb::class.java, "mapk_db")
            .e()
            .d() as MyAPKDb
    }

}
