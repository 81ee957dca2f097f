/*
 * Colour screen: loads the stored settings into its preview ClockView and sets the dark-style box
 * from them. A TopmostCheckListener handles changes; the colour test shows that ticking the box
 * stores dark_style and redraws the preview dark.
 */
package style_7.analogclock24_7;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import clock.face.ClockView;
import clock.face.ColorSettingsBase;
import clock.face.TopmostCheckListener;

/**
 * The colour screen: a live preview of the clock and the dark-style check box.
 */
public class SetColor extends ColorSettingsBase {
    CheckBox darkCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_color);
        clockView = (ClockView) findViewById(R.id.preview);
        clockView.settings.load(this, true);
        darkCheck = (CheckBox) findViewById(R.id.dark_style);
        darkCheck.setChecked(clockView.settings.darkStyle);
        darkCheck.setOnCheckedChangeListener(new TopmostCheckListener(this, 0));
    }

    @Override
    public void saveState() {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("dark_style", darkCheck.isChecked()).apply();
    }
}
