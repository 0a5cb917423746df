// Stands in for the city's transit data server (which can't be had here): serves the endpoints of the app's
// remote.BusApiService on 127.0.0.1 from its own small data file (/transit/server/data.json) and computes
// every answer from that data, the request and the clock.
package transit.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlin.math.cos
import kotlin.math.hypot

class TransitServer private constructor(private val server: HttpServer, private val now: () -> Long) {
    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun stop() = server.stop(0)

    private class Data(val stops: List<StopData>, val routes: List<RouteData>)
    private class StopData(
        val id: Int, val code: String?, val hasBoard: Boolean, val lat: Double, val lon: Double,
        val name: Map<String, String>
    )
    /** A circular route has no [backward]: its one loop ([forward], first stop = last stop) serves both directions. */
    private class RouteData(
        val id: String, val number: String, val type: String, val color: String, val headway: Int,
        val name: Map<String, String>, val forward: List<Int>, val backward: List<Int>?
    )

    /** One direction of a route: buses leave its first stop every headway (counted from the epoch) and drive at [SPEED]. */
    private class Trip(val route: RouteData, val forward: Boolean) {
        val stops = (if (forward) route.forward else route.backward ?: route.forward).map { stopsById.getValue(it) }
        /** Milliseconds from the first stop to each stop. */
        val offsets = stops.zipWithNext { a, b -> (metres(a, b) / SPEED).toLong() }.runningFold(0L, Long::plus)
        val headway = route.headway * 60_000L
    }

    private class Answer(val status: Int, val body: Any?)

    private fun handle(exchange: HttpExchange) {
        val answer = try {
            answer(exchange)
        } catch (e: RuntimeException) {
            Answer(500, mapOf("error" to e.toString()))
        }
        val bytes = gson.toJson(answer.body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(answer.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(exchange: HttpExchange): Answer {
        if (exchange.requestMethod != "GET") return Answer(405, mapOf("error" to "method not allowed"))
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        val lang = query["locale"]?.takeIf { it == "ka" || it == "en" } ?: return Answer(400, mapOf("error" to "locale must be ka or en"))
        val path = exchange.requestURI.path.trim('/').split('/')
        val forward by lazy { query["forward"]?.toBooleanStrictOrNull() }
        return when {
            path == listOf("stops") -> Answer(200, data.stops.map {
                mapOf("id" to it.id.toString(), "code" to it.code, "name" to it.name.getValue(lang), "lat" to it.lat, "lon" to it.lon)
            })
            path == listOf("routes") -> Answer(200, mapOf("routeInfoes" to mapOf("Route" to data.routes.map {
                val stops = Trip(it, true).stops
                mapOf(
                    "Color" to it.color, "Id" to it.id, "LongName" to it.name.getValue(lang), "RouteNumber" to it.number,
                    "StopA" to stops.first().name.getValue(lang), "StopB" to stops.last().name.getValue(lang), "Type" to it.type
                )
            })))
            path.size == 3 && path[0] == "stops" && path[2] == "arrival-times" -> {
                val stopId = path[1].toIntOrNull() ?: return Answer(400, mapOf("error" to "bad stop id"))
                if (stopId !in stopsById) return Answer(404, mapOf("error" to "no stop $stopId"))
                Answer(200, mapOf("ArrivalTime" to arrivals(stopId, lang)))
            }
            path.size in 2..3 && path[0] == "routes" && (path.size == 2 || path[2] == "positions") -> {
                val route = data.routes.find { it.number == path[1] } ?: return Answer(404, mapOf("error" to "no route ${path[1]}"))
                val trip = Trip(route, forward ?: return Answer(400, mapOf("error" to "forward must be true or false")))
                Answer(200, if (path.size == 2) detailed(trip, lang) else mapOf("bus" to buses(trip)))
            }
            else -> Answer(404, mapOf("error" to "not found"))
        }
    }

    private fun detailed(trip: Trip, lang: String) = mapOf(
        "Color" to trip.route.color, "Id" to trip.route.id, "LongName" to trip.route.name.getValue(lang),
        "Shape" to trip.stops.joinToString(",") { "${it.lon}:${it.lat}" },
        "RouteNumber" to trip.route.number,
        "RouteStops" to trip.stops.mapIndexed { i, stop ->
            mapOf(
                "Forward" to trip.forward, "HasBoard" to stop.hasBoard, "Lat" to stop.lat, "Lon" to stop.lon,
                "Name" to stop.name.getValue(lang), "Routes" to emptyList<Any>(), "Sequence" to i + 1,
                "StopId" to stop.id.toString(), "Type" to trip.route.type, "Virtual" to false
            )
        },
        "Type" to trip.route.type
    )

    /** The next bus of every direction that stops here (a direction's last stop is where its buses end), soonest first. */
    private fun arrivals(stopId: Int, lang: String): List<Map<String, Any>> {
        val time = now()
        return data.routes.flatMap { listOfNotNull(Trip(it, true), it.backward?.let { _ -> Trip(it, false) }) }
            .mapNotNull { trip ->
                val i = trip.stops.indexOfFirst { it.id == stopId }.takeIf { it in 0 until trip.stops.lastIndex } ?: return@mapNotNull null
                Math.floorMod(trip.offsets[i] - time, trip.headway) / 60_000 to trip
            }
            .sortedBy { it.first }
            .map { (minutes, trip) ->
                mapOf(
                    "ArrivalTime" to minutes.toInt(), "DestinationStopName" to trip.stops.last().name.getValue(lang),
                    "RouteNumber" to trip.route.number.toInt()
                )
            }
    }

    /** The buses that have left the first stop and not yet reached the last, each between its previous and next stop. */
    private fun buses(trip: Trip): List<Map<String, Any>> {
        val time = now()
        val buses = mutableListOf<Map<String, Any>>()
        var departure = Math.floorDiv(time, trip.headway) * trip.headway
        while (departure > time - trip.offsets.last()) {
            val elapsed = time - departure
            val i = trip.offsets.indexOfLast { it <= elapsed }
            val (from, to) = trip.stops[i] to trip.stops[i + 1]
            val part = (elapsed - trip.offsets[i]).toDouble() / (trip.offsets[i + 1] - trip.offsets[i])
            buses += mapOf(
                "forward" to trip.forward, "lat" to from.lat + (to.lat - from.lat) * part,
                "lon" to from.lon + (to.lon - from.lon) * part, "nextStopId" to to.id,
                "routeNumber" to trip.route.number.toInt()
            )
            departure -= trip.headway
        }
        return buses
    }

    companion object {
        /** 20 km/h in metres per millisecond. */
        private const val SPEED = 20_000.0 / 3_600_000
        private val gson: Gson = GsonBuilder().serializeNulls().create()
        private val data: Data = TransitServer::class.java.getResourceAsStream("/transit/server/data.json")!!
            .reader().use { Gson().fromJson(it, Data::class.java) }
        private val stopsById = data.stops.associateBy { it.id }

        private fun metres(a: StopData, b: StopData) =
            hypot((b.lat - a.lat) * 111_320, (b.lon - a.lon) * 111_320 * cos(Math.toRadians(a.lat)))

        /** Binds 127.0.0.1 on [port] (0: any free one); [now] is the clock the timetable runs on. */
        fun start(port: Int = 0, now: () -> Long = System::currentTimeMillis): TransitServer {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            return TransitServer(server, now).also { transit ->
                server.createContext("/") { transit.handle(it) }
                server.start()
            }
        }
    }
}
