/*
 * Property delegates for a class implementing SharedPreferencesProvider. getValue and setValue
 * look up its sharedPreferences on every access, and subclasses supply only the typed read and
 * write. While sharedPreferences is null, reads return defaultValue and writes are dropped. Writes
 * go through an editor finished with apply, which updates the in-memory values at once and saves
 * to disk in the background.
 */
package util.preferences

import android.content.SharedPreferences
import app.settings.SharedPreferencesProvider
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A setting stored under key in the provider's SharedPreferences; defaultValue while it is unset.
 */
abstract class Preference<T>(
    protected val key: String,
    protected val defaultValue: T,
) : ReadWriteProperty<SharedPreferencesProvider, T> {
    /**
     * A null from read also falls back to defaultValue. This is how EnumPreference turns a missing
     * or unknown name into the default.
     */
    override fun getValue(thisRef: SharedPreferencesProvider, property: KProperty<*>): T =
        thisRef.sharedPreferences?.let { read(it) } ?: defaultValue

    override fun setValue(thisRef: SharedPreferencesProvider, property: KProperty<*>, value: T) {
        thisRef.sharedPreferences?.edit()?.also { write(it, value) }?.apply()
    }

    /**
     * A null result means unset. The Boolean and Long versions pass defaultValue to a primitive
     * getter, so they never return null.
     */
    protected abstract fun read(preferences: SharedPreferences): T?

    protected abstract fun write(editor: SharedPreferences.Editor, value: T)
}

class BooleanPreference(key: String, defaultValue: Boolean) : Preference<Boolean>(key, defaultValue) {
    override fun read(preferences: SharedPreferences) = preferences.getBoolean(key, defaultValue)

    override fun write(editor: SharedPreferences.Editor, value: Boolean) {
        editor.putBoolean(key, value)
    }
}

class LongPreference(key: String, defaultValue: Long) : Preference<Long>(key, defaultValue) {
    override fun read(preferences: SharedPreferences) = preferences.getLong(key, defaultValue)

    override fun write(editor: SharedPreferences.Editor, value: Long) {
        editor.putLong(key, value)
    }
}

/**
 * Stores the constant's name; a name that is no longer a constant reads as the default.
 */
class EnumPreference<T : Enum<T>>(key: String, defaultValue: T) : Preference<T>(key, defaultValue) {
    /**
     * Scans the enum's constants for one whose name equals the stored string. With nothing stored,
     * getString returns null, which matches no name, so find yields null. declaringJavaClass gives
     * the enum class itself even for a constant with its own body.
     */
    override fun read(preferences: SharedPreferences): T? =
        defaultValue.declaringJavaClass.enumConstants?.find { it.name == preferences.getString(key, null) }

    override fun write(editor: SharedPreferences.Editor, value: T) {
        editor.putString(key, value.name)
    }
}
