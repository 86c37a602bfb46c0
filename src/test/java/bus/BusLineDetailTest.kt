/*
 * Robolectric tests of the bus line screen, which is opened through the Intent extras busLineId
 * and cityCode. The top-level helpers open the screen, run the main looper, read texts, bind every
 * station name and tap views. The tests cover the line's texts and map overlay, reversing,
 * collecting into FavoriteDao while the home list follows, keeping the first save time, how route
 * plans yield stations, and the toasts for unknown lines or cities.
 */
package bus

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.amap.api.maps.MapView
import com.amap.api.services.busline.BusLineItem
import com.amap.api.services.busline.BusStationItem
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusPath
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.BusStep
import com.amap.api.services.route.RouteBusLineItem
import com.app.main.MainActivity
import com.app.main.city.BusLineDetailActivity
import com.busapp.main.activity.adapter.StationAdapter
import com.dh.bus.goldbee.R
import core.app.bus.feature.data.FavoriteDao
import core.app.bus.feature.entity.FavoriteItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

const val LINE_1 = "110100013497"

/**
 * Runs the main looper forward by ms, doing every task due by then; with 0, only tasks already due
 * run.
 */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun openLine(id: String, city: String = "010"): BusLineDetailActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), BusLineDetailActivity::class.java)
    // setup takes the activity through create, start and resume, and the idle afterwards runs work
    // it posted.
    return Robolectric.buildActivity(BusLineDetailActivity::class.java, intent.putExtra("busLineId", id).putExtra("cityCode", city)).setup().get().also { idle() }
}

fun BusLineDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The names the station strip binds, item by item. */
fun BusLineDetailActivity.strip(): List<String> {
    val rv = findViewById<RecyclerView>(R.id.re_bus_station)
    val ad = rv.adapter as StationAdapter
    return (0 until ad.itemCount).map { ad.onCreateViewHolder(rv, 0).apply { ad.onBindViewHolder(this, it) }.name.text.toString() }
}

fun BusLineDetailActivity.tap(id: Int) {
    findViewById<View>(id).performClick()
    // Waits a second after the click so that work it scheduled has run before the caller checks.
    idle(1000)
}

@RunWith(RobolectricTestRunner::class)
class BusLineDetailTest {
    /**
     * Koin keeps one global context; stopping it here leaves none behind for the next test's app.
     */
    @After fun tearDown() { stopKoin() }

    private val line1 = listOf("老山公交场站", "八宝山", "公主坟", "复兴门内", "天安门东", "大北窑东", "四惠枢纽站")

