/*
 * A callback interface with one method that takes a status string.
 */
package core.diary.module.data.listener

/** Told when a diary was saved ("saved"). */
interface StatusListener {
    fun onStatusChanged(status: String)
}
