/*
 * Stores HTTP/2 settings in an array indexed by setting id, with a bit mask recording which ids
 * were set; getters fall back to defaults for unset ids, and merge copies only ids that are set.
 */
package http2

class Settings {
    /**
     * Bit i is on once id i is stored; setting ids 1 and 4 gives 0b10010, so size() returns 2.
     */
    private var presentFlags: Int = 0
    private val values = IntArray(10)

    fun merge(other: Settings) {
        for (i in 0 until 10) {
            if (other.isSet(i)) set(i, other[i])
        }
    }

    operator fun set(id: Int, value: Int): Settings {
        if (id < 0 || id >= values.size) {
            return this // Discard unknown settings.
        }

        presentFlags = presentFlags or (1 shl id)
        values[id] = value
        return this
    }

    /**
     * No presence check: an unset id reads 0, and an id outside 0..9 throws.
     */
    operator fun get(id: Int): Int = values[id]

    val headerTableSize: Int
        get() = if (presentFlags and (1 shl HEADER_TABLE_SIZE) != 0) values[HEADER_TABLE_SIZE] else -1

    val maxFrameSize: Int
         get() {
         return if (presentFlags and (1 shl MAX_FRAME_SIZE) != 0) values[MAX_FRAME_SIZE] else Integer.MAX_VALUE
     }

    fun getMaxHeaderListSize(defaultValue: Int): Int {
         return if (presentFlags and (1 shl MAX_HEADER_LIST_SIZE) != 0) values[MAX_HEADER_LIST_SIZE] else defaultValue
     }

    fun getInitialWindowSize(): Int =
        if ((presentFlags and (1 shl INITIAL_WINDOW_SIZE)) != 0) values[INITIAL_WINDOW_SIZE] else 65535

    fun isSet(id: Int): Boolean = ((1 shl id) and presentFlags) != 0

    fun size(): Int = Integer.bitCount(presentFlags)

    companion object SettingsCompanion {
        const val HEADER_TABLE_SIZE = 1
        const val INITIAL_WINDOW_SIZE = 7
        const val MAX_HEADER_LIST_SIZE = 5
        const val MAX_FRAME_SIZE = 4
    } }
