/*
 * Converts the list columns of BusRoutes to and from JSON text, using one shared Gson.
 */
package app.transit.dao

import app.cache.DetailedRouteEntity.RouteStopEntity
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Type converters of the BusRoutes columns that hold lists: each list is stored as one JSON text.
 */
class RouteTypeConverters {
    private val gson = Gson()
    /**
     * The TypeTokens keep the element type at runtime, so Gson reads back LatLng and
     * RouteStopEntity objects instead of generic maps.
     */
    private val routeLineType = object : TypeToken<List<LatLng>>() {}.type
    private val routeStopsType = object : TypeToken<List<RouteStopEntity>>() {}.type

    fun fromRouteLine(routeLine: List<LatLng>): String = gson.toJson(routeLine, routeLineType)

    fun toRouteLine(json: String): List<LatLng> = gson.fromJson(json, routeLineType)

    fun fromRouteStops(routeStops: List<RouteStopEntity>): String = gson.toJson(routeStops, routeStopsType)

    fun toRouteStops(json: String): List<RouteStopEntity> = gson.fromJson(json, routeStopsType)
}
