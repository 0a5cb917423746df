/*
 * Summary of a route between two stops; only longName may be null.
 */
package app.domain

data class RoutePreview(val color: String, val id: String, val longName: String?, val routeNumber: String, val stopA: String, val stopB: String, val type: String)
