/*
 * Opens the app's private SharedPreferences file under a fixed name and wraps it as AppSettings,
 * so every AppSettings built this way reads and writes the same file.
 */
package di

import android.content.Context
import android.content.SharedPreferences
import app.settings.AppSettings
import app.settings.SharedAppSettings

object SharedPreferencesFactory {
    private const val PREFERENCES_NAME = "bus_routes_preferences"

    @JvmStatic
    fun provide(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
}

object AppSettingsFactory {
    @JvmStatic
    fun provide(preferences: SharedPreferences): AppSettings = SharedAppSettings(preferences)
}
