/*
 * Declares per-stream callbacks for incoming HTTP/2 reset, data and header frames, plus a shared
 * no-op listener that accepts every frame.
 */
package http2

import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header
import okio.BufferedSource

interface FrameListener {
    fun onReset(streamId: Int, errorCode: ErrorCode)

    fun onData(streamId: Int, source: BufferedSource, length: Int, inFinished: Boolean): Boolean

    fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean

    fun onResponseHeaders(streamId: Int, responseHeaders: List<Header>, inFinished: Boolean): Boolean

    companion object ListenerCompanion {
        @JvmField
        val NO_OP: FrameListener = NoOpListener()

        private class NoOpListener : FrameListener {
            override fun onData(streamId: Int, source: BufferedSource, length: Int, inFinished: Boolean): Boolean {
                // Data arrives in the shared source, so even an ignored frame must skip its length
                // bytes to leave the source positioned after the payload for the next read.
                source.skip(length.toLong())
                return true
            }

            override fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean {
                return true
            }

            override fun onResponseHeaders(streamId: Int, responseHeaders: List<Header>, inFinished: Boolean): Boolean {
                return true
            }

            override fun onReset(streamId: Int, errorCode: ErrorCode) {
            }
        }
    }
}
