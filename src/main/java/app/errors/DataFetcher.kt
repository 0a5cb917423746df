package app.errors

import android.util.Log
import transport.bus.tbilisi.ttc.data.local.preferences.model.Language
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DataFetcher<L, R, D>(
    private val applicationScope: CoroutineScope,
    private val currentLanguage: () -> Language,
    private val remoteData: suspend () -> R,
    private val localData: suspend () -> L,
    private val localDataIsValid: (L) -> Boolean,
    private val updateLocal: suspend (L) -> Unit,
    private val mapRemoteToDomain: (R) -> D,
    private val mapLocalToDomain: (L) -> D,
    private val mapRemoteToLocal: (R) -> L
) {

    private var lastLanguage: Language? = null
    private var shouldRefresh = true
    private val cache = AtomicReference<D>(null)

    private var updateJob: Job? = null

    /**
     * A value already fetched by the caller is passed in so the remote is not called a second
     * time.
     */
    private fun launchLocalUpdate(v: R? = null) {
        if (shouldRefresh) {
            // Only the newest update job is kept; a pending one is cancelled.
            updateJob?.cancel()
            updateJob = applicationScope.launch {
                try {
                    val askedIn = currentLanguage()
                    val remoteValue = v ?: remoteData()
                    val localStock = mapRemoteToLocal(remoteValue)
                    // The cache holds the current language only, so an answer asked in another is
                    // stored but not cached; a value passed in is cached by fetch().
                    if (v == null && askedIn == currentLanguage()) cache.set(mapLocalToDomain(localStock))
                    updateLocal(localStock)
                } catch (e: Exception) {
                    // Failure leaves the refresh pending so the next fetch tries again.
                    shouldRefresh = true
                    Log.e("cannot update local with remote", e.message.toString())
                    return@launch
                }
                // Cleared only after the local write succeeded.
                shouldRefresh = false
            }
        }
    }

    suspend fun fetch(): D {
        // refresh when the language has changed since the last fetch
        shouldRefresh = shouldRefresh || lastLanguage != currentLanguage()
        lastLanguage = currentLanguage()

        val stocks: L? = try {
            // A failed local read is handled as having no local data.
            localData()
        } catch (e: Exception) {
            Log.e("couldn't load local", e.message.toString())
            null
        }

        return when {
            // With no refresh pending launchLocalUpdate does nothing, so this returns the cache
            // without any work.
            cache.get() != null && !shouldRefresh -> {
                launchLocalUpdate()
                cache.get()
            }
            stocks != null && localDataIsValid(stocks) -> mapLocalToDomain(stocks).also {
                cache.set(it)
                launchLocalUpdate()
            }
            else -> {
                // Remote errors propagate to the caller here, since neither cache nor local data
                // could be used.
                // An answer asked in a language that is no longer current is returned, not cached.
                val askedIn = currentLanguage()
                val remoteValue = remoteData()
                launchLocalUpdate(remoteValue)
                // With no local data the caller waits until the remote value is stored, so the DAO has it next.
                updateJob?.join()
                mapRemoteToDomain(remoteValue).also {
                    if (askedIn == currentLanguage()) cache.set(it)
                }
            }
        }
    }

    fun getCached(): D? {
        // A language change drops the cached value, so this returns null until a refresh fills it
        // again.
        if (lastLanguage != currentLanguage()) {
            shouldRefresh = true
            cache.set(null)
            launchLocalUpdate()
        }
        return cache.get()
    }
}
