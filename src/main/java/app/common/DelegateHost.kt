package app.common

/**
 * An owner whose clearing ends the delegates created for it.
 */
interface DelegateHost
