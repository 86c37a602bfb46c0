/*
 * A mutable wish record that Gson fills from the stored list; every field has a default, so it can
 * be built empty.
 */
package common.wish.core.feature.bean

class WishBean(
    var id: Int = 0,
    var date: String? = null,
    var content: String? = null,
    var tags: MutableList<String>? = null,
    var isComplete: Boolean = false,
    var completeYear: Int = 0,
    var completeMonth: Int = 0,
    var completeDay: Int = 0
)
