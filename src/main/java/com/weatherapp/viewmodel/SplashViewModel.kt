/*
 * ScopedViewModel that takes a SplashRepository only as a plain constructor argument.
 */
package com.weatherapp.viewmodel

import app.weather.repository.SplashRepository
import com.core.lifecycle.viewmodel.ScopedViewModel

class SplashViewModel(repository: SplashRepository) : ScopedViewModel()
