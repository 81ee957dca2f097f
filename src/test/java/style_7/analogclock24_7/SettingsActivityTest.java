/*
 * Drives the settings screen as a person would: taps list entries, works the dialogs they open and
 * presses their buttons. Each test then checks the values stored in the default preferences. The
 * tests cover the size, position, colour, font and speech dialogs, a check box, and the entries
 * that open the other screens.
 */
package style_7.analogclock24_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    SettingsActivity screen;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(screen);
    }

    /** Taps the entry with this key, or else this title, as a person does. */
    void tap(String keyOrTitle) {
        ListAdapter entries = screen.getPreferenceScreen().getRootAdapter();
        int i = 0;
        // The entry must exist: the loop has no other stop and fails once it runs past the
        // adapter's last item.
        for (Preference entry = (Preference) entries.getItem(i); !keyOrTitle.equals(entry.getKey())
                && !keyOrTitle.equals(String.valueOf(entry.getTitle())); entry = (Preference) entries.getItem(++i)) {
        }
        screen.getListView().performItemClick(null, i, 0);
        // Idling lets anything the click posted run, such as showing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    AlertDialog open(String key) {
        tap(key);
        // Valid only for keys whose preference is a DialogPreference.
        return (AlertDialog) ((DialogPreference) screen.findPreference(key)).getDialog();
    }

    void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sizeDialogStoresFiftyPlusTheBarAndCancelStoresNothing() {
        prefs.edit().putInt("size", 60).commit();
        AlertDialog dialog = open("size");
        SeekBar bar = dialog.findViewById(R.id.seekBarSize);
        // The bar holds the size minus 50: 60 shows 10, and progress 30 stores 80.
        assertEquals(10, bar.getProgress());
        bar.setProgress(30);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(80, prefs.getInt("size", 0));

        dialog = open("size");
        ((SeekBar) dialog.findViewById(R.id.seekBarSize)).setProgress(0);
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Cancel leaves the stored 80 even though the bar was moved to 0.
        assertEquals(80, prefs.getInt("size", 0));
    }

    @Test
    public void positionDialogStoresTheTouchedCell() {
        AlertDialog dialog = open("align");
        PreferenceAlign align = (PreferenceAlign) screen.findPreference("align");
        int cell = align.cellSize;
        dialog.findViewById(R.id.map).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cell / 2, cell * 10 + cell / 2, 0));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(-100, prefs.getInt("dx", 0));
        assertEquals(100, prefs.getInt("dy", 0));
    }

    @Test
    public void colourDialogShowsTheDefaultAndStoresAPreset() {
        AlertDialog dialog = open("color_2");
        // 0xF0 is the red channel of color_2's default.
        assertEquals(0xF0, ((SeekBar) dialog.findViewById(R.id.seekBarR)).getProgress());
        // Preset 4 is green; its shades row follows it.
        dialog.findViewById(1000 - 4 - 1).performClick();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0xFF00FF00, prefs.getInt("color_2", 0));
    }

    @Test
    public void fontDialogStoresTheCheckedSample() {
        prefs.edit().putInt("font_index", 1).commit();
        AlertDialog dialog = open("font_index");
        // Font sample ids are 100 plus the index: stored index 1 checks 101, and clicking 103
        // stores 3.
        assertTrue(((RadioButton) dialog.findViewById(101)).isChecked());
        dialog.findViewById(103).performClick();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, prefs.getInt("font_index", 0));
    }

    @Test
    public void soundDialogStoresTheMinutesOrZeroAndOpensTheStore() {
        AlertDialog dialog = open("tts_by_interval");
        RadioButton thirty = findButton(dialog, "30");
        // The interval buttons stay disabled until the on switch is clicked.
        assertFalse(thirty.isEnabled());
        dialog.findViewById(R.id.on).performClick();
        thirty.performClick();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(30, prefs.getInt("tts_by_interval", 0));

        dialog = open("tts_by_interval");
        assertTrue(findButton(dialog, "30").isChecked());
        // The ok button opens the store page for the Google text-to-speech engine.
        dialog.findViewById(R.id.ok).performClick();
        Intent store = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.google.android.tts", store.getDataString());
        dialog.findViewById(R.id.on).performClick();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Clicking on a second time switches speech off, so 0 is stored; the default -1 proves a
        // value was written.
        assertEquals(0, prefs.getInt("tts_by_interval", -1));
    }

    static RadioButton findButton(AlertDialog dialog, String minutes) {
        RadioGroup group = dialog.findViewById(R.id.rg);
        // The label must exist: past the last child getChildAt returns null and the loop throws.
        for (int i = 0; ; i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().equals(minutes)) {
                return button;
            }
        }
    }

    @Test
    public void screenStoresCheckBoxesAndOpensTheOtherScreens() {
        tap("mode24");
        // mode24 is true when nothing is stored, so one tap stores false.
        assertFalse(prefs.getBoolean("mode24", true));
        // These entries have no key, so they are found by title.
        tap("Colour screen");
        assertEquals(SetColor.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        tap("Floating clock");
        assertEquals(SetTopmost.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
