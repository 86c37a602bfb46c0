/*
 * Robolectric tests of the city picker and the shared LocationHelper. They cover the letter side
 * bar, choosing a city, search, the location label under different permission and GPS states, and
 * the codes reported for located places. The test object subscribes to EventBus and records each
 * LocationEvent type, so tests can assert which events the picker posted. setUp registers it and
 * resets the helper's state and ClickUtils' shared time; tearDown unregisters it, clears the
 * location property, drops all helper observers and stops Koin, so no test passes state on to the
 * next.
 */
package city

import android.Manifest
import android.app.Activity
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.location.LocationHelper
import com.app.base.App
import com.app.main.MessageDialogFragment
import com.app.main.city.CityPickerActivity
import com.app.main.city.dialog.GpsSettingsDialog
import com.citylist.adapter.CityListAdapter
import com.common.location.event.LocationEvent
import com.common.location.helper.CitySelection
import com.common.utils.AddressRepository
import com.dh.bus.goldbee.R
import core.common.util.ClickUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CityPickerTest {
    /**
     * Event types in posting order; picking from the list yields [2] and locating yields [1].
     */
    private val events = mutableListOf<Int>()

    /**
     * EventBus's default thread mode delivers on the posting thread.
     */
    @Subscribe
    fun onLocation(e: LocationEvent) {
        events += e.type
    }

    @Before
    fun setUp() {
        EventBus.getDefault().register(this)
        // The helper is one shared instance, and its state goes back to 0 so that no earlier
        // result carries over.
        LocationHelper.instance.locationInfo.state = 0
        // isFastClick keeps its last time across tests while the clock restarts each test: start it afresh.
        ClickUtils::class.java.getDeclaredField("lastFastCheck").apply { isAccessible = true }.setLong(null, 0L)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        System.clearProperty("amap.location.fix")
        LocationHelper.instance.deleteObservers()
        stopKoin()
    }

    /**
     * Runs the tasks already due on the main looper without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(): CityPickerActivity =
        Robolectric.buildActivity(CityPickerActivity::class.java).setup().get().also { idle() }

    private fun list(a: CityPickerActivity) = a.findViewById<RecyclerView>(R.id.rv_choose_area)

    private fun label(a: CityPickerActivity) =
        (list(a).adapter as CityListAdapter).headerLayout!!.findViewById<TextView>(R.id.tvLocationFailed)

    @Test
    fun sideBarScrollsAndTapPicksCity() {
        val controller = Robolectric.buildActivity(CityPickerActivity::class.java).setup()
        val a = controller.get().also { idle() }
        val rv = list(a)
        val bar = a.findViewById<View>(R.id.sb_choose_area)
        // With 26 equal letter slots, 23.5/26 of the height is the middle of slot 23 counting from
        // 0, which is the X slot.
        val y = bar.height * 23.5f / 26 // X
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, y, 0))
        idle()
        val overlay = a.findViewById<TextView>(R.id.tv_selected_letter)
        assertEquals("X", overlay.text.toString())
        assertEquals(View.VISIBLE, overlay.visibility)
        val first = (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        // The adapter's header sits before the data, so a row's data index is its position minus
        // 1.
        assertEquals("X", (rv.adapter as CityListAdapter).data[first - 1].letter)
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, y, 0))
        assertEquals(View.GONE, overlay.visibility)

        val row = rv.findViewHolderForAdapterPosition(first)!!.itemView
        val city = row.findViewById<TextView>(R.id.tv_city_name).text.toString()
        // Tapping a city row stores it as the default city, posts one event and closes the picker.
        row.performClick()
        idle()
        assertEquals(city, CitySelection.getDefaultCity())
        assertEquals(listOf(2), events)
        assertTrue(a.isFinishing)
        controller.destroy()
        // Destroying the picker removes its observer from the helper.
        assertEquals(0, LocationHelper.instance.countObservers())
    }

    @Test
    fun searchListsMatchesRefusesBareWordsAndHidesWhenEmpty() {
        val a = open()
        val et = a.findViewById<EditText>(R.id.etAddress)
        val rv = a.findViewById<RecyclerView>(R.id.rvSearchAddress)
        // idle lets the updates posted by the text change run before the list is read.
        et.setText("州")
        idle()
        assertEquals(View.VISIBLE, rv.visibility)
        val texts = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.item_tv_name).text.toString() }
        assertEquals(listOf("常州市·江苏省", "沧州市·河北省"), texts.take(2))
        assertEquals(25, rv.adapter!!.itemCount) // every place of the data with 州 in a name
        et.setText("市")
        idle()
        // A bare 市 gets a toast, and the earlier 25 matches stay listed.
        assertEquals("请输入具体城市名称", ShadowToast.getTextOfLatestToast())
        assertEquals(25, rv.adapter!!.itemCount)
        et.setText("")
        // Clearing the text hides the results without waiting on the looper.
        assertEquals(View.GONE, rv.visibility)
    }

    /**
     * Grants the coarse, fine and extra-command location permissions to the test app.
     */
    private fun grant() = shadowOf(App.getContext() as android.app.Application).grantPermissions(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)

    /**
     * single fails unless exactly one MessageDialogFragment is attached.
     */
    private fun dialog(a: CityPickerActivity) =
        a.supportFragmentManager.fragments.filterIsInstance<MessageDialogFragment>().single()

    @Test
    fun labelLocatesCity() {
        grant()
        // Sets the location property as province, city, district and code; the label later shows
        // its city.
        System.setProperty("amap.location.fix", "浙江省,杭州市,西湖区,330106")
        val a = open()
        label(a).performClick()
        idle()
        // Asserts that exactly one dialog is attached after locating.
        dialog(a)
        assertEquals("杭州市", label(a).text.toString())
        assertEquals("杭州市", CitySelection.getDefaultCity())
        assertEquals(listOf(1), events)
        assertTrue(a.isFinishing)
    }

    private fun gps(on: Boolean) = shadowOf(App.getContext().getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, on)

    private fun noDialog(a: CityPickerActivity) = assertTrue(a.supportFragmentManager.fragments.none { it is MessageDialogFragment })

    /**
     * With GPS on and no location property set, locating fails. The label shows failure, no dialog
     * or event appears, and the picker stays open.
     */
    @Test
    fun labelWithoutFixShowsFailure() {
        grant()
        gps(true)
        val a = open()
        label(a).performClick()
        idle()
        assertEquals("定位失败", label(a).text.toString())
        noDialog(a)
        assertTrue(events.isEmpty())
        assertFalse(a.isFinishing)
    }

    @Test
    fun returnFromGpsSettingsLocates() {
        grant()
        gps(false)
        val a = open()
        label(a).performClick()
        idle()
        assertEquals("GPS未打开", label(a).text.toString())
        assertEquals("请打开系统定位开关", ShadowToast.getTextOfLatestToast())
        noDialog(a)
        // The settings dialog's button starts the system location settings for a result.
        a.supportFragmentManager.fragments.filterIsInstance<GpsSettingsDialog>().single().requireView().findViewById<View>(R.id.btn_gps_settings).performClick()
        val req = shadowOf(a).nextStartedActivityForResult
        assertEquals(listOf(Settings.ACTION_LOCATION_SOURCE_SETTINGS, 999), listOf(req.intent.action, req.requestCode))
        gps(true)
        System.setProperty("amap.location.fix", "浙江省,杭州市,西湖区,330106")
        // The result comes back cancelled, yet the picker still locates again on return.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_CANCELED, null)
        idle()
        // A waiting dialog shows its message while locating.
        assertEquals("请稍候…", dialog(a).requireView().findViewById<TextView>(R.id.tvMessage).text.toString())
        assertEquals("杭州市", label(a).text.toString())
        assertEquals(listOf(1), events)
        assertTrue(a.isFinishing)
    }

    /**
     * Locating started outside the picker succeeds in the helper, but the picker neither closes
     * nor posts an event.
     */
    @Test
    fun updatesIgnoredUntilLocatingStartsHere() {
        System.setProperty("amap.location.fix", "广东省,广州市,天河区,440106")
        val a = open()
        LocationHelper.instance.restartLocation()
        idle()
        assertEquals(1, LocationHelper.instance.locationInfo.state)
        assertFalse(a.isFinishing)
        assertTrue(events.isEmpty())
    }

    private fun locate(fix: String): Int {
        System.setProperty("amap.location.fix", fix)
        var notified = 0
        // Counts each notification to this observer, which tearDown removes later; the count for
        // this restart is returned.
        LocationHelper.instance.registerObserver { _, _ -> notified++ }
        LocationHelper.instance.restartLocation()
        idle()
        return notified
    }

    @Test
    fun hongKongAndMacauGetFixedCodes() {
        // The district codes of these two regions are replaced by constant region codes, whatever
        // the district.
        locate("香港特别行政区,香港特别行政区,油尖旺区,810001")
        assertEquals("810000", LocationHelper.instance.locationInfo.code)
        locate("澳门特别行政区,澳门特别行政区,花地玛堂区,820001")
        assertEquals("820000", LocationHelper.instance.locationInfo.code)
        assertEquals(1, LocationHelper.instance.locationInfo.state)
    }

    @Test
    fun fixWithoutAdCodeIsFailure() {
        // A location without an area code still notifies once, but it leaves the state at 0.
        assertEquals(1, locate("广东省,广州市,天河区,"))
        assertEquals(0, LocationHelper.instance.locationInfo.state)
    }

    @Test
    fun positionOfLetterWithoutCityIsMinusOne() {
        val adapter = CityListAdapter(AddressRepository.getCityList()!!)
        // getPositionOf gives a data index, not an adapter position, and -1 for a letter with no
        // city.
        assertEquals(-1, adapter.getPositionOf("I"))
        assertEquals("北京市", adapter.data[adapter.getPositionOf("B")].city)
    }
}
