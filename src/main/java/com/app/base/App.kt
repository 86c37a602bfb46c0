/*
 * Starts the application: it keeps the Application as a static Context and starts Koin with the
 * app's modules.
 */
package com.app.base

import android.app.Application
import android.content.Context
import app.di.modules.AppModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before startKoin, so modules and helpers that call getContext() while starting find
        // it.
        context = this
        startKoin {
            androidContext(this@App)
            modules(AppModules.modules)
        }
    }

    companion object {
        private lateinit var context: Context

        @JvmStatic
        fun getContext(): Context = context
    }
}
