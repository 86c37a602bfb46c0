/*
 * Each save reads the whole list through getAll, changes it and writes all of it back as JSON
 * under one key.
 */
package core.diary.module.data.store

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import core.common.util.SpUtils
import core.diary.module.data.model.DiaryItem

/** All diaries, kept as one JSON list in SharedPreferences and read afresh on each call. */
object DiaryStore {
    private const val KEY = "diaries"

    fun getAll(): List<DiaryItem> {
        val json = SpUtils.getString(KEY) ?: return emptyList()
        return Gson().fromJson(json, object : TypeToken<List<DiaryItem>>() {}.type)
    }

    /** Replaces the diary with the same id, or adds it with the next free id when it is new. */
    fun save(item: DiaryItem) {
        val list = getAll().toMutableList()
        val index = list.indexOfFirst { it.id == item.id }
        // An id of 0, or an id not found in the list, counts as new.
        if (item.id != 0 && index >= 0) {
            list[index] = item
        } else {
            // The new id is one past the largest, so ids 1, 2, 5 give 6 and an empty list gives 1.
            // The id is written into item itself, so the caller sees it.
            item.id = (list.maxOfOrNull { it.id } ?: 0) + 1
            list.add(item)
        }
        SpUtils.put(KEY, Gson().toJson(list))
    }
}
