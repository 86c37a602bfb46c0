package core.app.bus.feature.entity

/** A saved bus line: its name, id, two ends, city code and when it was first saved. */
data class FavoriteItem(
    val busLin_name: String? = null,
    val busLin_id: String? = null,
    val start_name: String? = null,
    val end_name: String? = null,
    val cityCode: String? = null,
    val create_time: String? = null
)
