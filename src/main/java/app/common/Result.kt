/*
 * Sealed result with three states: Success holding data, Error holding an ApiError, and Loading
 * holding nothing.
 */
package app.common

import transport.bus.tbilisi.ttc.data.remote.model.ApiError

sealed class Result<out R> {

    data class Success<out T>(val data: T) : Result<T>()
    /**
     * Nothing plus the out variance lets Error and Loading stand in for any Result<T>.
     */
    data class Error(val exception: ApiError) : Result<Nothing>()
    object Loading : Result<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            Loading -> "Loading"
        }
    }
}
