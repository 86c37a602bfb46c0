/*
 * Dialog that shows one message string looked up by resource id and closes itself when told state
 * 3.
 */
package com.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dh.bus.goldbee.R

class MessageDialogFragment : DialogFragment() {
    /**
     * Must be set before the view is created; null falls back to please_wait.
     */
    var messageResId: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.diss, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvMessage = requireView().findViewById<TextView>(R.id.tvMessage)
        tvMessage.text = getString(messageResId ?: R.string.please_wait)
    }

    /** State 3: locating ended without a city; a shown dialog closes, so a later attempt can show it again. */
    fun setState(state: Int) {
        // Other states are ignored, and isAdded stops dismiss from running on a dialog that is not
        // attached.
        if (state == 3 && isAdded) dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
