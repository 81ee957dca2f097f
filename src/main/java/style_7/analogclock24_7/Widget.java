/*
 * App widget provider that starts and stops the clock's periodic updates. From Lollipop on, it
 * starts a TimeService when the first widget is added and stops it when the last is removed.
 * Before that, it starts the shared WidgetUpdater and sets a one-second repeating alarm. The
 * alarm's broadcast comes back to this provider and refreshes the updater.
 */
package style_7.analogclock24_7;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class Widget extends AppWidgetProvider {
    /**
     * Static because the system makes a new provider instance for each broadcast, and the
     * alarm-driven refreshes must reach the updater started in onEnabled.
     */
    static WidgetUpdater updater = new WidgetUpdater();
    final String updateAction = "update_all_widgets";

    public Widget() {
    }

    private PendingIntent getUpdatePendingIntent(Context context) {
        Intent intent = new Intent(context, Widget.class);
        intent.setAction(updateAction);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    @Override
    public void onDisabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.stopService(new Intent(context, TimeService.class));
        } else {
            PendingIntent pendingIntent = getUpdatePendingIntent(context);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.startService(new Intent(context, TimeService.class));
        } else {
            updater.start(context);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC alarms do not wake a sleeping device.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 1000, getUpdatePendingIntent(context));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts to onEnabled, onDisabled and onUpdate;
        // the alarm's own action is handled below.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (action.equalsIgnoreCase(updateAction)) {
            updater.refresh();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
