/*
 * Functional factory that builds a ViewModelDelegate subtype from a DelegateHelper for create().
 */
package app.common

fun interface ViewModelDelegateFactory<T : ViewModelDelegate> {
    fun create(delegateHelper: DelegateHelper): T
}
