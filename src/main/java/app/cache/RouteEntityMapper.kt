/*
 * Converts cached route data into domain objects by passing fields positionally, so argument order
 * must match each domain constructor.
 */
package app.cache

import app.domain.DetailedRoute
import app.domain.DetailedRoute.RouteStop

fun DetailedRouteEntity.RouteStopEntity.toRouteStop(): RouteStop {
    return RouteStop(
        forward,
        hasBoard,
        lat,
        lon,
        name,
        stopId
    )
}

fun DetailedRouteEntity.toDetailedRoute(): DetailedRoute {
    val returnedRouteStops = mutableListOf<RouteStop>()

    // Converts and appends each stop, keeping the cached stop order.
    routeStops.map {
        returnedRouteStops += it.toRouteStop()
    }

    return DetailedRoute(
        color,
        id,
        name,
        routeLine,
        routeNumber,
        returnedRouteStops,
        type
    )
}
