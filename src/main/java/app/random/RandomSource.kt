package app.random

import app.platform.randomSourceProvider
import java.io.Serializable

/**
 * Source of random bits.
 */
public abstract class RandomSource {
    /**
     * Returns a random `Int` number.
     */
    public abstract fun nextInt(): Int

    /**
     * Default source, delegating to the platform's random source.
     */
    public companion object DefaultRandomSource : RandomSource(), Serializable {
        /**
         * Resolved once, when the companion is first initialized. Every later call uses this same
         * delegate.
         */
        private val delegate : RandomSource = randomSourceProvider.defaultRandomSource()

        override fun nextInt(): Int = delegate.nextInt()
    }
}
