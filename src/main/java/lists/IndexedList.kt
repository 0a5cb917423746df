/*
 * Base list class whose size always comes from the subclass's count(). Subclasses still implement
 * get and itemAt, and removal by index always throws.
 */
package lists

import java.util.AbstractList

abstract class IndexedList<E> protected constructor() : AbstractList<E>() {
    final override val size: Int
        get() = this.count()

    abstract fun itemAt(position: Int): E
    abstract fun count(): Int

    final override fun removeAt(index: Int): E = throw UnsupportedOperationException()
}
