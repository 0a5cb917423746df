/*
 * Checks that NO_OP.onData consumes exactly the given payload length from the source and leaves
 * the next frame's bytes unread.
 */
package http2

import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test

class FrameListenerTest {
    @Test
    fun noOpSkipsTheDataPayload() {
        val source = Buffer().writeUtf8("payload").writeUtf8("next frame")
        FrameListener.NO_OP.onData(1, source, "payload".length, false)
        assertEquals("next frame", source.readUtf8())
    }
}
