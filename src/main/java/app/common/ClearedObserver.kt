/*
 * Lets a delegate host accept a listener that is told about clearing.
 */
package app.common

interface ClearedObserver : DelegateHost {
    fun addOnClearedListener(onClearedListener: DelegateHelper.OnClearedListener)
}
