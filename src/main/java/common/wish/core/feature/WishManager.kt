/*
 * Adds, replaces and removes wishes by rewriting the whole list. Each change reads the stored JSON
 * through getAll, builds a new list and saves all of it back.
 */
package common.wish.core.feature

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import common.wish.core.feature.bean.WishBean
import core.common.util.SpUtils

/** The saved wishes, kept as one JSON list in SharedPreferences and read fresh on each call. */
object WishManager {
    private const val KEY = "wish_list"

    fun getAll(): List<WishBean> {
        val json = SpUtils.getString(KEY) ?: return emptyList()
        return Gson().fromJson(json, object : TypeToken<List<WishBean>>() {}.type)
    }

    /**
     * Appends the wish as given: no id is assigned and an existing id is not checked.
     */
    fun add(wish: WishBean) = save(getAll() + wish)

    /**
     * Matches on id alone, so every wish sharing the id is replaced, and an unknown id changes
     * nothing.
     */
    fun update(wish: WishBean) = save(getAll().map { if (it.id == wish.id) wish else it })

    /**
     * Every wish sharing the id is removed; an unknown id saves the list unchanged.
     */
    fun delete(wish: WishBean) = save(getAll().filter { it.id != wish.id })

    private fun save(list: List<WishBean>) = SpUtils.put(KEY, Gson().toJson(list))
}
