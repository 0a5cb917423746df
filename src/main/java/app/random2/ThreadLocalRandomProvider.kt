/*
 * Gives AbstractRandom the calling thread's ThreadLocalRandom, fetched anew on every read.
 */
package app.random2

import app.random.AbstractRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : AbstractRandom() {
    public override val random: Random get() {
        return ThreadLocalRandom.current()
    }
}
