/*
 * Drives the widgets. onCreate calls Widget.updater.start before the first tick is posted, so
 * refresh has a context and loaded settings. tick then calls refresh once a second until onDestroy
 * removes it.
 */
package style_7.analogclock24_7;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * Keeps the widgets in time: starts Widget.updater and refreshes it every second until Widget
 * stops this service.
 */
public class TimeService extends Service {
    final Handler handler = new Handler();
    final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Reposting before refresh keeps the next tick due one second after this one starts,
            // however long drawing takes.
            handler.postDelayed(this, 1000);
            Widget.updater.refresh();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Widget.updater.start(this);
        handler.post(tick);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
