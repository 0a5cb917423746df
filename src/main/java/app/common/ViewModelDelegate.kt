/*
 * Base for delegates whose coroutine scope is cancelled once their ClearedObserver reports
 * clearing. create() builds a delegate through a factory from a DelegateHost.
 */
package app.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

abstract class ViewModelDelegate(
    onClearedObserver: ClearedObserver,
    delegateScope: CoroutineScope
) {

    init {
        // With DelegateHelper, this replaces any earlier listener, so only the latest delegate's
        // scope gets cancelled.
        onClearedObserver.addOnClearedListener {
            delegateScope.cancel()
        }
    }

    companion object {
        fun <T : ViewModelDelegate> create(
            viewModelDelegateHelper: DelegateHost,
            viewModelDelegateFactory: ViewModelDelegateFactory<T>
        ): T {
            // The host must be a DelegateHelper; any other DelegateHost throws ClassCastException.
            return viewModelDelegateFactory.create(viewModelDelegateHelper as DelegateHelper)
        }
    }
}
