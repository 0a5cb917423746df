package app.cache

import app.domain.RoutePreview

/**
 * Common parent letting both preview tables be converted uniformly.
 */
sealed class RoutePreviewEntity {
    abstract fun toRoutePreview(): RoutePreview
    abstract val routeNumber: String
}
