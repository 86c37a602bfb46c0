/*
 * A city-picker screen: it shows an alphabetical city list with a letter side bar, a header
 * holding the current city and a pager, and a search box that filters cities from
 * AddressRepository. Picking a city from the list or from search saves it through CitySelection,
 * posts a LocationEvent (2 for the list, 3 for search) and finishes. Tapping the header text
 * checks permissions and then calls startLocating, which shows a loading dialog, sets
 * isShowLoading and restarts LocationHelper. locationObserver acts only once isShowLoading is set:
 * on state 1 it finishes with event 1, and on any other state it reports the cause. The observer
 * is registered in initView and removed in onBackPressed and onDestroy.
 */
package com.app.main.city

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.citylist.adapter.CityListAdapter
import com.dh.bus.goldbee.R
import com.weatherapp.viewmodel.AddressViewModel
import com.mirotia.irpdwkjz.iusiad.qetkduhup.CityPagerAdapter
import com.mirotia.irpdwkjz.iusiad.qetkduhup.RegionAdapter
import com.app.main.city.dialog.GpsSettingsDialog
import com.app.main.MessageDialogFragment
import com.app.main.base.BaseActivity
import com.widget.sidebar.SideLetterBar
import com.location.model.AddressItem
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.common.utils.AddressRepository
import core.common.util.ClickUtils
import core.common.util.ErrorReporter
import com.common.utils.JsonUtils
import com.common.utils.LogUtils
import com.common.utils.NetworkUtils
import core.common.util.SpUtils
import core.common.util.StatusBarUtils
import com.common.location.event.LocationEvent
import com.common.location.helper.CitySelection
import app.location.LocationHelper
import com.common.view.ViewUtils
import java.util.Observable
import java.util.Observer

class CityPickerActivity : BaseActivity<AddressViewModel>() {
    private lateinit var viewpagerAdapter: CityPagerAdapter
    /**
     * Stays null unless initView finds a non-empty city list and inflates the header, so every
     * header lookup uses safe calls and does nothing when it is null.
     */
    private var headerView: View? = null
    /**
     * Nothing is posted to this handler in the shown code; onDestroy only clears its queue.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Gates locationObserver so that location updates are ignored until startLocating has run on
     * this screen.
     */
    private var isShowLoading = false
    /**
     * Created on first use by showLoadingDialog and reused on later calls.
     */
    private var loadingDialog: MessageDialogFragment? = null
    private var layoutManager: LinearLayoutManager?=null
    private var cityListAdapter: CityListAdapter?=null
    /**
     * Defaults to 1 and is overwritten in initView from the "keyType" extra, which is then passed
     * to the CityFragment.
     */
    private var keyType = 1
    /**
     * The search-results adapter, built on first access and shared by the search list and
     * updateSearchResults.
     */
    private val adapter by lazy {
        RegionAdapter(R.layout.item_location_key_search)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_city_picker
    }

    override fun initData() {

    }

    override fun initListener() {

    }
    override fun getViewModel(): AddressViewModel? {
        return getViewModel(AddressViewModel::class)
    }
    override fun finish() {
        // When nothing has focus, a new unattached View is passed, so every exit path tries to
        // close the keyboard before finishing.
        ViewUtils.hideKeyboard(currentFocus ?: View(this))
        super.finish()
    }

    /**
     * Called by the observer for any location state other than 1. A missing network wins over GPS,
     * so with no network the header reads "no network" even if GPS is off. With a network and GPS
     * on, the header shows a locating failure. With GPS off, it also opens the GPS dialog. Every
     * branch ends by setting the loading dialog to state 3.
     */
    fun updateLocationStatus() {
        LogUtils.d("test 0000")
        if (NetworkUtils.isNetworkAvailable()) {
            if (isGpsEnabled()) {
                headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.text = "定位失败"
            } else {
                headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.text = "GPS未打开"
                ErrorReporter.show("请打开系统定位开关")
                showGpsSettingsDialog()
            }
        } else {
            headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.text = "无网络连接"
            ErrorReporter.show("请连接网络")
        }
        loadingDialog?.setState(3)
    }
    fun updateSearchResults(address: List<AddressItem>) {
        // Replaces the whole result list, so an empty search result shows the empty view set in
        // initView.
        adapter.setList(address )

    }

