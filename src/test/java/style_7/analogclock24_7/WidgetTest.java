/*
 * Runs the widget provider, its time service and its configuration screen under Robolectric. The
 * first test enables the provider, places two widgets with seconds on for the first only, and runs
 * the queued TimeService. It then checks the drawn faces, a redraw one second later and the stop
 * on disable. The second test checks that the configuration screen stores the checkbox under
 * "show_seconds_" plus the id and replies with that id, or cancels when no id is given.
 */
package style_7.analogclock24_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the pixel at the middle of the bitmap the view shows; integer division puts a 101 by
     * 101 bitmap at (50, 50), and any drawable that is not a BitmapDrawable fails the cast.
     */
    int centre(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void placedWidgetsShowTheClockEachSecond() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        new Widget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        int[] ids = widgets.createWidgets(Widget.class, R.layout.widget, 2);
        // The preference is committed synchronously before the service is built, so the service's
        // first drawing already sees it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_seconds_" + ids[0], true).commit();
        // The enable broadcast must have queued this start; the call takes it off the shadow's
        // queue.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(TimeService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(TimeService.class, start).create().startCommand(0, 1);
        // Running the main looper's pending tasks lets the service draw for the first time.
        shadowOf(Looper.getMainLooper()).idle();

        ImageView withSeconds = (ImageView) widgets.getViewFor(ids[0]);
        ImageView without = (ImageView) widgets.getViewFor(ids[1]);
        // The centre shows the second hand's cap, or the minute hand's black one.
        assertEquals(0xFFF00000, centre(withSeconds));
        assertEquals(0xFF000000, centre(without));
        Drawable shown = without.getDrawable();
        // Moving the looper clock one second must make the service replace the drawable;
        // assertNotSame compares identity, so a repaint into the same object would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotSame(shown, without.getDrawable());

        new Widget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(TimeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void configureStoresSecondsAndAnswersWithTheId() {
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        // setup() takes the screen through create, start and resume, so its views exist before the
        // clicks.
        WidgetConfigure screen = Robolectric.buildActivity(WidgetConfigure.class, intent).setup().get();
        ((CheckBox) screen.findViewById(R.id.show_seconds)).setChecked(true);
        screen.findViewById(R.id.ok).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("show_seconds_7", false));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(7, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(screen.isFinishing());

        // Started without the id extra, the screen must cancel and finish at once.
        WidgetConfigure noId = Robolectric.buildActivity(WidgetConfigure.class).setup().get();
        assertTrue(noId.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());
    }
}
