/*
 * Lets the user write a new wish or edit an existing one, which `start` hands over by storing the
 * `WishBean` in a companion field before it launches the screen. `initView` wires up the tag list,
 * the yes/no completion toggle, the date picker, and the delete and save buttons. `initData` then
 * treats the wish as new or edited depending on whether its id is 0, and fills the form. Saving
 * copies the form state back onto that same shared bean, passes it to `WishManager.add` or
 * `update`, and closes the screen. The edit branch inserts stored tags ahead of the "add" entry
 * that `initView` places in the list, so it expects `initView` to have run first.
 */
package com.app.ui.wish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dh.bus.goldbee.R
import com.google.android.flexbox.FlexboxLayoutManager
import com.app.main.base.BaseActivity2
import java.text.SimpleDateFormat
import core.common.util.ClickUtils
import core.diary.module.data.store.Diary
import core.common.util.ErrorReporter
import core.common.util.SpUtils
import core.common.util.StatusBarUtils
import core.app.bus.feature.data.TimeUtils
import common.wish.core.feature.DatePickDialog
import common.wish.core.feature.DeleteDialog
import common.wish.core.feature.TagInputDialog
import common.wish.core.feature.bean.WishBean
import common.wish.core.feature.WishManager
import com.common.view.ViewUtils

class WriteWishActivity : BaseActivity2() {
    /**
     * Set in `initData` from the handed-over wish. It decides between update and add in
     * `saveWish`, and whether the id counter in `SpUtils` is written.
     */
    var isEditing = false
    var tagAdapter: TagAdapter? = null


    /**
     * Mirrors the yes/no toggle. The three date fields below are copied onto the wish only while
     * this is true.
     */
    var isComplete = false
    var completeMonth = 0
    var completeDay = 0
    var completeYear = 0
    var wishId = 0
    /**
     * Also the adapter's data. The entry "add" is the add-tag button. New tags are inserted at
     * index 0 so it stays last, and `saveWish` removes it before storing.
     */
    val tags: MutableList<String> = ArrayList()
    var writeDate = ""
    var content: String? = ""
    /**
     * Fallback completion date for an edited wish whose stored fields are 0. Indices 0, 1 and 2
     * are read as year, month and day.
     */
    var defaultDate: IntArray = Diary.defaultDate()
    companion object {
        // Holds the wish between `start` and the new activity. `saveWish` changes this same object
        // in place and passes it to `WishManager`, and it stays set after the screen finishes.
        private var currentWish: WishBean? = null

        fun start(activity: Activity, wish: WishBean) {
            currentWish = wish
            activity.startActivity(Intent(activity, WriteWishActivity::class.java))
        }
    }

