/*
 * Draws the clock face inside a view. Each onDraw first makes the renderer's bitmaps fit the view.
 * It repaints faceBitmap only when the renderer's cachedSize differs from that bitmap's width or
 * the minute has moved on. It then draws whichever bitmap the renderer selects, centred on the
 * canvas.
 */
package clock.face;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * Draws the clock through its renderer at the view's size. The face is redrawn only when it is
 * stale: cachedSize -1, a new size or a new minute.
 */
public class ClockView extends View {
  public final ClockSettings settings = new ClockSettings();
  public final ClockFaceRenderer renderer = new ClockFaceRenderer();
  /**
   * -1 never equals a Calendar.MINUTE value, which runs 0 to 59, so the first onDraw always paints
   * the face.
   */
  private int minute = -1;

  public ClockView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    renderer.ensureBitmaps(getWidth(), getHeight());
    // The bitmap's width, not the view's, is the size the cached face was painted at, so it is
    // what cachedSize is compared with.
    final int size = renderer.faceBitmap.getWidth();
    final int now = Calendar.getInstance().get(Calendar.MINUTE);
    if (renderer.cachedSize != size || now != minute) {
      renderer.drawFace(getContext(), renderer.faceBitmap, settings);
      renderer.cachedSize = size;
      minute = now;
    }
    ClockFaceRenderer.drawCentered(canvas, settings, renderer.selectBitmap(settings));
  }
}
