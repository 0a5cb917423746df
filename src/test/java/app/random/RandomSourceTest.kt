/*
 * Checks that the platform picks ThreadLocalRandomProvider as its default source and that
 * RandomSource.nextInt, drawing through it, returns varying values.
 */
package app.random

import android.app.Application
import app.platform.randomSourceProvider
import app.random2.ThreadLocalRandomProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Robolectric gives SDK 35, so the platform's default source is the thread-local one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RandomSourceTest {
    @Test
    fun nextIntDrawsThroughTheThreadLocalSource() {
        assertTrue(randomSourceProvider.defaultRandomSource() is ThreadLocalRandomProvider)
        // Eight equal draws in a row would point to a constant source. A random source makes that
        // practically impossible.
        assertTrue(List(8) { RandomSource.nextInt() }.distinct().size > 1)
    }
}
