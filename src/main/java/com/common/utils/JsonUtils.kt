/*
 * Serialises any value to JSON with a new Gson instance per call.
 */
package com.common.utils

import com.google.gson.Gson

object JsonUtils {
    fun toJson(any: Any?): String = Gson().toJson(any)
}