    /**
     * The picked date fields are kept, so switching back to yes shows the earlier date again.
     */
    private fun onNoClicked(view: View) {
        ViewUtils.runAction(this) { }
        findViewById<TextView>(R.id.tv_yes).setBackgroundResource(0)
        findViewById<TextView>(R.id.tv_yes).setTextColor(resources.getColor(R.color.tab_not_selected))
        findViewById<TextView>(R.id.tv_no).setBackgroundResource(R.drawable.new_day_selected_bg)
        findViewById<TextView>(R.id.tv_no).setTextColor(resources.getColor(R.color.colorWhite))
        val lay = findViewById<LinearLayout>(R.id.ll_complete_time)
        lay.visibility = View.GONE
        isComplete = false
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onYesClicked(view: View) {
        ViewUtils.runAction(this) { }
        findViewById<TextView>(R.id.tv_yes).setBackgroundResource(R.drawable.new_day_selected_bg)
        findViewById<TextView>(R.id.tv_yes).setTextColor(resources.getColor(R.color.colorWhite))
        findViewById<TextView>(R.id.tv_no).setBackgroundResource(0)
        findViewById<TextView>(R.id.tv_no).setTextColor(resources.getColor(R.color.tab_not_selected))
        val lay = findViewById<LinearLayout>(R.id.ll_complete_time)
        lay.visibility = View.VISIBLE
        isComplete = true
    }

    /**
     * Handles child-view clicks in the tag list. The close icon removes the tag at that position,
     * and the "use" view opens the input dialog only on the "add" entry.
     */
    private fun onTagItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.iv_close -> {
                ViewUtils.runAction(this) { tagAdapter?.removeAt(position) }
            }
            R.id.tv_use -> {
                ViewUtils.runAction(this) {
                    if (tags[position] == "add") {
                        val dialog = TagInputDialog(this@WriteWishActivity)
                        dialog.setCallback(object: TagInputDialog.Callback {
                            override fun onConfirm(content: String) {
                                ViewUtils.runActionAsync(this@WriteWishActivity) {
                                    // Inserting at 0 keeps the "add" entry at the end, for example
                                    // [a, add] becomes [new, a, add].
                                    tags.add(0, content)
                                    tagAdapter?.notifyDataSetChanged()
                                }
                            }
                        })
                        dialog.show()
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * `TextUtils.isEmpty` checks only the length, so text made of spaces passes and is saved.
     */
    private fun checkAndSave() {
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).text.toString())) {
            saveWish()
        } else {
            Toast.makeText(this, "愿望内容不能为空~", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * The `var wishId` property already generates a JVM getter `getWishId(): Int`, so this
     * function needs another JVM name to avoid a signature clash.
     */
    @JvmName("readWishId")
    fun getWishId(): Int {
        // Reads the last id stored by `saveWishId`. `initData` adds 1 to it to number a new wish.
        return SpUtils.getInt("wish_id")
    }

    fun saveWishId(wish_id: Int) {
        SpUtils.put("wish_id", wish_id)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_write_wish
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.put("isFirst", true)
        SpUtils.put("isFirstWish", true)
        StatusBarUtils.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_write_top))
        findViewById<RecyclerView>(R.id.rv_tag).layoutManager = FlexboxLayoutManager(this)
        tagAdapter = TagAdapter(this, 1)
        findViewById<RecyclerView>(R.id.rv_tag).adapter = tagAdapter
        // Adds the add-tag button entry before the adapter receives the list.
        tags.add("add")
        tagAdapter?.setNewInstance(tags)
        tagAdapter?.setOnItemChildClickListener { adapter, view, position -> onTagItemClick(adapter, view, position) }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { view -> onBackClicked(view) }
        findViewById<TextView>(R.id.tv_yes).setOnClickListener { view -> onYesClicked(view) }
        findViewById<TextView>(R.id.tv_no).setOnClickListener { view -> onNoClicked(view) }
        val tvCompleteTime = findViewById<TextView>(R.id.tv_complete_time)
        ClickUtils.setOnClick(tvCompleteTime, object : ClickUtils.Callback {
            override fun onClick() {
                ViewUtils.runAction(this@WriteWishActivity) {
                    // The picker opens on the current completion fields, which `initData` fills
                    // for an edited wish.
                    val dialog = DatePickDialog(this@WriteWishActivity, completeYear, completeMonth, completeDay)
                    dialog.setCallback(object: DatePickDialog.Callback {
                        override fun onDatePicked(year: Int, month: Int, day: Int) {
                            completeYear = year
                            completeMonth = month
                            completeDay = day
                            // The date is shown as year-month-day joined with dashes and no zero
                            // padding, so month 3 appears as "3".
                            findViewById<TextView>(R.id.tv_complete_time).text = completeYear.toString() +"-"+completeMonth +"-"+ completeDay
                        }
                    })
                    dialog.show()
                }
            }
        })
        val ivDelete = findViewById<ImageView>(R.id.tv_delete)
        ClickUtils.setOnClick(ivDelete, object : ClickUtils.Callback {
            override fun onClick() {
                ViewUtils.runAction(this@WriteWishActivity) {
                    val dialog = DeleteDialog(this@WriteWishActivity)
                    dialog.setCallback(object: DeleteDialog.Callback {
                        override fun onConfirm() {
                            ViewUtils.runActionAsync(this@WriteWishActivity) {
                                // Runs only if a wish was handed over. It then shows a message and
                                // closes the screen whether or not anything was deleted.
                                currentWish?.let { WishManager.delete(it) }
                                ErrorReporter.show("删除成功")
                                finish()
                            }
                        }
                    })
                    dialog.show()
                }
            }
        })
        val tvSave = findViewById<TextView>(R.id.tv_save)
        ClickUtils.setOnClick(tvSave, object : ClickUtils.Callback {
            override fun onClick() {
                ViewUtils.runActionAsync(this@WriteWishActivity) {
                    checkAndSave()
                }
            }

        })
    }

    override fun initData() {
        ViewUtils.showInContainer(this, findViewById<FrameLayout>(R.id.fl_n_a))
        // After the process was killed the hand-off is lost: the screen then writes a new wish.
        if (currentWish == null) currentWish = WishBean()
        // An id of 0 marks a wish that has not been stored yet.
        if (currentWish?.id == 0) {
            //记录新愿望
            isEditing = false
            findViewById<TextView>(R.id.tv_title).text = "记录心愿"
            // With no stored wishes the numbering restarts at 1. Otherwise it continues from the
            // saved counter, for example a counter of 5 gives 6.
            wishId = if (WishManager.getAll().size == 0) {
                1
            } else {
                getWishId() + 1
            }
            // The pattern is formatted with the device's default locale and time zone.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
            writeDate = sdf.format(TimeUtils.getCurrentTime()) //当前时间、写下时间
            findViewById<TextView>(R.id.tv_date).text = "写于" + writeDate
        } else {
            //编辑愿望
            isEditing = true
            findViewById<TextView>(R.id.tv_title).text = "编辑心愿"
            wishId = currentWish?.id ?: 0
            writeDate = currentWish?.date.toString()
            findViewById<TextView>(R.id.tv_date).text = writeDate
            content = currentWish?.content
            findViewById<EditText>(R.id.et_content).setText(content)
            // Stored tags go in front of the "add" entry, for example [x, y] becomes [x, y, add].
            if (currentWish?.tags?.isNotEmpty() == true) {
                currentWish?.tags?.let { tags.addAll(0, it) }
            }
            isComplete = currentWish?.isComplete!!
            // A stored value of 0 means no completion date was saved, so the default date is used
            // instead.
            completeYear = if (currentWish?.completeYear != 0) currentWish?.completeYear!! else defaultDate[0]
            completeMonth = if (currentWish?.completeMonth != 0) currentWish?.completeMonth!! else defaultDate[1]
            completeDay = if (currentWish?.completeMonth != 0) currentWish?.completeDay!! else defaultDate[2]
            findViewById<TextView>(R.id.tv_complete_time).text = completeYear.toString() +"-"+completeMonth +"-"+ completeDay
            // The completion toggle and the delete button are shown only while editing.
            findViewById<LinearLayout>(R.id.ll_wish_complete).visibility = View.VISIBLE
            if (isComplete) {
                findViewById<TextView>(R.id.tv_yes).setBackgroundResource(R.drawable.new_day_selected_bg)
                findViewById<TextView>(R.id.tv_no).setBackgroundResource(0)
                val lay = findViewById<LinearLayout>(R.id.ll_complete_time)
                lay.visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_yes).setBackgroundResource(0)
                findViewById<TextView>(R.id.tv_no).setBackgroundResource(R.drawable.new_day_selected_bg)
            }
            val ivDelete = findViewById<ImageView>(R.id.tv_delete)
            ivDelete.visibility = View.VISIBLE
        }
    }

    fun saveWish() {
        // Stores the id of a new wish; the next new wish is numbered from this value. An edit keeps
        // it, so an older wish's id is not handed out again.
        if (!isEditing) saveWishId(wishId)
        // Removes the first "add" entry so the button marker is not stored as a tag.
        tags.remove("add")
        currentWish?.id = wishId
        currentWish?.date = writeDate
        currentWish?.content = findViewById<EditText>(R.id.et_content).text.toString()
        // Assigns the activity's own list rather than a copy.
        currentWish?.tags = tags
        currentWish?.isComplete = isComplete
        // Clearing the date when the wish is not complete stores zeros, which `initData` later
        // replaces with `defaultDate`.
        if (isComplete) {
            currentWish?.completeYear = completeYear
            currentWish?.completeMonth = completeMonth
            currentWish?.completeDay = completeDay
        } else {
            currentWish?.completeYear = 0
            currentWish?.completeMonth = 0
            currentWish?.completeDay = 0
        }
        // Does nothing if no wish is present. The screen still finishes below.
        currentWish?.let { wish ->
            if (isEditing) {
                WishManager.update(wish)
            } else {
                WishManager.add(wish)
            }
        }
        finish()
    }

}
