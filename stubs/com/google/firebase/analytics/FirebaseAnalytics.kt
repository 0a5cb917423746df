// Stands in for Firebase Analytics (a Google server that can't be had here): keeps every logged event
// in memory, oldest first, where a test reads it (loggedEvents) and clears it (clearLoggedEvents).
package com.google.firebase.analytics

import android.os.Bundle

class FirebaseAnalytics internal constructor() {
    /** One logged event: its name and a copy of its parameters. */
    class LoggedEvent(val name: String, val params: Bundle)

    private val events = mutableListOf<LoggedEvent>()

    val loggedEvents: List<LoggedEvent> get() = synchronized(events) { events.toList() }

    /**
     * No name checks here; Firebase rejects names over 40 characters or not
     * alphanumeric-and-underscore.
     */
    fun logEvent(name: String, params: Bundle?) {
        synchronized(events) { events += LoggedEvent(name, Bundle(params ?: Bundle.EMPTY)) }
    }

    fun clearLoggedEvents() = synchronized(events) { events.clear() }

    object Event {
        const val SCREEN_VIEW = "screen_view"
    }

    object Param {
        const val SCREEN_NAME = "screen_name"
    }
}
