/*
 * ScopedViewModel that takes a MainRepository only as a plain constructor argument.
 */
package com.weatherapp.viewmodel

import app.weather.repository.MainRepository
import com.core.lifecycle.viewmodel.ScopedViewModel

class MainViewModel(repository: MainRepository) : ScopedViewModel()
