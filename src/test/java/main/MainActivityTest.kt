/*
 * Exercises MainActivity's bottom tabs, its back-press exit and its dependency wiring under
 * Robolectric. Tabs are checked through the fragments in R.id.container: there is one per tab,
 * only the selected one is unhidden, its label is red and its row is selected. Recreation, the
 * two-second double-back window and Koin resolution of the view models and the use case each have
 * their own test. Koin is stopped after every test so each test builds a fresh context.
 */
package main

import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import app.weather.repository.WeatherInfoUseCase
import com.app.main.MainActivity
import com.app.main.city.HomeFragment
import com.app.main.tabtwo.TabTwoFragment
import com.dh.bus.goldbee.R
import com.mirotia.irpdwkjz.whjcjpio.TabThreeFragment
import com.valrebex.app.ui.DiaryFragment
import com.weatherapp.viewmodel.AddressViewModel
import com.weatherapp.viewmodel.FeedbackViewModel
import com.weatherapp.viewmodel.MainViewModel
import com.weatherapp.viewmodel.SplashViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun tabsSwitchFragmentsAndBackTwiceExits() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        val red = activity.resources.getColor(R.color.tab_red)
        // tab_red_1 is the colour an unselected tab label is expected to take.
        val grey = activity.resources.getColor(R.color.tab_red_1)
        // At start only HomeFragment sits in the container, and the first tab row is selected.
        assertTrue(fm.fragments.single { it.id == R.id.container } is HomeFragment)
        assertTrue(activity.findViewById<LinearLayout>(R.id.ll_one).isSelected)

        // The order visits every other tab and ends on the first, so each click is a real switch
        // and every tab's fragment is created once.
        val tabs = listOf(
            Triple(R.id.ll_two, R.id.tv_two, TabTwoFragment::class.java),
            Triple(R.id.ll_three, R.id.tv_three, TabThreeFragment::class.java),
            Triple(R.id.ll_four, R.id.tv_four, DiaryFragment::class.java),
            Triple(R.id.ll_one, R.id.tv_one, HomeFragment::class.java)
        )
        for ((ll, tv, type) in tabs) {
            activity.findViewById<LinearLayout>(ll).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Fragments of tabs that were left stay added but hidden, so the visible ones are
            // filtered by isHidden, and exactly one must remain.
            val visible = fm.fragments.filter { it.id == R.id.container && !it.isHidden }
            assertEquals(1, visible.size)
            assertTrue(type.isInstance(visible[0]))
            assertEquals(red, activity.findViewById<TextView>(tv).currentTextColor)
            assertTrue(activity.findViewById<LinearLayout>(ll).isSelected)
        }
        assertEquals(grey, activity.findViewById<TextView>(R.id.tv_two).currentTextColor)
        // each tab's fragment was added once; clicking the current tab again changes nothing
        assertEquals(4, fm.fragments.count { it.id == R.id.container })
        // Clicking the already selected first tab again must not add a fifth fragment.
        activity.findViewById<LinearLayout>(R.id.ll_one).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, fm.fragments.count { it.id == R.id.container })
        assertTrue(activity.findViewById<LinearLayout>(R.id.ll_one).isSelected)

        // The first back press only warns with a toast; a second press within the window finishes
        // the activity.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // There is no wait between the presses, so this one falls inside the two-second window.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun recreationLeavesOnlyTheHomeFragment() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<LinearLayout>(R.id.ll_two).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreate, only the home fragment may remain in the container, so the second tab's
        // fragment must not come back.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = controller.get().supportFragmentManager.fragments.filter { it.id == R.id.container }
        assertTrue(tabs.single() is HomeFragment)
    }

    @Test
    fun backPressesFurtherApartThanTwoSecondsDoNotExit() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.onBackPressed()
        // A 2100 ms wait is 100 ms past the 2000 ms window, so the second press counts as a first
        // press again.
        Thread.sleep(2100) // the window is measured with System.currentTimeMillis
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun koinResolvesEveryViewModelAndSingle() {
        // The activity is set up first so that the app's Koin context exists before the lookups.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val koin = KoinContextHandler.get()
        assertNotNull(koin.get<WeatherInfoUseCase>())
        assertNotNull(koin.get<FeedbackViewModel>())
        assertNotNull(koin.get<SplashViewModel>())
        assertNotNull(koin.get<MainViewModel>())
        assertNotNull(koin.get<AddressViewModel>())
    }
}
