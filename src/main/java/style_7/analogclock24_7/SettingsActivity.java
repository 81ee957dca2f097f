/*
 * Builds the screen from the settings XML; each preference there reads and writes the default
 * shared preferences under its own key.
 */
package style_7.analogclock24_7;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings screen: the preference dialogs, a check box for each clock option and
 * entries that open SetColor and SetTopmost.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
