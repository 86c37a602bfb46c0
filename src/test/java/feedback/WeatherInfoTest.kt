/*
 * Calls WeatherInfoUseCase, taken from the global Koin context, against the loopback
 * BackendServer, whose weather answers come from weather.json. The tests cover a city that file
 * holds, a city it lacks, and the mapping from condition codes to drawables. The Koin context is
 * expected to exist once the Robolectric application has started. The server is shared by the
 * whole class, and Koin is stopped after each test.
 */
package feedback

import android.os.Looper
import app.location.getIconResId
import app.weather.repository.WeatherInfoUseCase
import backend.BackendServer
import com.dh.bus.goldbee.R
import com.data.model.NetworkResult
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WeatherInfoTest {
    companion object {
        lateinit var server: HttpServer

        @BeforeClass @JvmStatic fun startServer() {
            server = BackendServer.start(0)
            System.setProperty("goldbee.api.url", "http://127.0.0.1:${server.address.port}/")
        }

        @AfterClass @JvmStatic fun stopServer() = server.stop(0)
    }

    @After fun tearDown() { stopKoin() }

    /**
     * runBlocking waits for the suspend call, so each test gets the finished NetworkResult. The
     * server looks up only the city value, as a key of weather.json.
     */
    private fun weather(city: String) = runBlocking {
        KoinContextHandler.get().get<WeatherInfoUseCase>().getWeatherInfo(mapOf("appSource" to "jfgj"), mapOf("city" to city))
    }

    @Test fun knownCityGivesItsWeather() {
        val info = (weather("上海") as NetworkResult.Success).data
        assertEquals("多云", info.condition)
        assertEquals(24, info.temperature)
        assertEquals(R.drawable.bsl, getIconResId(info.conditionCode))
    }

    @Test fun unknownCityIsErrorAndReported() {
        // The server answers code 404 inside an HTTP 200 reply, so an Error whose message ends
        // with the server's text shows the use case turned that code into a failure.
        val error = weather("火星") as NetworkResult.Error
        assertTrue(error.exception.message!!.endsWith("暂无该城市天气"))
        // The toast is posted to the main looper, so it is only seen after idling.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("暂无该城市天气", ShadowToast.getTextOfLatestToast())
    }

    @Test fun iconCodesShareAndFallBack() {
        // Codes 18 and 32 share one icon, while 11 and 47 both give bt5, the drawable the test
        // name treats as the fallback.
        assertEquals(listOf(R.drawable.bri, R.drawable.bri), listOf(18, 32).map(::getIconResId))
        assertEquals(R.drawable.bt5, getIconResId(11))
        assertEquals(R.drawable.bt5, getIconResId(47))
    }
}
