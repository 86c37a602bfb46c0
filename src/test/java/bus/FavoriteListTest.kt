/*
 * Checks the home favourites list against FavoriteDao: the newest save comes first, a row tap
 * opens the line screen with its ids, and the star removes the row from both the table and the
 * list. idle and LINE_1 are the top-level helpers of this package.
 */
package bus

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.main.MainActivity
import com.app.main.city.BusLineDetailActivity
import com.dh.bus.goldbee.R
import com.mirotia.irpdwkjz.iusiad.qetkduhup.FavoriteAdapter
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

@RunWith(RobolectricTestRunner::class)
class FavoriteListTest {
    @After fun tearDown() { stopKoin() }

    @Test fun homeListsSavedLineOpensItAndUnstars() {
        FavoriteDao.insert(FavoriteItem("20路", "310100002001", "中山公园", "九江路外滩", "021", "2021-05-01 09:00:00"))
        // Inserted after the older line but saved later, so it must head the list.
        FavoriteDao.insert(FavoriteItem("1路", LINE_1, "老山公交场站", "四惠枢纽站", "010", "2024-05-01 09:00:00"))
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.home_rv_favorite)
        list.measure(0, 0)
        // Measuring and laying out makes the RecyclerView create its row views.
        list.layout(0, 0, 1000, 2000)
        val row = list.getChildAt(0)
        assertEquals(2, list.childCount)
        assertEquals("1路", row.findViewById<TextView>(R.id.item_tv_city_name).text.toString())

        row.performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(BusLineDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(LINE_1 to "010", intent.getStringExtra("busLineId") to intent.getStringExtra("cityCode"))

        row.findViewById<View>(R.id.item_iv_favorite).performClick()
        idle()
        assertEquals(listOf("20路"), FavoriteDao.getAll().map { it.busLin_name })
        assertEquals(1, list.adapter!!.itemCount)
        // A new adapter over a fresh DAO read counts the same single row.
        assertEquals(1, FavoriteAdapter(FavoriteDao.getAll()).itemCount)
    }
}
