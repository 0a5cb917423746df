/*
 * Implements BusRoutesRepository over two remote BusDataRepository sources, the BusRouteDao cache
 * and the current app language. Stops and previews go through DataFetcher, which chooses between
 * cache and server. Detailed routes use a read-through cache keyed by route number, direction and
 * language. Every suspend call is wrapped in mapErrors, so callers see ApiError while cancellation
 * still propagates.
 */
package app.repository

import app.cache.BookmarkedStopsEntity
import app.cache.BusRouteEntity
import app.cache.DetailedRouteEntity
import app.cache.RoutePreviewEntity
import app.cache.RoutePreviewsEntityEn
import app.cache.RoutePreviewsEntityKa
import app.cache.StopEntity
import app.cache.StopEntityEn
import app.cache.StopEntityKa
import app.cache.toDetailedRoute
import app.domain.ArrivalTime
import app.domain.DetailedRoute
import app.domain.LiveBus
import app.domain.RoutePreview
import app.domain.Stop
import app.errors.DataFetcher
import app.errors.ErrorMapper
import app.settings.AppSettings
import app.transit.dao.BusRouteDao
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import remote.BusDataRepository
import transport.bus.tbilisi.ttc.data.local.preferences.model.Language
import transport.bus.tbilisi.ttc.data.remote.model.ApiError
import transport.bus.tbilisi.ttc.data.remote.model.RoutePreviewData
import transport.bus.tbilisi.ttc.data.remote.model.DetailedRoute as RemoteDetailedRoute
import transport.bus.tbilisi.ttc.data.remote.model.Stop as RemoteStop

/**
 * Stops and route previews come through DataFetchers, cached per language in the DAO; detailed
 * routes are read from the DAO and fetched when missing; arrival times and live buses always come
 * from the server. Every failure reaches the caller as an ApiError.
 */
