/*
 * Dialog preference that picks the clock face offset on an 11 by 11 grid. The stored dx and dy map
 * to a cell, a touch moves the selected cell, and OK writes the cell back as dx and dy. The grid
 * is drawn into a bitmap shown as the image view's background and redrawn after each touch.
 */
package style_7.analogclock24_7;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PreferenceAlign extends DialogPreference {
    ImageView mapView;
    Bitmap mapBitmap;
    int cellX, cellY, cellSize;// cellX, cellY: 0..10

    public PreferenceAlign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws white grid lines, tints the middle row and column (cell 5) faintly, then fills the
     * selected cell solid.
     */
    public void redraw() {
        mapBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(mapBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1f);
        for (int i = 0; i <= 11; i++) {
            canvas.drawLine(i * cellSize, 0, i * cellSize, mapBitmap.getHeight(), paint);
            canvas.drawLine(0, i * cellSize, mapBitmap.getWidth(), i * cellSize, paint);
        }
        paint.setAlpha(32);
        for (int i = 0; i <= 11; i++) {
            canvas.drawRect(5 * cellSize, i * cellSize, 6 * cellSize, (i + 1) * cellSize, paint);
            canvas.drawRect(i * cellSize, 5 * cellSize, (i + 1) * cellSize, 6 * cellSize, paint);
        }

        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(cellX * cellSize, cellY * cellSize, (cellX + 1) * cellSize, (cellY + 1) * cellSize, paint);

        mapView.invalidate();
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // The map is five eighths of the screen's shorter side, cut down to a multiple of 11: for
        // 1080 pixels, 540 + 135 = 675, then 675 / 11 * 11 = 671.
        int size = Math.min(metrics.widthPixels, metrics.heightPixels);
        size = size / 2 + size / 8;
        size = size / 11 * 11;

        SharedPreferences preferences = getSharedPreferences();
        int dx = preferences.getInt("dx", 0);
        int dy = preferences.getInt("dy", 0);
        // Offsets run from -100 to 100 in steps of 20, one per cell: dx = -40 gives cell (-40 +
        // 100) / 20 = 3.
        cellX = (dx + 100) / 20;
        cellY = (dy + 100) / 20;

        mapView = (ImageView) view.findViewById(R.id.map);
        // One extra pixel leaves room for the last grid line at 11 * cellSize. With size 671 the
        // bitmap is 672 wide and cellSize is 61, so that line lands at 671.
        mapBitmap = Bitmap.createBitmap(size + 1, size + 1, Bitmap.Config.ARGB_8888);
        cellSize = mapBitmap.getWidth() / 11;
        mapView.setBackgroundDrawable(new BitmapDrawable(view.getResources(), mapBitmap));
        redraw();
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // A touch on the last pixel or outside the map keeps to cells 0..10.
                cellX = Math.max(0, Math.min(10, x / cellSize));
                cellY = Math.max(0, Math.min(10, y / cellSize));
                redraw();
                return false;
            }
        });
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            SharedPreferences.Editor editor = getEditor();
            // Inverse of the mapping in onBindDialogView: cell 3 gives 3 * 20 - 100 = -40, and
            // cell 5 gives 0, the centre.
            editor.putInt("dx", cellX * 20 - 100);
            editor.putInt("dy", cellY * 20 - 100);
            editor.commit();
        }
    }
}
