/*
 * Reads and writes one private preferences file, which is looked up again on every call.
 */
package core.common.util

import android.content.Context
import android.content.SharedPreferences
import com.app.base.App

object SpUtils {
    private fun sp(): SharedPreferences = App.getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)

    fun put(key: String, value: Any) {
        val editor = sp().edit()
        // Only Boolean and Int keep their type; anything else, e.g. a Long 5, is stored as the
        // text "5" and must be read with getString.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply changes the in-memory values at once and writes the file in the background.
        editor.apply()
    }

    fun getInt(key: String): Int = sp().getInt(key, 0)

    fun getString(key: String): String? = sp().getString(key, null)
}
