package core.app.bus.feature.entity

/** Posted on EventBus after a line was added to or removed from the favourites. */
class FavoriteChangedEvent
