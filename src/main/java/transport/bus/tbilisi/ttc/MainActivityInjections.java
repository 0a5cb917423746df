/*
 * Writes AppSettings into MainActivity.appPreferences. ActivityComponentImpl.injectMainActivity
 * calls it with the app-wide settings singleton.
 */
package transport.bus.tbilisi.ttc;

import app.settings.AppSettings;

public final class MainActivityInjections {
    public MainActivityInjections() {
    }

    public static void injectSettingsRepository(MainActivity activity, AppSettings settings) {
        activity.appPreferences = settings;
    }
}
