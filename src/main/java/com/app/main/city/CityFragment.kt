/*
 * Fragment whose view is the inflated fragment_city layout; setKeyType stores a value on it.
 */
package com.app.main.city

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dh.bus.goldbee.R

/** The page under the location label of the city picker: a short hint. */
class CityFragment : Fragment() {
    private var keyType = 1

    fun setKeyType(keyType: Int) {
        this.keyType = keyType
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_city, container, false)
}
