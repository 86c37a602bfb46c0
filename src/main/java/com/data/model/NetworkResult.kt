/*
 * Result of a network call: Success with its data, or Error with the exception.
 */
package com.data.model

sealed class NetworkResult<out T> {
    class Success<out T>(val data: T) : NetworkResult<T>()
    class Error(val exception: Exception) : NetworkResult<Nothing>()
}
