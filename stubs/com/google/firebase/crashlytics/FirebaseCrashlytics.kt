// Stands in for Firebase Crashlytics (a Google server that can't be had here): keeps every log line in
// memory, oldest first, where a test reads it (loggedLines) and clears it (clearLoggedLines).
package com.google.firebase.crashlytics

class FirebaseCrashlytics internal constructor() {
    private val lines = mutableListOf<String>()

    val loggedLines: List<String> get() = synchronized(lines) { lines.toList() }

    fun log(message: String) {
        synchronized(lines) { lines += message }
    }

    fun clearLoggedLines() = synchronized(lines) { lines.clear() }
}
