/*
 * Checks how Settings merges and which defaults its getters fall back on for unset ids.
 */
package http2

import org.junit.Assert.assertEquals
import org.junit.Test

class SettingsTest {
    @Test
    fun mergeOverwritesOnlySetIdsAndDropsUnknownOnes() {
        val settings = Settings().set(Settings.INITIAL_WINDOW_SIZE, 100).set(Settings.HEADER_TABLE_SIZE, 4096)
        // Id 10 is not kept, so after the merge only the window size and the table size remain,
        // giving a size of 2.
        settings.merge(Settings().set(Settings.INITIAL_WINDOW_SIZE, 200).set(10, 1))
        assertEquals(200, settings[Settings.INITIAL_WINDOW_SIZE])
        assertEquals(4096, settings.headerTableSize)
        assertEquals(2, settings.size())
    }

    @Test
    fun unsetSizesGiveTheirDefaults() {
        val settings = Settings()
        assertEquals(-1, settings.headerTableSize)
        assertEquals(Int.MAX_VALUE, settings.maxFrameSize)
        // getMaxHeaderListSize returns its argument while the setting is unset.
        assertEquals(8192, settings.getMaxHeaderListSize(8192))
        assertEquals(65535, settings.getInitialWindowSize())
    }
}
