/*
 * Declares a clear operation for types that are also delegate hosts.
 */
package app.common

interface Clearable : DelegateHost {
    fun clear()
}
