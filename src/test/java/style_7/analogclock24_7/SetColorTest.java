/*
 * Checks that the colour screen's dark-style box stores dark_style and redraws the preview at
 * once. A reopened screen then shows the stored state until the box is unchecked.
 */
package style_7.analogclock24_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetColorTest {
    /** Whether the preview shows more black pixels than white ones: a dark dial. */
    static boolean darkDial(SetColor screen) {
        Bitmap bitmap = Bitmap.createBitmap(screen.clockView.getWidth(), screen.clockView.getHeight(), Bitmap.Config.ARGB_8888);
        screen.clockView.draw(new Canvas(bitmap));
        // Pure black adds one and pure white takes one away; every other colour is ignored, and a
        // tie counts as not dark.
        int balance = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                balance += pixel == 0xFF000000 ? 1 : pixel == 0xFFFFFFFF ? -1 : 0;
            }
        }
        return balance > 0;
    }

    @Test
    public void darkStyleBoxStoresAndRedrawsThePreview() {
        SetColor screen = Robolectric.buildActivity(SetColor.class).setup().get();
        CheckBox box = screen.findViewById(R.id.dark_style);
        assertFalse(darkDial(screen));
        box.setChecked(true);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("dark_style", false));
        // darkDial draws the view directly, so this passes only because the box's change marked
        // the face stale and onDraw repainted it.
        assertTrue(darkDial(screen));

        SetColor reopened = Robolectric.buildActivity(SetColor.class).setup().get();
        assertTrue(((CheckBox) reopened.findViewById(R.id.dark_style)).isChecked());
        assertTrue(darkDial(reopened));
        ((CheckBox) reopened.findViewById(R.id.dark_style)).setChecked(false);
        // The default true means the assertion passes only if false was actually written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("dark_style", true));
        assertFalse(darkDial(reopened));
    }
}
