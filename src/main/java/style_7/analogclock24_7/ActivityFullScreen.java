/*
 * Shows a full-screen ClockView that is redrawn every second. onResume reloads the settings, marks
 * the face stale, sets the background colour and posts tick. tick invalidates the view and posts
 * itself again 1000 ms later. onPause removes it, so the view only ticks while the screen is in
 * front.
 */
package style_7.analogclock24_7;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import clock.face.ClockView;

/**
 * Shows the clock full screen on the wallpaper's background colour, redrawn each second while the
 * screen is shown.
 */
public class ActivityFullScreen extends Activity {
    ClockView clockView;
    final Handler handler = new Handler();
    final Runnable tick = new Runnable() {
        @Override
        public void run() {
            clockView.invalidate();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clockView = new ClockView(this, null);
        setContentView(clockView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings may have changed while another screen was shown.
        clockView.settings.load(this, false);
        // Forces the next onDraw to repaint the face with the settings just loaded.
        clockView.renderer.cachedSize = -1;
        clockView.setBackgroundColor(clockView.settings.backColor);
        handler.post(tick);
    }

    @Override
    protected void onPause() {
        // Removing the pending tick ends its self-reposting chain; onResume starts a new one.
        handler.removeCallbacks(tick);
        super.onPause();
    }
}
