/*
 * Hosts four tab fragments in one container and switches between them from four clickable tab
 * rows. Startup removes any restored fragments and adds only the home fragment. Every other tab is
 * created and added on its first click; after that it is only hidden or shown, so its instance and
 * view state stay alive for the activity's lifetime. Each switch hides all created fragments,
 * resets all four tab visuals, sets the status bar font, marks the chosen tab and commits, all in
 * one transaction. Back exits only on a second press inside the time window.
 */
package com.app.main

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import com.dh.bus.goldbee.R
import com.gyf.immersionbar.ImmersionBar
import com.valrebex.app.ui.DiaryFragment
import com.app.main.city.HomeFragment
import com.app.main.base.BaseActivity2
import com.app.main.tabtwo.TabTwoFragment
import com.mirotia.irpdwkjz.whjcjpio.TabThreeFragment
import core.common.util.ErrorReporter
import com.common.view.ViewUtils

class MainActivity : BaseActivity2() {
    /**
     * Each tab fragment is lateinit and created on demand; the isInitialized checks throughout
     * tell which tabs have already been added to the container.
     */
    private lateinit var homeFragment: HomeFragment
    private lateinit var twoFragment: TabTwoFragment
    private lateinit var threeFragment: TabThreeFragment
    private lateinit var fourFragment: DiaryFragment
    /**
     * Epoch milliseconds of the last back press that showed the prompt; 0 means none yet, so the
     * first press always prompts.
     */
    private var lastBackPressTime: Long = 0


    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initViews() {
    }
    /**
     * homeFragment is created here before showHomeTab adds it, and the guard keeps an instance
     * that was already assigned.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (!::homeFragment.isInitialized) {
            homeFragment = HomeFragment()
        }
        showHomeTab()
        // Listeners sit on the whole tab rows, and each handler reads its row's selected flag to
        // tell whether that tab is already current.
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener { onTabOneClick(it) }
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener { onTabTwoClick(it) }
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener { onTabThreeClick(it) }
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener { onTabFourClick(it) }
    }
    fun onTabOneClick(view: View) {
        // Clicking the current tab returns here, so no transaction runs and its fragment is not
        // hidden and shown again.
        if (findViewById<LinearLayout>(R.id.ll_one).isSelected) return
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // Hide and reset run first so only the chosen fragment stays visible and resetTabs cannot
        // overwrite the selected styling set below.
        hideAllFragments(fragmentTransaction)
        resetTabs()
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // Once initView has run, homeFragment is set, so this normally takes the show branch.
        if (!::homeFragment.isInitialized) {
            homeFragment = HomeFragment()
            fragmentTransaction.add(R.id.container, homeFragment)
        } else {
            fragmentTransaction.show(homeFragment)
        }

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tab_red))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.main_tab_one_selected)
        findViewById<LinearLayout>(R.id.ll_one).setSelected(true)
        // The hides and the show or add are applied together as one committed transaction.
        fragmentTransaction.commit()
    }
    /**
     * Touches only fragments that exist, because reading an uninitialized lateinit throws
     * UninitializedPropertyAccessException, and tabs never opened have nothing in the container.
     */
    private fun hideAllFragments(fragmentTransaction: FragmentTransaction) {
        if (::homeFragment.isInitialized) {
            fragmentTransaction.hide(homeFragment)
        }
        if (::twoFragment.isInitialized) {
            fragmentTransaction.hide(twoFragment)
        }
        if (::threeFragment.isInitialized) {
            fragmentTransaction.hide(threeFragment)
        }
        if (::fourFragment.isInitialized) {
            fragmentTransaction.hide(fourFragment)
        }
    }
    /**
     * Called only from initView. Fragments restored after a recreation are removed in the same
     * transaction, so homeFragment is the only tab fragment afterwards.
     */
    private fun showHomeTab() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { transaction.remove(it) }
        transaction.add(R.id.container, homeFragment).commit()
        // The first display colours the label with tab_red_2, while onTabOneClick later uses
        // tab_red.
        findViewById<TextView>(R.id.tv_one).setTextColor(
            resources.getColor(
                R.color.tab_red_2
            )
        )
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.main_tab_one_selected)
        findViewById<LinearLayout>(R.id.ll_one).setSelected(true)
    }
    /**
     * super.onBackPressed is not called, so default back handling does not run and leaving happens
     * only through the else branch.
     */
    override fun onBackPressed() {
        // Example: after a prompt at 10000 ms, a press at 11500 gives 1500, which is not over
        // 2000, so the app exits; a press at 12500 gives 2500, prompts again and restarts the
        // window.
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime > 2000) { // 两秒内再按一次退出
            ErrorReporter.show("\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f")
            lastBackPressTime = currentTime
            return
        } else {
            // The exit is handed to ViewUtils.runAction, with finish as the callback.
            ViewUtils.runAction(this) { this@MainActivity.finish() }
        }
    }

    private val handler = Handler()

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    fun onTabTwoClick(view: View) {
        if (findViewById<LinearLayout>(R.id.ll_two).isSelected) return
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideAllFragments(fragmentTransaction)
        resetTabs()
        // Tab two is the only switch that turns the dark status-bar font off; the other tabs and
        // showHomeTab turn it on.
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        // The first click creates and adds the fragment; later clicks show the same instance,
        // keeping its state.
        if (!::twoFragment.isInitialized) {
            twoFragment = TabTwoFragment()
            fragmentTransaction.add(R.id.container, twoFragment)
        } else {
            fragmentTransaction.show(twoFragment)
        }
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.tab_red))
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.main_tab_two_selected)
        findViewById<LinearLayout>(R.id.ll_two).setSelected(true)
        fragmentTransaction.commit()
    }

    fun onTabThreeClick(view: View) {
        // Same sequence as tab two, but with the dark status-bar font on.
        if (findViewById<LinearLayout>(R.id.ll_three).isSelected) return
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideAllFragments(fragmentTransaction)
        resetTabs()
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        if (!::threeFragment.isInitialized) {
            threeFragment = TabThreeFragment()
            fragmentTransaction.add(R.id.container, threeFragment)
        } else {
            fragmentTransaction.show(threeFragment)
        }
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.tab_red))
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.main_tab_three_selected)
        findViewById<LinearLayout>(R.id.ll_three).setSelected(true)
        fragmentTransaction.commit()
    }

    fun onTabFourClick(view: View) {
        // Same sequence for the diary tab, with the dark font on.
        if (findViewById<LinearLayout>(R.id.ll_four).isSelected) return
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideAllFragments(fragmentTransaction)
        resetTabs()
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        if (!::fourFragment.isInitialized) {
            fourFragment = DiaryFragment()
            fragmentTransaction.add(R.id.container, fourFragment)
        } else {
            fragmentTransaction.show(fourFragment)
        }
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.tab_red))
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.main_tab_four_selected)
        findViewById<LinearLayout>(R.id.ll_four).setSelected(true)
        fragmentTransaction.commit()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Sets all four rows to unselected, tab_red_1 labels and unselected icons, after which callers
     * restyle only the chosen tab, so any added tab needs entries here too.
     */
    private fun resetTabs() {
        findViewById<LinearLayout>(R.id.ll_one).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_two).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_three).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_four).setSelected(false)
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tab_red_1))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.tab_red_1))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.tab_red_1))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.tab_red_1))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.main_tab_one)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.main_tab_two)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.main_tab_three)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.main_tab_four)
    }
}
