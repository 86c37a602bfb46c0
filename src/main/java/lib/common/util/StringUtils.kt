/*
 * isBlank is true for null, empty and whitespace-only text.
 */
package lib.common.util

object StringUtils {
    fun isBlank(s: CharSequence?): Boolean = s.isNullOrBlank()
}
