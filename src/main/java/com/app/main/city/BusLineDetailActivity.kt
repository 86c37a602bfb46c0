/*
 * Shows the details of one bus line, found by the line id and city code passed in the intent. A
 * line search fills the title and end-station labels and draws the line on the map after a short
 * delay. It also starts a bus route search between the line's first and last coordinates, and that
 * result fills the horizontal station strip. The labels must be set before the route result
 * arrives, because the strip takes its first and last entries from them. A favorite toggle stores
 * the line through FavoriteDao and posts a FavoriteChangedEvent, and the activity's lifecycle
 * calls are forwarded to the MapView.
 */
package com.app.main.city

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Marker
import com.amap.api.services.busline.BusLineItem
import com.amap.api.services.busline.BusLineQuery
import com.amap.api.services.busline.BusLineResult
import com.amap.api.services.busline.BusLineSearch
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.dh.bus.goldbee.R
import com.busapp.main.activity.adapter.StationAdapter
import com.app.main.base.BaseActivity2

import org.greenrobot.eventbus.EventBus

import core.app.bus.feature.data.FavoriteDao
import core.app.bus.feature.data.TimeUtils
import core.app.bus.feature.entity.FavoriteChangedEvent
import core.app.bus.feature.entity.FavoriteItem
import core.app.bus.feature.overlay.BusLineOverlay
import core.common.util.ClickUtils
import core.common.util.ErrorReporter
import core.common.util.SpUtils
import core.common.util.StatusBarUtils
import com.common.view.ViewUtils

/**
 * Acts as its own listener for line search, route search, marker clicks and info windows, so every
 * async result comes back to a method of this class on the callback the map library uses.
 */