    @Test fun showsLineReversesAndCollects() {
        // The home screen is built first so that its favourites list can be checked after
        // collecting on the line screen.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val a = openLine(LINE_1)
        assertEquals(listOf("1路", "老山公交场站", "四惠枢纽站"), listOf(a.text(R.id.tv_title), a.text(R.id.tv_start), a.text(R.id.tv_end)))
        assertEquals(line1, a.strip())
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_empty_info).visibility)
        val map = a.findViewById<MapView>(R.id.map).map
        idle(500)
        assertEquals(1, map.polylines.size)
        assertEquals(line1, map.mapScreenMarkers.map { it.title })
        // Half a second has passed before the camera bounds are compared to a fixed latitude with
        // a 1e-9 tolerance.
        assertEquals(39.9070, map.cameraBounds.southwest.latitude, 1e-9)

        a.tap(R.id.im_direction_reveral)
        assertEquals(listOf("四惠枢纽站", "老山公交场站"), listOf(a.text(R.id.tv_start), a.text(R.id.tv_end)))
        assertEquals(line1.reversed(), a.strip())
        a.tap(R.id.im_direction_reveral)
        // Two reversals restore the first order; the strip and the start name are checked in one
        // list.
        assertEquals(line1 + "老山公交场站", a.strip() + a.text(R.id.tv_start))

        a.tap(R.id.im_collect)
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        // One row is saved, and its end is the original one because the direction was reversed
        // back.
        assertEquals(listOf("1路" to "四惠枢纽站"), FavoriteDao.getAll().map { it.busLin_name to it.end_name })
        assertEquals(1, home.findViewById<RecyclerView>(R.id.home_rv_favorite).adapter!!.itemCount)
        // A second tap removes the favourite, and the home list drops to no rows.
        a.tap(R.id.im_collect)
        assertEquals(0, home.findViewById<RecyclerView>(R.id.home_rv_favorite).adapter!!.itemCount)
    }

    @Test fun recollectKeepsCreateTime() {
        FavoriteDao.insert(FavoriteItem("1路", LINE_1, "老山公交场站", "四惠枢纽站", "010", "2020-01-01 08:00:00"))
        val a = openLine(LINE_1)
        a.tap(R.id.im_collect)
        // The line was saved before opening, so the first tap removes it and the second saves it
        // again with the earlier time kept.
        assertEquals(false, FavoriteDao.isCollected("010", LINE_1))
        a.tap(R.id.im_collect)
        assertEquals("2020-01-01 08:00:00", FavoriteDao.getCreateTime("010", LINE_1))
    }

    /**
     * A ride on line id with one station at (1, 1), plus the given passed stations at (2, 2); path
     * makes one BusStep per list of rides.
     */
    private fun ride(id: String, vararg pass: String) = RouteBusLineItem(
        BusLineItem(id, "x", listOf(BusStationItem("s", LatLonPoint(1.0, 1.0)))), pass.map { BusStationItem(it, LatLonPoint(2.0, 2.0)) })

    private fun path(vararg steps: List<RouteBusLineItem>) = BusPath(steps.map { BusStep(it) })

    @Test fun onlySingleStepPlansOfThisLineGiveStations() {
        val a = openLine(LINE_1)
        // Only the second plan has one step riding this line; the first has two steps and the
        // third rides another line.
        val plans = listOf(
            path(listOf(ride(LINE_1, "两步")), listOf(ride(LINE_1, "换乘"))),
            path(listOf(ride("other", "别的线"), ride(LINE_1, "B", "C"))),
            path(listOf(ride("other", "不同线")))
        )
        val shown = { listOf(R.id.ll_empty_info, R.id.map, R.id.re_bus_station).map { a.findViewById<View>(it).visibility } }
        // Plans giving no station, or no plan at all, after a shown strip: the empty view instead of map and strip.
        for (none in listOf(plans.drop(2), emptyList())) {
            a.onBusRouteSearched(BusRouteResult(plans), 1000)
            // The stations are this line's start, the stops of the single-step ride, then its end.
            assertEquals(listOf("老山公交场站", "B", "C", "四惠枢纽站"), a.stationNames)
            assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), shown())
            a.onBusRouteSearched(BusRouteResult(none), 1000)
            assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), shown())
        }
    }

    @Test fun missingLineOrCityIsReportedWithoutCrash() {
        // An unknown line id leaves an empty title, the empty view and no polyline, and reversing
        // with nothing loaded leaves the start blank without a crash.
        val a = openLine("999")
        idle(500)
        assertEquals("", a.text(R.id.tv_title))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_empty_info).visibility)
        assertEquals(0, a.findViewById<MapView>(R.id.map).map.polylines.size)
        a.tap(R.id.im_direction_reveral)
        assertEquals("", a.text(R.id.tv_start))
        // A null search result gives a toast, which is checked after idle lets the main looper
        // show it.
        a.onBusRouteSearched(null, 1000)
        idle()
        assertEquals("对不起，没有搜索到相关数据！", ShadowToast.getTextOfLatestToast())
        // A known line with an unknown city gives a toast carrying the error code.
        openLine(LINE_1, "999")
        assertEquals("线路查找失败，错误码为:1901", ShadowToast.getTextOfLatestToast())
    }
}
