/*
 * Builds the home tab. The city label opens the picker, the list shows FavoriteDao's saved lines,
 * and a tap on a row opens that line's details. The list is reloaded from FavoriteDao after each
 * star tap and on each FavoriteChangedEvent, and the label is read again from CitySelection on
 * each LocationEvent. Both subscriptions last exactly as long as the view.
 */
package com.app.main.city

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.location.event.LocationEvent
import com.common.location.helper.CitySelection
import com.dh.bus.goldbee.R
import com.mirotia.irpdwkjz.iusiad.qetkduhup.FavoriteAdapter
import core.app.bus.feature.data.FavoriteDao
import core.app.bus.feature.entity.FavoriteChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Tab one: the current city (tap to pick another) and the saved bus lines. */
class HomeFragment : Fragment(R.layout.fragment_home) {
    private lateinit var adapter: FavoriteAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.home_tv_city).setOnClickListener { CityPickerActivity.start(requireContext(), 1) }
        // Seeded with the current rows; refresh() below loads them again and also sets the empty
        // hint.
        adapter = FavoriteAdapter(FavoriteDao.getAll())
        // Passes the line id and the city code as the extras busLineId and cityCode.
        adapter.setOnItemClick { item ->
            val intent = Intent(requireContext(), BusLineDetailActivity::class.java)
            intent.putExtra("busLineId", item.busLin_id)
            intent.putExtra("cityCode", item.cityCode)
            startActivity(intent)
        }
        // 1: the line is saved, so the star removes it; 2: it is not, so the star saves it.
        adapter.setOnCollectClick { item, state ->
            if (state == 1) FavoriteDao.delete(item) else FavoriteDao.insert(item)
            // Reloads from the store instead of patching the list, so the stars and the empty hint
            // follow the stored rows.
            refresh()
        }
        val list = view.findViewById<RecyclerView>(R.id.home_rv_favorite)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        showCity()
        refresh()
        // Registered last, because the handlers call refresh() and showCity(), which need the
        // adapter and the view set up above.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        // Paired with the registration in onViewCreated; without it, an event arriving after the
        // view is gone would call requireView() and throw.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavoriteChanged(event: FavoriteChangedEvent) = refresh()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationChanged(event: LocationEvent) = showCity()

    private fun showCity() {
        requireView().findViewById<TextView>(R.id.home_tv_city).text = CitySelection.getDefaultCity()
    }

    private fun refresh() {
        adapter.setList(FavoriteDao.getAll())
        requireView().findViewById<TextView>(R.id.home_tv_empty).visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
    }
}
