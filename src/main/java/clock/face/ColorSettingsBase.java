/*
 * Base for settings screens whose preview is a ClockView.
 */
package clock.face;

import android.app.Activity;

/**
 * A settings screen with the clock view as a live preview of what it sets.
 */
public abstract class ColorSettingsBase extends Activity {
  public ClockView clockView;

  /** Stores the screen's state in the preferences. */
  public abstract void saveState();

  /** Makes the preview redraw its face with the current settings. */
  public void updatePreview() {
    // A subclass must set clockView before this runs. -1 makes the next onDraw repaint the face,
    // and invalidate schedules that draw.
    clockView.renderer.cachedSize = -1;
    clockView.invalidate();
  }
}
