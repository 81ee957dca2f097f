/*
 * Keeps a ClockView in an overlay window that ignores focus and touch, and invalidates it every
 * second. update starts or stops the service from the stored topmost_on flag. Each start reloads
 * the settings and resizes and moves the window through updateLayout. That needs the view already
 * added, which onCreate does before any onStartCommand. A TopmostScreenReceiver gets the service
 * itself and reacts to screen, time and configuration broadcasts. onDestroy undoes onCreate's
 * ticking, receiver and window.
 */
package style_7.analogclock24_7;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.WindowManager;

import clock.face.ClockView;
import clock.face.TopmostScreenReceiver;

/**
 * Shows the clock over other apps while topmost_on is stored true, redrawn each second.
 */
public class ServiceTopmost extends Service {
    public final Handler handler = new Handler();
    public final Runnable updater = new Runnable() {
        @Override
        public void run() {
            clockView.invalidate();
            handler.postDelayed(this, 1000);
        }
    };
    public ClockView clockView;
    public WindowManager windowManager;
    public int screenWidth, screenHeight;
    /**
     * Shared by onCreate, which adds the view with it, and updateLayout, which changes its size
     * and offsets.
     */
    WindowManager.LayoutParams params;
    TopmostScreenReceiver receiver;

    /**
     * Starts the service when topmost_on is stored true, else stops it. A running service takes up
     * the changed settings in onStartCommand.
     */
    public static void update(Context context) {
        Intent intent = new Intent(context, ServiceTopmost.class);
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("topmost_on", false)) {
            context.startService(intent);
        } else {
            context.stopService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The display size is read once here; every later updateLayout works from these values.
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        clockView = new ClockView(this, null);
        // From Android O overlays must use TYPE_APPLICATION_OVERLAY; older releases take
        // TYPE_PHONE. With FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE the window takes no keys or
        // touches, so they reach the apps underneath.
        params = new WindowManager.LayoutParams(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // With top-left gravity, params.x and params.y are offsets from the screen's top-left
        // corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        windowManager.addView(clockView, params);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        receiver = new TopmostScreenReceiver(this);
        registerReceiver(receiver, filter);
        handler.post(updater);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start reloads the settings, so update calling startService on a running service
        // applies a new size or position.
        clockView.settings.load(this, false);
        clockView.renderer.cachedSize = -1;
        updateLayout();
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

    /**
     * Sizes the clock to topmost_size percent of the shorter screen side and places it at
     * topmost_x, topmost_y within the screen; a negative x puts it against the right edge.
     */
    public void updateLayout() {
        // Integer arithmetic: on a 320 by 480 screen with size 64, the side is 320 * 64 / 100 =
        // 204. With topmostX -1, x becomes 320 - 204 = 116; with topmostX 500, min(500, 116) also
        // gives 116, keeping the clock on screen. y is capped at 480 - 204 = 276.
        int size = Math.min(screenWidth, screenHeight) * clockView.settings.topmostSize / 100;
        params.width = size;
        params.height = size;
        params.x = clockView.settings.topmostX < 0 ? screenWidth - size
                : Math.min(clockView.settings.topmostX, screenWidth - size);
        params.y = Math.min(clockView.settings.topmostY, screenHeight - size);
        windowManager.updateViewLayout(clockView, params);
    }

    @Override
    public void onDestroy() {
        // Stopping the updater first means no later tick invalidates a view that has been taken
        // out of the window.
        handler.removeCallbacks(updater);
        unregisterReceiver(receiver);
        windowManager.removeView(clockView);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
