/*
 * Starts the app as the launcher does and checks the full-screen clock's first frame. It then
 * checks that the clock is invalidated each second while the screen is resumed and not once after
 * it is paused.
 */
package style_7.analogclock24_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityFullScreenLauncherTest {
    @Test
    public void launcherShowsTheClockTickingUntilPaused() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup drives create, start and resume, so onResume has loaded the settings and posted
        // the first tick.
        ActivityController<ActivityFullScreenLauncher> controller =
                Robolectric.buildActivity(ActivityFullScreenLauncher.class, launcher).setup();
        // The launcher activity is an ActivityFullScreen, so its clockView can be read directly.
        ActivityFullScreen screen = controller.get();
        Bitmap bitmap = Bitmap.createBitmap(screen.clockView.getWidth(), screen.clockView.getHeight(), Bitmap.Config.ARGB_8888);
        screen.clockView.draw(new Canvas(bitmap));
        // The default background, and the second hand's cap at the face's centre.
        assertEquals(0xFFC4E2FF, bitmap.getPixel(2, 2));
        // 0xFFF00000 is also the red channel 0xF0 the colour test expects as color_2's default.
        assertEquals(0xFFF00000, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));

        ShadowView view = shadowOf(screen.clockView);
        // Cleared so that only the tick that one second of looper time runs can set the flag.
        view.clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.wasInvalidated());

        controller.pause();
        view.clearWasInvalidated();
        // Two seconds with no invalidation show that onPause removed the self-reposting tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(view.wasInvalidated());
    }
}
