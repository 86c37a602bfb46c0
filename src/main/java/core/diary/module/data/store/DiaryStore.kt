package core.diary.module.data.store

import android.content.Context
import com.app.base.App
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import core.diary.module.data.model.DiaryItem

/** All diaries, kept as one JSON list in SharedPreferences and read afresh on each call. */
object DiaryStore {
    private const val KEY = "diaries"

    private fun prefs() = App.getContext().getSharedPreferences("diary_store", Context.MODE_PRIVATE)

    fun getAll(): List<DiaryItem> {
        val json = prefs().getString(KEY, null) ?: return emptyList()
        return Gson().fromJson(json, object : TypeToken<List<DiaryItem>>() {}.type)
    }

    /** Replaces the diary with the same id, or adds it with the next free id when it is new. */
    fun save(item: DiaryItem) {
        val list = getAll().toMutableList()
        val index = list.indexOfFirst { it.id == item.id }
        if (item.id != 0 && index >= 0) {
            list[index] = item
        } else {
            item.id = (list.maxOfOrNull { it.id } ?: 0) + 1
            list.add(item)
        }
        prefs().edit().putString(KEY, Gson().toJson(list)).apply()
    }
}