class BusRoutesRepositoryImpl(
    applicationScope: CoroutineScope,
    private val routeSource: BusDataRepository,
    private val stopSource: BusDataRepository,
    private val appSettings: AppSettings,
    private val errorMapper: ErrorMapper,
    private val dao: BusRouteDao,
) : BusRoutesRepository {

    // An answer keeps the language it was asked in, and is mapped and stored under that language.
    private val stops = DataFetcher<List<StopEntity>, Pair<Language, List<RemoteStop>>, List<Stop>>(
        applicationScope,
        currentLanguage = { appSettings.language },
        remoteData = { appSettings.language.let { it to stopSource.getStops(it.code) } },
        localData = { dao.getStops(appSettings.language) },
        localDataIsValid = { it.isNotEmpty() },
        updateLocal = { dao.insertStops(it) },
        mapRemoteToDomain = { (language, remote) -> remote.map { it.toEntity(language).toStop() } },
        mapLocalToDomain = { local -> local.map { it.toStop() } },
        mapRemoteToLocal = { (language, remote) -> remote.map { it.toEntity(language) } },
    )

    /**
     * This has the same arrangement as stops, over the route preview tables; the cache is used
     * only when it holds at least one preview.
     */
    private val previews = DataFetcher<List<RoutePreviewEntity>, Pair<Language, RoutePreviewData>, List<RoutePreview>>(
        applicationScope,
        currentLanguage = { appSettings.language },
        remoteData = { appSettings.language.let { it to routeSource.getRoutePreviews(it.code) } },
        localData = { dao.getRoutes(appSettings.language) },
        localDataIsValid = { it.isNotEmpty() },
        updateLocal = { dao.insertRoutes(it) },
        mapRemoteToDomain = { (language, remote) -> remote.toEntities(language).map { it.toRoutePreview() } },
        mapLocalToDomain = { local -> local.map { it.toRoutePreview() } },
        mapRemoteToLocal = { (language, remote) -> remote.toEntities(language) },
    )

    /**
     * Only the bookmark row is changed; the stop tables keep their own names.
     */
    override suspend fun renameFavorite(stop: Stop) = mapErrors {
        dao.renameBookmarkedStop(stop.id, stop.name)
    }

    /**
     * This returns stops, not routes: the cached or fetched stop list, with an empty result
     * reported as ApiError.EmptyData.
     */
    override suspend fun getAllRoutes(): List<Stop> = mapErrors { stops.fetch().ifEmpty { throw ApiError.EmptyData } }

    /**
     * The language is read once, when the flow is built, and the flow keeps reading that
     * language's stop table afterwards.
     */
    override fun observeRoutes(): Flow<List<Stop>> =
        dao.observeBookmarkedStops(appSettings.language).map { bookmarks -> bookmarks.map { it.toStop() } }

    /**
     * Adding an id that is already bookmarked replaces its row, through the DAO's INSERT OR
     * REPLACE.
     */
    override suspend fun addFavorite(id: Int) = mapErrors { dao.insertBookmarkedStop(BookmarkedStopsEntity(id)) }

    /**
     * An empty arrival list becomes ApiError.EmptyData, so the caller never gets an empty list
     * back.
     */
    override suspend fun getArrivalTimes(stopId: Int): List<ArrivalTime> = mapErrors {
        stopSource.getArrivalTimes(stopId, appSettings.language.code).arrivalTimes
            .map { ArrivalTime(it.arrivalTime, it.destinationName, it.routeNumber) }
            .ifEmpty { throw ApiError.EmptyData }
    }

    override suspend fun searchRoutes(query: String, forward: Boolean): DetailedRoute = mapErrors {
        // The DAO stores direction as reversed, so forward true looks up reversed false, matching
        // what fetchBusRoute writes. A stored row whose detailed route is null yields EmptyData
        // rather than a new fetch.
        val language = appSettings.language
        (dao.getBusRoute(query, !forward, language) ?: fetchBusRoute(query, forward, language))
            .detailedRoute?.toDetailedRoute() ?: throw ApiError.EmptyData
    }

    override suspend fun getFavorites(): List<RoutePreview> =
        mapErrors { previews.fetch().ifEmpty { throw ApiError.EmptyData } }

    /**
     * Unlike the other lists, an empty live bus list is returned as it is.
     */
    override suspend fun getSchedules(routeId: Int, isForward: Boolean): List<LiveBus> = mapErrors {
        routeSource.getLiveBuses(routeId, isForward, appSettings.language.code).liveBusList
            .map { LiveBus(it.forward, it.lat, it.lon, it.nextStopId, it.routeNumber) }
    }

    /** Stores both directions of each route, as the server gives them now, in that language. */
    override suspend fun downloadBusRoutes(language: Language, routes: List<RoutePreviewEntity>) = mapErrors {
        // Each fetch stores its direction at once, in its own transaction. A failure partway
        // through keeps the routes already stored and skips the rest.
        routes.forEach { route ->
            fetchBusRoute(route.routeNumber, true, language)
            fetchBusRoute(route.routeNumber, false, language)
        }
    }

    override suspend fun isFavorite(routeId: Int): Boolean = mapErrors { dao.isBookmarked(routeId) }

    override suspend fun deleteFavorite(routeId: Int) = mapErrors { dao.deleteBookmarkedStop(routeId) }

    private suspend fun fetchBusRoute(routeNumber: String, forward: Boolean, language: Language): BusRouteEntity {
        // The server answer is converted and written to the DAO before being returned. It replaces
        // any stored row for the same number, direction and language.
        val remote = routeSource.getDetailedRoute(routeNumber, forward, language.code)
        return BusRouteEntity(routeNumber, remote.toEntity(), !forward, language).also { dao.insertBusRoute(it) }
    }

    private suspend fun <T> mapErrors(block: suspend () -> T): T = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        throw errorMapper.toApiError(e)
    }
}

/**
 * The id arrives as text and is parsed to Int. The entity's subclass picks the language table it
 * will be written to.
 */
private fun RemoteStop.toEntity(language: Language): StopEntity = when (language) {
    Language.KA -> StopEntityKa(id.toInt(), code, name, lat, lon)
    Language.EN -> StopEntityEn(id.toInt(), code, name, lat, lon)
}

private fun RoutePreviewData.toEntities(language: Language): List<RoutePreviewEntity> =
    routePreviews.previews.map {
        // Missing fields become empty strings, while longName stays nullable as the entity allows.
        val id = it.id.orEmpty()
        val color = it.color.orEmpty()
        val number = it.routeNumber.orEmpty()
        val type = it.type.orEmpty()
        when (language) {
            Language.KA -> RoutePreviewsEntityKa(id, color, it.longName, number, it.stopA.orEmpty(), it.stopB.orEmpty(), type)
            Language.EN -> RoutePreviewsEntityEn(id, color, it.longName, number, it.stopA.orEmpty(), it.stopB.orEmpty(), type)
        }
    }

/**
 * The shape is "lon:lat" points joined by ","; each point keeps that order, which drawRoute swaps
 * when it draws the line.
 */
private fun RemoteDetailedRoute.toEntity() = DetailedRouteEntity(
    color,
    id,
    name,
    shape.split(",").filter { it.isNotBlank() }.map { point ->
        point.split(":").let { LatLng(it[0].toDouble(), it[1].toDouble()) }
    },
    routeNumber,
    routeStops.map { DetailedRouteEntity.RouteStopEntity(it.forward, it.hasBoard, it.lat, it.lon, it.name, it.stopId) },
    type,
)
