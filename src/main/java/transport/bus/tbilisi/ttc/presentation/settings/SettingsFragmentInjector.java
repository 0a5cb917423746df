/*
 * SettingsFragmentBase casts its component to this type to inject SettingsFragment.
 */
package transport.bus.tbilisi.ttc.presentation.settings;

public interface SettingsFragmentInjector {
  void inject(SettingsFragment settingsFragment);
}
