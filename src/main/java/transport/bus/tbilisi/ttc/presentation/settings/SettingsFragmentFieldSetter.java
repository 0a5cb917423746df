/*
 * Writes the given AppSettings directly into SettingsFragment's appPreferences field, with no
 * check on the value.
 */
package transport.bus.tbilisi.ttc.presentation.settings;

import app.settings.AppSettings;

public final class SettingsFragmentFieldSetter {
  public static void setFactory(SettingsFragment settingsFragment, AppSettings factory) {
    settingsFragment.appPreferences = factory;
  }
}
