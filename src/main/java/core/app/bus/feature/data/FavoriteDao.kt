/*
 * Opens the favourites database anew for every call and closes it afterwards. The database has one
 * TEXT table whose column order, held in COLUMNS, is shared by the create statement, insert and
 * getAll. Lookup and delete pick rows with WHERE on city code and line id, and isCollected is
 * built on getCreateTime.
 */
package core.app.bus.feature.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.app.base.App
import core.app.bus.feature.entity.FavoriteItem

/** The favourite bus lines, kept in SQLite; a line is known by its city code and line id. */
object FavoriteDao {
    private const val TABLE = "favorite"
    private const val WHERE = "cityCode = ? AND busLin_id = ?"
    /**
     * insert pairs values with names by index and getAll reads cursor columns by the same index,
     * so this order must match the FavoriteItem fields as listed there.
     */
    private val COLUMNS = arrayOf("busLin_name", "busLin_id", "start_name", "end_name", "cityCode", "create_time")

    private class Helper(context: Context) : SQLiteOpenHelper(context, "favorite.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // Joins the names into "busLin_name TEXT, busLin_id TEXT, …, create_time TEXT".
            db.execSQL("CREATE TABLE $TABLE (${COLUMNS.joinToString(" TEXT, ")} TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    /**
     * Each call builds a helper, runs block on a writable database and closes the helper on
     * return, so block must not keep the database or an open cursor past it.
     */
    private fun <T> withDb(block: (SQLiteDatabase) -> T): T = Helper(App.getContext()).use { block(it.writableDatabase) }

    fun isCollected(cityCode: String, busLineId: String): Boolean = getCreateTime(cityCode, busLineId) != null

    /** When the line was saved, or null when it is not saved. */
    fun getCreateTime(cityCode: String, busLineId: String): String? = withDb { db ->
        db.query(TABLE, arrayOf("create_time"), WHERE, arrayOf(cityCode, busLineId), null, null, null).use {
            // A saved row whose create_time is null gives "" instead of null, so isCollected still
            // reports that row as saved.
            if (it.moveToFirst()) it.getString(0) ?: "" else null
        }
    }

    fun insert(item: FavoriteItem) {
        val values = ContentValues()
        listOf(item.busLin_name, item.busLin_id, item.start_name, item.end_name, item.cityCode, item.create_time)
            .forEachIndexed { i, value -> values.put(COLUMNS[i], value) }
        withDb { it.insert(TABLE, null, values) }
    }

    fun delete(item: FavoriteItem) {
        // Null ids are sent as empty strings, which match only rows holding empty text.
        withDb { it.delete(TABLE, WHERE, arrayOf(item.cityCode ?: "", item.busLin_id ?: "")) }
    }

    /** All saved lines, newest first. */
    fun getAll(): MutableList<FavoriteItem> = withDb { db ->
        db.query(TABLE, COLUMNS, null, null, null, null, "create_time DESC, rowid DESC").use {
            // Rows arrive ordered by create_time compared as text, and ties put the later rowid
            // first; each row is rebuilt by column index.
            val list = mutableListOf<FavoriteItem>()
            while (it.moveToNext()) {
                list.add(FavoriteItem(it.getString(0), it.getString(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5)))
            }
            list
        }
    }
}
