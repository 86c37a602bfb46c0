/*
 * Implements TextWatcher with empty callbacks, so attaching it to a field watches edits without
 * changing or reacting to them.
 */
package com.mirotia.irpdwkjz.feedback

import android.text.Editable
import android.text.TextWatcher

class PhoneTextWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // 不需要实现
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // 不需要实现
        }

        override fun afterTextChanged(s: Editable) {
        }
    }
