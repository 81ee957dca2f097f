package clock.face;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.format.DateFormat;
import android.view.ViewConfiguration;

import java.util.Calendar;

/**
 * Plain preference values. load overwrites every preference field; label and the speech state
 * stay.
 */
public final class ClockSettings {
  public boolean ttsDoubleTap;

  public int size;
  public boolean showDigital;
  public final int[] slots = {0, 0, 0, 0};
  public boolean mode24;
  public int fontIndex;
  public boolean showSecondHand;
  public int handColor;
  public int backColor;
  public boolean darkStyle;

  public int dx, dy;

  public int topmostSize;
  public int topmostX;
  public int topmostY;
  public boolean topmostOn;
  /* TTS. */
  public int ttsInterval;
  public boolean ttsHighVolume;
  /** The speech engine that every wallpaper engine shares. */
  public static TextToSpeech tts;
  /** The minute last drawn; -1 makes the next frame rebuild the face. */
  public int minute = -1;
  /** The minute, counted from the epoch, whose time was last spoken by refresh. */
  private long spokenMinute = -1;
  /** Uptime of a first tap that waits for its second, or -1. */
  private long firstTap = -1;

  public boolean shift12;

  public boolean bottom24;

  public boolean use0;

  public String label;

  public ClockSettings() {
  }

  /**
   * Speaks the time once in each minute that is a multiple of ttsInterval; 0 never speaks.
   */
  public final void refresh(Context context, Calendar calendar) {
    final long now = calendar.getTimeInMillis() / 60000;
    if (ttsInterval > 0 && calendar.get(Calendar.MINUTE) % ttsInterval == 0 && now != spokenMinute) {
      spokenMinute = now;
      speak(calendar);
    }
  }

  /**
   * Speaks the time on the second of two taps within the system's double-tap time.
   */
  public final void onTap(Context context) {
    if (!ttsDoubleTap) {
      return;
    }
    final long now = SystemClock.uptimeMillis();
    if (firstTap >= 0 && now - firstTap <= ViewConfiguration.getDoubleTapTimeout()) {
      firstTap = -1;
      speak(Calendar.getInstance());
    } else {
      firstTap = now;
    }
  }

  /**
   * Speaks the time as the digital line shows it, on the alarm stream when ttsHighVolume.
   */
  private void speak(Calendar calendar) {
    final Bundle params = new Bundle();
    params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM,
        ttsHighVolume ? AudioManager.STREAM_ALARM : AudioManager.STREAM_MUSIC);
    final CharSequence text =
        DateFormat.format(ClockFaceRenderer.use24Hour ? "HH:mm" : "hh:mm a", calendar);
    tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, "time");
  }

  public final int faceSize(Bitmap bitmap) {
    // A percentage of the width less 2, always odd. Width 1000 at size 97 gives 998 * 97 / 100 =
    // 968, which becomes 967. Multiplying first keeps integer precision.
    int result = bitmap.getWidth() - 2;
    result *= size;
    result /= 100;
    if ( (result & 1) == 0 ) {
      --result;
    }
    return result;
  }

  /**
   * Load the settings from preferences.
   *
   * @param context the context
   * @param isPreview load the stored size and offsets, else use the defaults
   */
  public final void load(Context context, boolean isPreview) {
    final SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(context);

    showSecondHand = prefs.getBoolean("show_second_hand", true);

    final int colBack = prefs.getInt("color_back", 0xFFC4E2FF);
    // Any stored alpha is ignored, so the color is always opaque; the same holds for the hand
    // color below.
    backColor = colBack | 0xFF000000;

    final int colHand = prefs.getInt("color_2", 0x00f00000);
    handColor = colHand | 0xFF000000;

    showDigital = prefs.getBoolean("show_digital_clock", true);
    ClockFaceRenderer.use24Hour = DateFormat.is24HourFormat(context);
    prefs.getBoolean("show_date", true);
    prefs.getBoolean("show_battery", true);

    fontIndex = prefs.getInt("font_index", 0);
    this.mode24 = prefs.getBoolean("mode24", true);
    shift12 = prefs.getBoolean("shift12", false);
    this.bottom24 = prefs.getBoolean("bottom24", false);
    use0 = prefs.getBoolean("use0", false);

    /* TTS. */
    ttsDoubleTap = prefs.getBoolean("tts_double_tap", true);
    ttsInterval = prefs.getInt("tts_by_interval", 0);
    ttsHighVolume = prefs.getBoolean("tts_high_sound_volume", true);

    darkStyle = prefs.getBoolean("dark_style", false);

    for (int i = 0; i < slots.length; i++) {
      // By default positions 0 to 3 get codes 1 to 4: weekday, battery, month, day.
      slots[i] = prefs.getInt("slot_" + i, i + 1);
    }

    if (isPreview) {
      this.size = prefs.getInt("size", 97);
      dx = prefs.getInt("dx", 0);
      dy = prefs.getInt("dy", 0);
    } else {
      // Outside the preview the face always fills 97 percent and is centered.
      this.size = 97;
      dy = 0;
      dx = 0;
    }
    /* Topmost. */
    this.topmostOn = prefs.getBoolean("topmost_on", false);
    topmostSize = prefs.getInt("topmost_size", 64);
    topmostX = prefs.getInt("topmost_x", -1);
    topmostY = prefs.getInt("topmost_y", 0);
  }
}
