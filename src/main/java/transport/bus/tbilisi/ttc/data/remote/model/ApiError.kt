/*
 * Failure types that carry an optional message into Exception.
 */
package transport.bus.tbilisi.ttc.data.remote.model

sealed class ApiError(
    protected open val errorMessage: String? = null
) : Exception(errorMessage) {

    /**
     * A singleton whose message is always null.
     */
    object EmptyData : ApiError()

    data class NoConnectionError(override val errorMessage: String?) : ApiError(errorMessage)
    data class UnexpectedError(override val errorMessage: String?) : ApiError(errorMessage)
}
