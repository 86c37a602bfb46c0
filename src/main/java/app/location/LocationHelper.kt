/*
 * Runs a one-shot AMap location request and publishes the outcome to java.util.Observer listeners
 * through the shared locationInfo object. The single instance builds its client in init, and
 * restartLocation stops and restarts that client. The listener fills locationInfo from each
 * result, calls setChanged and notifyObservers, then stops the client. A main-looper Handler
 * created in the companion can also set the state from messages. Observers receive no argument, so
 * they must read locationInfo themselves.
 */
package app.location

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.app.base.App
import com.app.model.CityInfo
import com.app.model.LocationState
import java.util.Observable
import java.util.Observer
import kotlin.LazyThreadSafetyMode
import app.common.util.CityUtils
import com.common.location.helper.CitySelection

/**
 * The private constructor and the lazy instance together keep one client and one observer list for
 * the whole process.
 */
class LocationHelper private constructor() : Observable() {

    lateinit var mLocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption

    /**
     * Mutable result shared with every observer. State 1 marks a filled result and 0 marks a
     * failure. A failure changes only state, so city, code and district keep their earlier values.
     */
    val locationInfo = LocationState()
    private val locationListener: AMapLocationListener = AMapLocationListener {
        if (it != null) {
            // 0代表定位成功
            if (it.errorCode == 0) {
                Log.e("LocationUtils", "province:" + it.province + "=" + "city:" + it.city + "=" + "cityCode:" + it.cityCode + "=" + "district" + it.district)
                // The city is saved before the adCode check, so it is stored even when that check
                // then reports a failure.
                CitySelection.saveCity(it.city)
                if (TextUtils.isEmpty(it.adCode)) {
                    Log.e("LocationUtils", "失败" + it.errorInfo)
                    locationInfo.state = 0
                    setChanged()
                    notifyObservers()
                } else {
                    // A city containing 香港 or 澳门 gets a fixed code in place of adCode.
                    locationInfo.province = it.province
                    locationInfo.district = it.district
                    // city is force-unwrapped, so a successful result with a null city throws
                    // here.
                    if (it.city!!.contains("香港")) {
                        locationInfo.city = it.city
                        locationInfo.state = 1
                        locationInfo.code = "810000"
                    } else if (it.city!!.contains("澳门")) {
                        locationInfo.city = it.city
                        locationInfo.state = 1
                        locationInfo.code = "820000"
                    } else {
                        locationInfo.city = it.city
                        locationInfo.state = 1
                        locationInfo.code = it.adCode
                    }

                    // setChanged must come before each notifyObservers, otherwise Observable skips
                    // the notification.
                    setChanged()
                    notifyObservers()
                }
            } else {
                //定位失败
                Log.e("LocationUtils", "location Error, ErrCode:" + it.errorCode + ", errInfo:" + it.errorInfo)
                locationInfo.state = 0
                setChanged()
                notifyObservers()
            }
        }
        // Runs after every callback, including a null result, so the client stays stopped until
        // restartLocation starts it again.
        mLocationClient.stopLocation()
    }

    init {
        initLocationClient()
    }

    companion object {

        val instance: LocationHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LocationHelper() }


        /**
         * Runs once when the class is initialized. The Handler callback runs on the main thread
         * and always returns true, which marks each message as handled.
         */
        init {
            Handler(Looper.getMainLooper(), Handler.Callback {
                when (it.what) {
                    1 -> {
                        // 定位失败，通知观察者
                        instance.locationInfo.state = 0
                        instance.setChanged()
                        instance.notifyObservers()
                    }
                    2 -> {
                        // Message what 2 expects a CityInfo in obj. The name is looked up from its
                        // cid, and a null lookup throws on the force unwrap. Province, district
                        // and code are left unchanged.
                        val loc = it.obj as CityInfo
                        val cityName = CityUtils.getCityName(loc.cid)!!
                        Log.e("LocationUtils==", cityName)
                        instance.locationInfo.state = 1
                        instance.locationInfo.city = cityName
                        instance.setChanged()
                        instance.notifyObservers()
                    }
                }
                return@Callback true
            })
        }
    }


    /**
     * 重新启动定位
     */
    fun restartLocation() {
        if (mLocationClient != null) {
            // Stopping first lets startLocation begin a fresh one-shot request even if one is
            // still running.
            mLocationClient.stopLocation()
            mLocationClient.startLocation()
        }
    }

    /**
     * 注册观察者,触发观察者被动更新
     */
    fun registerObserver(observer: Observer) {
        addObserver(observer)
    }

    /**
     * 初始化定位client，并设置定位监听回调和配置
     */
    fun initLocationClient() {
        // Called from init, so the client exists before any listener call or restartLocation.
        // Calling this again replaces both the client and the option.
        mLocationClient = AMapLocationClient(App.getContext())
        mLocationClient.setLocationListener(locationListener)
        mLocationOption = AMapLocationClientOption()
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy  //设置精度最高，自动切换
        mLocationOption.isOnceLocation = true //只定位一次
        mLocationOption.isOnceLocationLatest = true
        mLocationOption.isNeedAddress = true //要逆地理编码
        mLocationOption.setHttpTimeOut(10000)//10s超时
        mLocationClient.setLocationOption(mLocationOption)
    }

}
