/*
 * Exposes a SharedPreferences instance that implementers are allowed to leave null.
 */
package app.settings

import android.content.SharedPreferences

interface SharedPreferencesProvider {
    val sharedPreferences: SharedPreferences?
}
