/*
 * Turns a java.util.Random into a RandomSource by forwarding nextInt to the subclass's random,
 * which is read afresh on each call.
 */
package app.random

import java.util.Random

/**
 * A RandomSource that draws from the java.util.Random its subclass supplies.
 */
abstract class AbstractRandom : RandomSource() {
    abstract val random: Random

    override fun nextInt(): Int = random.nextInt()
}
