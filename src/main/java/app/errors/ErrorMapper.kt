/*
 * Converts any exception to an ApiError: ApiErrors pass through, an unknown host becomes a
 * no-connection error, anything else an unexpected error.
 */
package app.errors

import java.net.UnknownHostException
import transport.bus.tbilisi.ttc.data.remote.model.ApiError

class ErrorMapper {

    fun toApiError(exception: java.lang.Exception): ApiError {
        return if (exception is ApiError) {
            exception
        } else if (exception is UnknownHostException) {
            ApiError.NoConnectionError(null)
        } else {
            ApiError.UnexpectedError(null)
        }

    }
}
