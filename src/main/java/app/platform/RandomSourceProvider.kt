package app.platform

import platform.Platform

/**
 * The platform in use; RandomSource's default source comes from it.
 */
@JvmField
val randomSourceProvider: Platform = AndroidPlatform()
