/*
 * Floating-clock screen. It shows topmost_on and topmost_size from the default preferences, and
 * the size bar and its label are enabled only while the box is checked. A TopmostCheckListener
 * handles the box. Each change of the bar stores the new size and calls ServiceTopmost.update,
 * which starts the service while topmost_on is true. A running service reloads the settings on
 * that start.
 */
package style_7.analogclock24_7;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import clock.face.TopmostCheckListener;

/**
 * The floating clock's screen: a check box that shows it over other apps and a bar for its size.
 */
public class SetTopmost extends Activity {
    public CheckBox topmostCheck;
    public SeekBar sizeBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_topmost);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        topmostCheck = (CheckBox) findViewById(R.id.topmost_check);
        sizeBar = (SeekBar) findViewById(R.id.size_bar);
        topmostCheck.setChecked(prefs.getBoolean("topmost_on", false));
        // 64 is also the size the service uses when nothing is stored; the service test expects
        // 320 * 64 / 100 at first.
        sizeBar.setProgress(prefs.getInt("topmost_size", 64));
        // Sets only the starting state; the service test shows that checking the box enables the
        // bar.
        sizeBar.setEnabled(topmostCheck.isChecked());
        findViewById(R.id.tv_size).setEnabled(topmostCheck.isChecked());
        topmostCheck.setOnCheckedChangeListener(new TopmostCheckListener(this, 1));
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so a setProgress from code also stores the value and
                // restarts the service.
                prefs.edit().putInt("topmost_size", progress).apply();
                ServiceTopmost.update(SetTopmost.this);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
