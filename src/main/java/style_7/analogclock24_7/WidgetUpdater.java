/*
 * Renders the clock for every placed widget of Widget. The face is painted once per minute into a
 * fixed 320 px bitmap. The single shared settings object then gets each widget's second-hand flag
 * before the renderer picks that widget's bitmap. start must run before refresh: it stores the
 * context and loads the settings.
 */
package style_7.analogclock24_7;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.util.Calendar;

import clock.face.ClockFaceRenderer;
import clock.face.ClockSettings;

/**
 * Draws the clock into every placed widget of this provider, with the second hand only where that
 * widget's show_seconds_&lt;id&gt; is on.
 */
public class WidgetUpdater {
    /** Side of the widget's clock bitmap in pixels. */
    static final int SIZE = 320;
    final ClockSettings settings = new ClockSettings();
    final ClockFaceRenderer renderer = new ClockFaceRenderer();
    Context context;
    /**
     * -1 matches no minute, so the first refresh after creation paints the face.
     */
    int minute = -1;

    public void start(Context context) {
        // The application context is kept rather than the calling service's.
        this.context = context.getApplicationContext();
        settings.load(this.context, false);
        // Marks the face stale, so settings reloaded by a new start are drawn on the next refresh.
        renderer.cachedSize = -1;
    }

    public void refresh() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        renderer.ensureBitmaps(SIZE, SIZE);
        int now = Calendar.getInstance().get(Calendar.MINUTE);
        // The side is always SIZE, so only the -1 mark and a new minute make the face stale.
        if (renderer.cachedSize == -1 || now != minute) {
            renderer.drawFace(context, renderer.faceBitmap, settings);
            renderer.cachedSize = SIZE;
            minute = now;
        }
        for (int id : manager.getAppWidgetIds(new ComponentName(context, Widget.class))) {
            // Set for every widget before selectBitmap, because the same settings object serves
            // them all; it is false when nothing is stored for that id.
            settings.showSecondHand = prefs.getBoolean("show_seconds_" + id, false);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
            views.setImageViewBitmap(R.id.clock, renderer.selectBitmap(settings));
            manager.updateAppWidget(id, views);
        }
    }
}
