/*
 * Dialog with two buttons; each closes the dialog and then calls the matching method of the
 * listener given to setOnActionListener.
 */
package com.app.main.city.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dh.bus.goldbee.R

/** Asks to turn on GPS: pick a city by hand, or open the location settings. */
class GpsSettingsDialog : DialogFragment() {
    interface OnActionListener {
        fun onManualSelect()
        fun onOpenSettings()
    }

    /**
     * Null until set; while it is null, the buttons only close the dialog.
     */
    private var listener: OnActionListener? = null

    fun setOnActionListener(listener: OnActionListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_gps_settings, container, false)
        view.findViewById<View>(R.id.btn_gps_manual).setOnClickListener {
            // Closed before the listener runs, so whatever the listener opens is not covered by
            // this dialog.
            dismiss()
            listener?.onManualSelect()
        }
        view.findViewById<View>(R.id.btn_gps_settings).setOnClickListener {
            dismiss()
            listener?.onOpenSettings()
        }
        return view
    }
}