    private fun showGpsSettingsDialog() {
        val gpsSettingsDialog = GpsSettingsDialog()
        gpsSettingsDialog.setOnActionListener(object : GpsSettingsDialog.OnActionListener {
            override fun onManualSelect() {
                ErrorReporter.show("请手动选择城市")
            }
            override fun onOpenSettings() {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // Request code 999 is the value onActivityResult checks for.
                startActivityForResult(intent, 999)
            }
        })
        gpsSettingsDialog.show(supportFragmentManager, "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is ignored. GPS is checked again because the user may come back without
        // turning it on, and in that case nothing restarts.
        if (requestCode == 999 && isGpsEnabled()) {
            startLocating()
        }
    }

    private fun isGpsEnabled(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Checks only the GPS provider, so a device with network-based location alone counts as
        // disabled here.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }


    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.put("isFirst1", true)
        val toolbar: LinearLayout = findViewById(R.id.toolbar)
        StatusBarUtils.setStatusBarPadding(this, toolbar)
        val keyType = intent.getIntExtra("keyType", 1)
        this.keyType = keyType
        // A null or empty list skips the whole list setup, including the header, so the header
        // text, pager and location tap below are never set up.
        val list = AddressRepository.getCityList()
        if (list != null) {
            if (list.isNotEmpty()){
                cityListAdapter = CityListAdapter(list)
                cityListAdapter?.run {
                    setData(list)
                    refresh()
                    val headerView = LayoutInflater.from(this@CityPickerActivity).inflate(R.layout.layout_header_location, null)
                    this@CityPickerActivity.headerView = headerView
                    this.addHeaderView(headerView)
                    layoutManager = LinearLayoutManager(this@CityPickerActivity).apply {
                        orientation = RecyclerView.VERTICAL
                    }

                    findViewById<RecyclerView>(R.id.rv_choose_area).layoutManager = layoutManager

                    this@CityPickerActivity.findViewById<RecyclerView>(R.id.rv_choose_area).adapter = cityListAdapter

                    findViewById<SideLetterBar>(R.id.sb_choose_area).setOverlay(findViewById(R.id.tv_selected_letter))

                    findViewById<SideLetterBar>(R.id.sb_choose_area).setOnLetterChangedListener(object : SideLetterBar.OnLetterChangedListener {
                        override fun onLetterChanged(position: String?) {
                            // A null or negative position means the letter has no matching entry,
                            // and the bar then does not scroll.
                            val position = cityListAdapter?.getPositionOf(position)
                            if (position == null || position < 0) {
                                return
                            }
                            // Position 0 scrolls to the top row. Any other position scrolls one
                            // row further, so a returned position 5 scrolls to row 6.
                            if (position == 0) {
                                layoutManager?.scrollToPositionWithOffset(position, 0)
                            } else {
                                layoutManager?.scrollToPositionWithOffset(position + 1, 0)
                            }
                        }
                    })

                    this.setOnItemClickListener { adapter, view, position ->
                        val addressItem = adapter.data[position] as AddressItem
                        println("选择的城市" + JsonUtils.toJson(addressItem))
                        val city = addressItem.city
                        // Throws if the chosen item has no city.
                        CitySelection.saveCity(city!!)
                        EventBus.getDefault().post(LocationEvent(2))
                        this@CityPickerActivity.finish()
                    }
                }
            }

        }

        // The header first shows the stored item marked as the located one. If there is none, it
        // shows CitySelection's default city.
        val first = AddressRepository.getAllItems()?.find { it.isLocation }
        if (first != null) {
            headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.text = first.city
        } else {
            headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.text = CitySelection.getDefaultCity()
        }

        // The matching deleteObserver calls are in onBackPressed and onDestroy.
        LocationHelper.instance.registerObserver(locationObserver)

        // The pager gets a single CityFragment that carries the same keyType read from the intent.
        viewpagerAdapter = CityPagerAdapter(
            this,
            supportFragmentManager,
            arrayListOf(CityFragment().apply {
                this.setKeyType(keyType)
            })
        )

        headerView?.findViewById<ViewPager2>(R.id.vpSelectAddress)?.adapter =
            viewpagerAdapter

        val tvCancel = findViewById<TextView>(R.id.tvCancel)
        ClickUtils.setOnClick(tvCancel, onClickListener = object : ClickUtils.Callback {
            override fun onClick() {
                // This goes through onBackPressed rather than finish so that the observer is
                // removed first.
                onBackPressed()
            }
        })
        val tvLocationFailed = headerView?.findViewById<TextView>(R.id.tvLocationFailed)
        tvLocationFailed?.let {
            ClickUtils.setOnClick(it, onClickListener = object : ClickUtils.Callback {
                override fun onClick() {
                    // All three permissions in hasLocationPermissions must be granted. Otherwise
                    // the permission request is made, with retryLocating as its callback.
                    if (hasLocationPermissions()) {
                        startLocating()
                    } else {
                        requestLocationPermission()
                    }
                }
            })
        }


        findViewById<RecyclerView>(R.id.rvSearchAddress).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvSearchAddress).adapter = adapter
        // Shown whenever the search results are empty.
        adapter.setEmptyView(R.layout.item_empty)
        adapter.setOnItemClickListener { adapter, view, position ->
            val addressItem = adapter.data[position] as  AddressItem
            println("选择的城市" + JsonUtils.toJson(addressItem))
            val city = addressItem.city
            CitySelection.saveCity(city!!)
            // Event 3 marks a search pick, unlike event 2 for the list and event 1 for a located
            // city.
            EventBus.getDefault().post(LocationEvent(3))
            finish()
        }
        val editText = findViewById<EditText>(R.id.etAddress)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(







                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int) {

            }
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int) {

                if (TextUtils.isEmpty(s.toString())){
                    // Only hides the list. The last results stay in the adapter until the next
                    // search.
                    findViewById<RecyclerView>(R.id.rvSearchAddress).visibility = View.GONE
                }else{
                    // Only an exact match on a bare generic word is rejected. For example, "市"
                    // alone shows a hint and leaves the list as it was, while "北京市" is searched.
                    if ("中国" == s.toString() || "省" == s.toString() || "市" == s.toString()|| "区" == s.toString()|| "县" == s.toString()){
                        ErrorReporter.show("请输入具体城市名称")
                                return
                    }
                    // The search text is set before the new list arrives, so the adapter has the
                    // query when it binds the new rows.
                    adapter.setSearchText(s.toString())
                    findViewById<RecyclerView>(R.id.rvSearchAddress).visibility = View.VISIBLE
                    // Runs a synchronous search on every text change, on the main thread.
                    val searchResults = AddressRepository.searchCities(s.toString())
                    updateSearchResults(searchResults)
                }

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

    }
    override fun onBackPressed() {
        // Does not call super: it removes the observer and then finishes directly.
        LocationHelper.instance.deleteObserver(locationObserver)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        // Also removes the observer here, covering exits that bypass onBackPressed.
        LocationHelper.instance.deleteObserver(locationObserver)
    }

