package com.common.location.event

/** type 1: a located city, 2: picked from the city list, 3: picked from the search results. */
class LocationEvent(val type: Int)
