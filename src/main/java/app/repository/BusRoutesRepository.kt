/*
 * Declares the data operations the app relies on: listing and observing stops, searching a route,
 * reading arrival times and live buses for a route direction, managing favorite routes, and
 * storing downloaded routes for a language.
 */
package app.repository

import app.cache.RoutePreviewEntity
import app.domain.ArrivalTime
import app.domain.DetailedRoute as DetailedRoute2
import app.domain.LiveBus
import app.domain.RoutePreview
import app.domain.Stop as Stop2
import transport.bus.tbilisi.ttc.data.local.preferences.model.Language
import kotlinx.coroutines.flow.Flow

interface BusRoutesRepository {

    suspend fun renameFavorite(stop: Stop2)
    suspend fun getAllRoutes(): List<Stop2>
    /**
     * This is the only member that is not suspending: callers collect the returned Flow to keep
     * receiving stop lists, rather than calling once.
     */
    fun observeRoutes(): Flow<List<Stop2>>
    suspend fun addFavorite(id: Int)
    suspend fun getArrivalTimes(stopId: Int): List<ArrivalTime>
    suspend fun searchRoutes(query: String, isIdExact: Boolean): DetailedRoute2
    suspend fun getFavorites(): List<RoutePreview>
    suspend fun getSchedules(routeId: Int, isForward: Boolean): List<LiveBus>
    suspend fun downloadBusRoutes(language: Language, routes: List<RoutePreviewEntity>)
    suspend fun isFavorite(routeId: Int): Boolean
    suspend fun deleteFavorite(routeId: Int)

}
