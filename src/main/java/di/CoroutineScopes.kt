/*
 * Builds the coroutine scopes handed to the repository and to the map delegates. Each provideScope
 * call makes a new scope with its own SupervisorJob, so one failed child does not cancel its
 * siblings. The repository's scope runs on the IO dispatcher and the delegates' scope runs on the
 * main thread.
 */
package di

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The application scope the repository's background refreshes run in. */
class RepositoryClientModule {
    fun provideScope() = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    companion object {
        @JvmStatic
        fun create() = RepositoryClientModule()
    }
}

object RepositoryClientFactory {
    @JvmStatic
    fun provide(module: RepositoryClientModule): CoroutineScope = module.provideScope()
}

/** A new main-thread scope for each map delegate; its view model's clearing cancels it. */
class DelegateClientModule {
    fun provideScope() = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    companion object {
        @JvmStatic
        fun create() = DelegateClientModule()
    }
}

object DelegateClientFactory {
    @JvmStatic
    fun provide(module: DelegateClientModule): CoroutineScope = module.provideScope()
}
