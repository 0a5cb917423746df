/*
 * Supplies the default RandomSource; subclasses can override defaultRandom, and
 * defaultRandomSource then returns the override's result.
 */
package platform

import app.random.RandomImpl
import app.random.RandomSource

open class Platform {
    open fun defaultRandom(): RandomSource = RandomImpl()

    /**
     * The name RandomSource's default source asks by.
     */
    fun defaultRandomSource(): RandomSource = defaultRandom()
}
