/*
 * Each read of random returns what implStorage.get() gives at that moment.
 */
package app.random

import java.util.Random

internal class RandomImpl() : AbstractRandom() {

    override val random: Random get() =
        implStorage.get()

    private val implStorage = ImplStorage()
}
