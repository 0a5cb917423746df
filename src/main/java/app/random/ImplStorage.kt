/*
 * Gives each thread its own java.util.Random, created lazily.
 */
package app.random

import java.util.Random

/**
 * Holds one Random per thread, made on the thread's first get().
 */
internal class ImplStorage : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
