/*
 * Serves as both clear trigger and listener holder: clear() calls the one registered listener, if
 * any.
 */
package app.common

class DelegateHelper : Clearable, ClearedObserver {

    private var listener: OnClearedListener? = null

    fun interface OnClearedListener {
        fun onCleared()
    }

    override fun addOnClearedListener(onClearedListener: OnClearedListener) {
        // Replaces any earlier listener, so only the latest is called.
        this.listener = onClearedListener
    }

    override fun clear() {
        listener?.onCleared()
    }
}
