/*
 * Runs a suspending block on the IO dispatcher and suspends the caller until the block's result is
 * ready.
 */
package app.common.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CoroutineRunner {
    suspend fun <T> runSuspend(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)
}
