/*
 * Declares the transit server's HTTP endpoints for Retrofit. Each suspend function is one GET, and
 * the caller's coroutine awaits the answer. Path parameters fill the braces in the URL and Query
 * parameters are appended, so getArrivalTimes(1001, "en") requests
 * stops/1001/arrival-times?locale=en. A forward flag picks the direction of a route.
 */
package remote

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import transport.bus.tbilisi.ttc.data.remote.model.ArrivalTimeData
import transport.bus.tbilisi.ttc.data.remote.model.DetailedRoute
import transport.bus.tbilisi.ttc.data.remote.model.LiveBusData
import transport.bus.tbilisi.ttc.data.remote.model.RoutePreviewData
import transport.bus.tbilisi.ttc.data.remote.model.Stop

/**
 * The transit server's API; every answer is in the language given as locale (a Language code).
 */
interface BusApiService {
    @GET("stops")
    suspend fun getStops(@Query("locale") locale: String): List<Stop>

    @GET("routes")
    suspend fun getRoutePreviews(@Query("locale") locale: String): RoutePreviewData

    @GET("routes/{routeNumber}")
    suspend fun getDetailedRoute(
        @Path("routeNumber") routeNumber: String,
        @Query("forward") forward: Boolean,
        @Query("locale") locale: String
    ): DetailedRoute

    @GET("stops/{stopId}/arrival-times")
    suspend fun getArrivalTimes(@Path("stopId") stopId: Int, @Query("locale") locale: String): ArrivalTimeData

    /**
     * getDetailedRoute takes the route number as a String and this method takes an Int. Both are
     * put into the path as text, so 301 and "301" produce the same URL.
     */
    @GET("routes/{routeNumber}/positions")
    suspend fun getLiveBuses(
        @Path("routeNumber") routeNumber: Int,
        @Query("forward") forward: Boolean,
        @Query("locale") locale: String
    ): LiveBusData
}
