package app.platform

import app.random.RandomSource
import app.random2.ThreadLocalRandomProvider
import platform.Platform

/**
 * Uses a thread-local random source when the SDK level is unknown or at least 24.
 */
open class AndroidPlatform : Platform() {
    private fun supportsSdk(version: Int): Boolean {
        val currentSdkVersion = SdkVersion.sdkInt
        // An unknown SDK level counts as supported, which selects the thread-local source off
        // Android.
        return currentSdkVersion == null || currentSdkVersion >= version
    }

    /**
     * Reads `Build.VERSION.SDK_INT` reflectively; null when it can't be read or isn't positive.
     */
    private object SdkVersion {
        @JvmField
        val sdkInt: Int? = run {
            val result = try {
                val versionClass = Class.forName("android.os.Build\$VERSION")
                val sdkField = versionClass.getField("SDK_INT")
                sdkField.get(null) as? Int
            } catch (e: Throwable) {
                null
            }

            // A zero or negative level is treated as unknown.
            return@run result?.takeIf { it > 0 }
        }
    }

    override fun defaultRandom(): RandomSource =
        if (supportsSdk(24)) ThreadLocalRandomProvider() else super.defaultRandom()
}