    override fun onPause() {
        super.onPause()
        // Writes the "isFirst" flag on every pause, separate from the "isFirst1" flag written in
        // initView.
        SpUtils.put("isFirst", true)
    }

    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = MessageDialogFragment()
        }
        // show is called each time, including when the instance already exists from an earlier
        // attempt.
        loadingDialog?.apply { show(supportFragmentManager, "") }
    }

    /**
     * Passed as a function reference to the permission request in requestLocationPermission.
     */
    private fun retryLocating() {
        startLocating()
    }

    private fun startLocating() {
        showLoadingDialog()
        isShowLoading = true
        // The result arrives through locationObserver, which now passes its isShowLoading check.
        LocationHelper.instance.restartLocation()
    }

    // Permission handling functions
    private fun hasLocationPermissions(): Boolean {
        return hasAllPermissions(
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
    }

    fun hasAllPermissions(vararg permissions: String): Boolean {
        for (permission in permissions) {
            // Returns at the first denied permission. With no arguments, the loop is skipped and
            // the result is true.
            if (isPermissionDenied(permission)) return false
        }
        return true
    }

    private fun isPermissionDenied(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            permission
        ) == PackageManager.PERMISSION_DENIED
    }

    private fun requestLocationPermission() {
        val permissions = ViewUtils.getLocationPermissions()
        // Request code 3. The permission list comes from ViewUtils, not from
        // hasLocationPermissions.
        ViewUtils.requestPermissions(this,
            3, permissions, ::retryLocating)
    }

    companion object {
        /**
         * The keyType given here is what initView reads back, defaulting to 1 if it is missing.
         */
        fun start(context: Context, keyType: Int) {
            val intent = Intent(context, CityPickerActivity::class.java).apply {
                putExtra("keyType", keyType)
            }
            context.startActivity(intent)
        }
    }
private val locationObserver = object : Observer {
    override fun update(o: Observable?, arg: Any?) {
        // Updates that arrive before startLocating has run, for example from other screens
        // restarting location, are ignored.
        if (!isShowLoading) return

        // Assumes the notifier is LocationHelper. Any other Observable would throw
        // ClassCastException.
        val locationHelper = o as LocationHelper

        when (locationHelper.locationInfo.state) {
            1 -> {
                // When ClickUtils.isFastClick() returns true, a state-1 update is dropped: the
                // header is not set and the screen stays open.
                if (!ClickUtils.isFastClick()) {
                    headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.text = locationHelper.locationInfo.city
                    EventBus.getDefault().post(LocationEvent(1))
                    finish()
                }
            }
            else -> updateLocationStatus()
        }
    }
}}
