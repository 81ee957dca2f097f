/*
 * Follows the floating clock from its check box to the running service. Without the overlay
 * permission the box refuses to check. With it, checking stores topmost_on and starts
 * ServiceTopmost, whose window size follows the size bar. The screen broadcasts stop and restart
 * the ticking, and a time change marks the face stale. Unchecking stops the service, and
 * destroying it removes the window.
 */
package style_7.analogclock24_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ServiceTopmostTest {
    final Application app = RuntimeEnvironment.getApplication();

    void broadcast(String action) {
        // The broadcast is only queued; idling the main looper delivers it to the service's
        // receiver.
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkBoxShowsTheClockOverOtherApps() {
        SetTopmost screen = Robolectric.buildActivity(SetTopmost.class).setup().get();
        // topmost_on is false when nothing is stored, so the bar starts disabled.
        assertFalse(screen.sizeBar.isEnabled());

        // Without the overlay permission the box unchecks and that permission's screen is asked for.
        ShadowSettings.setCanDrawOverlays(false);
        screen.topmostCheck.setChecked(true);
        assertFalse(screen.topmostCheck.isChecked());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        // Where that screen can't open, a toast says so.
        shadowOf(app).checkActivities(true);
        screen.topmostCheck.setChecked(true);
        assertEquals(app.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        ShadowSettings.setCanDrawOverlays(true);
        screen.topmostCheck.setChecked(true);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("topmost_on", false));
        assertTrue(screen.sizeBar.isEnabled());
        ServiceController<ServiceTopmost> controller =
                Robolectric.buildService(ServiceTopmost.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ServiceTopmost service = controller.get();
        ShadowWindowManagerImpl windows = Shadow.extract(service.windowManager);
        assertTrue(windows.getViews().contains(service.clockView));
        // The test display's shorter side is 320, so the default size 64 gives 320 * 64 / 100 =
        // 204.
        assertEquals(320 * 64 / 100, service.params.width);

        screen.sizeBar.setProgress(32);
        // setProgress stores 32 and calls startService, but the test must deliver that start
        // itself; the width becomes 320 * 32 / 100 = 102.
        controller.startCommand(0, 2);
        assertEquals(320 * 32 / 100, service.params.width);

        broadcast(Intent.ACTION_SCREEN_OFF);
        assertFalse(service.handler.hasCallbacks(service.updater));
        broadcast(Intent.ACTION_SCREEN_ON);
        assertTrue(service.handler.hasCallbacks(service.updater));
        // Drawing once sets cachedSize to the bitmap's width, so the -1 checked next can only come
        // from the time broadcast.
        service.clockView.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        broadcast(Intent.ACTION_TIME_CHANGED);
        assertEquals(-1, service.clockView.renderer.cachedSize);

        screen.topmostCheck.setChecked(false);
        assertEquals(ServiceTopmost.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        assertFalse(windows.getViews().contains(service.clockView));
    }
}