class BusLineDetailActivity : BaseActivity2(), BusLineSearch.OnBusLineSearchListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {
    /**
     * Mirrors whether FavoriteDao holds this city and line pair. It is read once in initView and
     * then flipped only by toggleCollection, so the icon and the stored state stay in step.
     */
    private var collected = false
    /**
     * Fixed at 1, and searchBusRoute issues a query only when it is given this value. The one
     * shown caller passes routeType itself, so that check passes on this path.
     */
    private val routeType: Int = 1
    private var busLineId: String? = null
    private var cityCode: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_bus_line_detail
    }

    override fun initTopBar() {
        StatusBarUtils.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtils.setLightStatusBar(this, true)
    }

    /**
     * Both extras are read before initSearch runs, because the line query and the route query both
     * use busLineId and cityCode. A null extra is passed to the favorite lookup as orEmpty().
     */
    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.put("isFirst1", true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        busLineId = intent.getStringExtra("busLineId")
        cityCode = intent.getStringExtra("cityCode")
        println("传过来数据busLineId$busLineId----cityCode$cityCode")
        collected = FavoriteDao.isCollected(cityCode.orEmpty(), busLineId.orEmpty())
        if (collected) {
            findViewById<AppCompatImageView>(R.id.im_collect).setImageResource(R.mipmap.collection_sel)
        } else {
            findViewById<AppCompatImageView>(R.id.im_collect).setImageResource(R.mipmap.collection_normal)
        }
        mapView = findViewById<MapView>(R.id.map)
        // The MapView must receive onCreate with the saved state before initSearch reads its map.
        mapView!!.onCreate(savedInstanceState)
        initSearch()
        findViewById<RecyclerView>(R.id.re_bus_station).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.re_bus_station).adapter = stationAdapter
        ClickUtils.setOnClick(findViewById<AppCompatImageView>(R.id.im_direction_reveral), object : ClickUtils.Callback {
            override fun onClick() {
                ViewUtils.runAction(this@BusLineDetailActivity) {
                    // The labels are read from the two ends of the list before it is reversed, so
                    // they swap sides. For example, [A, B, C] sets start to C and end to A, and
                    // the list becomes [C, B, A]. Nothing happens while the strip is empty.
                    if (stationNames.size > 0) {
                        findViewById<AppCompatTextView>(R.id.tv_start).text = stationNames[stationNames.size - 1]
                        findViewById<AppCompatTextView>(R.id.tv_end).text = stationNames[0]
                        // asReversed gives a reversed view backed by the same list, so later
                        // changes to stationNames also reach the list behind it.
                        stationNames = stationNames.asReversed()
                        stationAdapter.setData(stationNames)
                        stationAdapter.setStationCount(stationNames.size)
                        findViewById<RecyclerView>(R.id.re_bus_station).smoothScrollToPosition(0)
                    }
                }
            }
        })
        ClickUtils.setOnClick(findViewById<AppCompatImageView>(R.id.im_collect), object : ClickUtils.Callback {
            override fun onClick() {
                // The click only toggles the favorite state. Persisting it and notifying other
                // screens happen inside toggleCollection.
                ViewUtils.runAction(this@BusLineDetailActivity) { toggleCollection() }
            }
        })
    }

    private var mapView: MapView? = null

    private var aMap: AMap? = null

    private var lineQuery: BusLineQuery? = null

    private var busLines: List<BusLineItem>? = null

    private var lineResult: BusLineResult? = null

    private var routeResult: BusRouteResult? = null

    private var routeSearch: RouteSearch? = null

    /**
     * Filled only by onBusRouteSearched, with the start label first and the end label last around
     * the stations found. The direction button reverses it in place.
     */
    var stationNames: MutableList<String> = mutableListOf()

    private val stationAdapter: StationAdapter = StationAdapter()

    /**
     * Runs the delayed overlay drawing on the main thread. onDestroy clears its pending callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The map is fetched and its listeners are registered only once, while aMap is still null. The
     * RouteSearch is created before searchBusLine, because the line result leads straight into a
     * route search.
     */
    private fun initSearch() {
        if (aMap == null) {
            aMap = mapView!!.map
            setMapListeners()
        }
        try {
            routeSearch = RouteSearch(this)
            routeSearch!!.setRouteSearchListener(this)
        } catch (e: AMapException) {
            e.printStackTrace()
        }
        searchBusLine()
    }

    private fun setMapListeners() {
        aMap!!.setOnMarkerClickListener(this)
        aMap!!.setInfoWindowAdapter(this)
    }

    /**
     * The query is kept in lineQuery so that onBusLineSearched can reject a result that belongs to
     * any other query.
     */
    private fun searchBusLine() {
        lineQuery = BusLineQuery(busLineId, BusLineQuery.SearchType.BY_LINE_ID, cityCode)
        try {
            val busLineSearch = BusLineSearch(this, lineQuery)
            busLineSearch.setOnBusLineSearchListener(this)
            busLineSearch.searchBusLineAsyn()
        } catch (e: AMapException) {
            e.printStackTrace()
        }
    }

    /**
     * A result is used only when the code is success, its query equals lineQuery and its category
     * is by id or by name. The map is then cleared and only the first returned line is shown.
     */
    override fun onBusLineSearched(result: BusLineResult?, rCode: Int) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.query != null && result.query == lineQuery) {
                if (result.query.category == BusLineQuery.SearchType.BY_LINE_ID || result.query.category == BusLineQuery.SearchType.BY_LINE_NAME) {
                    if (aMap != null) {
                        aMap!!.clear()
                    }
                    lineResult = result
                    busLines = result.busLines
                    if (busLines != null) {
                        if (busLines!!.size > 0) {
                            // Sets the labels and starts the route search at once. The overlay is
                            // drawn 500 ms later on the handler.
                            showBusLine(busLines!![0], routeType)
                            // 延迟在地图上绘制公交线路
                            handler.postDelayed({
                                // removeFromMap comes before addToMap so the line is not drawn
                                // twice, and zoomToSpan then fits the camera to it.
                                val overlay = BusLineOverlay(this, aMap, busLines!![0])
                                overlay.removeFromMap()
                                overlay.addToMap()
                                overlay.zoomToSpan()
                            }, 500)
                        }
                    }
                }
            } else {
                ErrorReporter.show("对不起，没有搜索到相关数据！")
            }
        } else {
            ErrorReporter.show("线路查找失败，错误码为:$rCode")
        }
    }

    /**
     * The title keeps only the text before the first "(". For example, "12(A--B)" becomes "12",
     * and a name without "(" stays whole, because split then returns the full string as element 0.
     */
    private fun showBusLine(lineItem: BusLineItem, lineNameType: Int) {
        try {
            findViewById<TextView>(R.id.tv_title).text = lineItem.busLineName.split("(")[0]
        } catch (e: Exception) {
            findViewById<TextView>(R.id.tv_title).text = lineItem.busLineName
        }
        findViewById<AppCompatTextView>(R.id.tv_start).text = lineItem.originatingStation
        findViewById<AppCompatTextView>(R.id.tv_end).text = lineItem.terminalStation
        // The first and last direction coordinates become the route's endpoints. With no
        // coordinates, no route search runs and the station strip stays empty.
        val coordinates = lineItem.directionsCoordinates
        if (coordinates.size > 0) {
            val start = coordinates[0]
            val end = coordinates[coordinates.size - 1]
            searchBusRoute(routeType, 0, start, end)
        }
    }

    /**
     * The strip is rebuilt from scratch on each success, since stationNames is cleared before
     * scanning the paths.
     */
    override fun onBusRouteSearched(result: BusRouteResult?, rCode: Int) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.paths != null) {
                if (result.paths.size > 0) {
                    routeResult = result
                    stationNames.clear()
                    for (path in routeResult!!.paths) {
                        for (step in path.steps) {
                            // Only plans made of a single step (one ride, no transfer) are used.
                            // Within them, only the bus whose id matches this line supplies the
                            // station names, and only the first plan that gives any.
                            if (path.steps.size == 1 && stationNames.isEmpty()) {
                                for (bus in step.busLines) {
                                    if (bus.busLineId == busLineId) {
                                        for (station in bus.passStations) {
                                            stationNames.add(station.busStationName)
                                        }
                                        break
                                    }
                                }
                            }
                        }
                    }
                    println("规划路线--找到站点个数结束---" + stationNames.size)
                    // An empty plan hides both the map and the station strip and shows the
                    // empty-info view instead. The else branch below does the same when there are
                    // no paths.
                    if (stationNames.size == 0) {
                        findViewById<LinearLayout>(R.id.ll_empty_info).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.re_bus_station).visibility = View.GONE
                        findViewById<MapView>(R.id.map).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_empty_info).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.re_bus_station).visibility = View.VISIBLE
                        findViewById<MapView>(R.id.map).visibility = View.VISIBLE
                        // The labels come from showBusLine, which sets them before this search
                        // starts. This is why they can frame the station list here.
                        stationNames.add(0, findViewById<AppCompatTextView>(R.id.tv_start).text.toString().trim())
                        stationNames.add(findViewById<AppCompatTextView>(R.id.tv_end).text.toString().trim())
                        stationAdapter.setData(stationNames)
                        stationAdapter.setStationCount(stationNames.size)
                    }
                } else {
                    findViewById<LinearLayout>(R.id.ll_empty_info).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.re_bus_station).visibility = View.GONE
                    findViewById<MapView>(R.id.map).visibility = View.GONE
                }
            } else {
                ErrorReporter.show("对不起，没有搜索到相关数据！")
            }
        } else {
            ErrorReporter.show("线路查找失败，错误码为:$rCode")
        }
    }

    /**
     * Builds a bus route query for cityCode with the given time value and 0 as its last argument.
     * It is sent asynchronously, and the answer comes back in onBusRouteSearched.
     */
    private fun searchBusRoute(type: Int, routeTimeDes: Int, startPoint: LatLonPoint, endPoint: LatLonPoint) {
        val fromAndTo = RouteSearch.FromAndTo(startPoint, endPoint)
        if (type == routeType) {
            // 公交路径规划
            val query = RouteSearch.BusRouteQuery(fromAndTo, routeTimeDes, this.cityCode, 0)
            routeSearch!!.calculateBusRouteAsyn(query)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView!!.onDestroy()
        // The delayed overlay drawing does not run on a destroyed map.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Keeps the map's rendering in step with the activity's foreground state.
     */
    override fun onResume() {
        super.onResume()
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mapView!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mapView!!.onPause()
        SpUtils.put("isFirst", true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mapView!!.onSaveInstanceState(outState)
    }

    // 收藏
    private var collectTime: String? = ""

    // 收藏
    private fun toggleCollection() {
        // Removing a favorite reads its stored create time before deleting the row. If the user
        // favorites it again in the same screen, the old create_time is reused instead of a new
        // one.
        if (collected) {
            collected = false
            ErrorReporter.show("取消收藏成功")
            findViewById<AppCompatImageView>(R.id.im_collect).setImageResource(R.mipmap.collection_normal)
            collectTime = FavoriteDao.getCreateTime(cityCode.toString(), busLineId.toString())
            // The row to delete is identified by line id and city code only.
            FavoriteDao.delete(FavoriteItem(busLin_id = busLineId, cityCode = cityCode))
            EventBus.getDefault().post(FavoriteChangedEvent())
        } else {
            collected = true
            ErrorReporter.show("收藏成功")
            findViewById<AppCompatImageView>(R.id.im_collect).setImageResource(R.mipmap.collection_sel)
            // collectTime is empty until a removal has happened in this screen, so the first
            // favorite gets TimeUtils.now(). The name and station labels are taken from the views
            // at the moment of the tap.
            if (collectTime.isNullOrEmpty()) {
                FavoriteDao.insert(
                    FavoriteItem(
                        busLin_name = findViewById<TextView>(R.id.tv_title).text.toString(),
                        busLin_id = busLineId,
                        start_name = findViewById<AppCompatTextView>(R.id.tv_start).text.toString(),
                        end_name = findViewById<AppCompatTextView>(R.id.tv_end).text.toString(),
                        cityCode = cityCode,
                        create_time = TimeUtils.now()
                    )
                )
            } else {
                FavoriteDao.insert(
                    FavoriteItem(
                        busLin_name = findViewById<TextView>(R.id.tv_title).text.toString(),
                        busLin_id = busLineId,
                        start_name = findViewById<AppCompatTextView>(R.id.tv_start).text.toString(),
                        end_name = findViewById<AppCompatTextView>(R.id.tv_end).text.toString(),
                        cityCode = cityCode,
                        create_time = collectTime
                    )
                )
            }
            // Both branches post FavoriteChangedEvent so that EventBus subscribers can reload
            // their favorites.
            EventBus.getDefault().post(FavoriteChangedEvent())
        }
    }

    /**
     * Returning null from both info-window methods leaves the map's default info window in use.
     */
    override fun getInfoWindow(marker: Marker?): View? {
        return null
    }

    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    /**
     * Returning false lets the map apply its default handling to a marker click.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        return false
    }

    /**
     * Only bus route queries are issued here, so the drive, walk and ride callbacks have nothing
     * to handle.
     */
    override fun onDriveRouteSearched(result: DriveRouteResult?, rCode: Int) {}
    override fun onWalkRouteSearched(result: WalkRouteResult?, rCode: Int) {}
    override fun onRideRouteSearched(result: RideRouteResult?, rCode: Int) {}

}
