/*
 * Extracts Success data, falling back to null or a default for Error and Loading.
 */
package app.common

inline val <T> Result<T>.data: T?
    get() = (this as? Result.Success<T>)?.data

fun Result<*>.hasData() = this is Result.Success && this.data != null

fun <T> Result<T>.getDataOrDefault(defaultValue: T): T {
    return (this as? Result.Success<T>)?.data ?: defaultValue
}
