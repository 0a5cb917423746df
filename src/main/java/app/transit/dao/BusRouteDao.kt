/*
 * Declares the cache reads and writes that BusRoutesRepositoryImpl uses, each given the Language
 * whose data it reads or writes. Only observeBookmarkedStops is a Flow; the rest are one-shot
 * suspend calls.
 */
package app.transit.dao

import app.cache.BookmarkedStopsEntity
import app.cache.BusRouteEntity
import app.cache.RoutePreviewEntity
import app.cache.StopEntity
import kotlinx.coroutines.flow.Flow
import transport.bus.tbilisi.ttc.data.local.preferences.model.Language

/**
 * The app's cache: stops and route previews per language, detailed routes per number, direction
 * and language, and the bookmarked stops.
 */
interface BusRouteDao {
    /**
     * Returns an empty list when nothing is cached for that language, which the repository treats
     * as a cache miss.
     */
    suspend fun getStops(language: Language): List<StopEntity>

    /** Each stop goes to the table of its entity's language; a stop already stored is replaced. */
    suspend fun insertStops(stops: List<StopEntity>)

    suspend fun getRoutes(language: Language): List<RoutePreviewEntity>

    /** Each preview goes to the table of its entity's language; one already stored is replaced. */
    suspend fun insertRoutes(routes: List<RoutePreviewEntity>)

    /**
     * Null when no row exists for that number, direction and language.
     */
    suspend fun getBusRoute(routeNumber: String, reversed: Boolean, language: Language): BusRouteEntity?

    /** Replaces the stored route of the same number, direction and language. */
    suspend fun insertBusRoute(route: BusRouteEntity)

    /**
     * The bookmarked stops, in the order they were added, as stops of the given language; a
     * renamed bookmark carries its own name. Emits again on every change of the bookmarks.
     */
    fun observeBookmarkedStops(language: Language): Flow<List<StopEntity>>

    suspend fun isBookmarked(stopId: Int): Boolean

    suspend fun insertBookmarkedStop(stop: BookmarkedStopsEntity)

    suspend fun renameBookmarkedStop(stopId: Int, name: String)

    suspend fun deleteBookmarkedStop(stopId: Int)
}
