package app.cache

import app.domain.Stop

/**
 * Common parent letting both stop tables convert rows to Stop uniformly.
 */
sealed class StopEntity {
    abstract fun toStop(): Stop
}
