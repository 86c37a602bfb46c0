/*
 * Declares the Koin dependency graph, with view models in one module and the data source,
 * repositories and use case as singletons in another. Each get() fills a constructor argument by
 * type when the instance is first created.
 */
package app.di.modules

import app.weather.repository.FeedbackRepository
import app.weather.repository.MainRepository
import app.weather.repository.SplashRepository
import app.weather.repository.WeatherInfoUseCase
import app.weather.repository.remote.WeatherRemoteDataSource
import com.weatherapp.viewmodel.AddressViewModel
import com.weatherapp.viewmodel.FeedbackViewModel
import com.weatherapp.viewmodel.MainViewModel
import com.weatherapp.viewmodel.SplashViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object AppModules {
    /**
     * Each viewModel definition gives an Android view-model owner its own instance, which is kept
     * across configuration changes.
     */
    private val factoryModule = module {
        viewModel { FeedbackViewModel(get()) }
        viewModel { SplashViewModel(get()) }
        viewModel { MainViewModel(get()) }
        viewModel { AddressViewModel(get()) }
    }

    /**
     * Each single is one shared instance, created lazily on first request, so the order of
     * declarations does not matter.
     */
    private val singleModule = module {
        single { WeatherRemoteDataSource() }
        single { FeedbackRepository(get()) }
        single { SplashRepository(get()) }
        single { MainRepository(get()) }
        single { WeatherInfoUseCase(get()) }
    }

    /**
     * Both modules sit in one list so that startup can pass them to Koin together.
     */
    val modules = listOf(factoryModule, singleModule)
}
