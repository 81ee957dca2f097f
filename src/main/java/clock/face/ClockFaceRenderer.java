/*
 * Renders an analog clock into square ARGB bitmaps with Android Canvas and Paint: bevelled rings,
 * degree and minute ticks, hour numerals for a 12- or 24-hour dial, a label, an optional digital
 * time line, date and battery slots, and the hour and minute hands. ensureBitmaps sizes two layers
 * of the same size. drawFace paints the whole face and the hour and minute hands into a passed
 * bitmap. When the second hand is on, selectBitmap copies faceBitmap into handsBitmap and adds the
 * second hand there. Every drawing method shares the one canvas, paint and scratch Rect fields, so
 * each call rebinds the canvas and sets the paint state it relies on. All geometry is a fraction
 * of the face radius taken from ClockSettings.faceSize.
 */
package clock.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.BatteryManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class ClockFaceRenderer {

  /** Minimum bitmap size. */
  public static int minSize;
  /** Whether the digital time uses the 24-hour format. */
  public static boolean use24Hour;

  /** Set to -1 to force a redraw of the face. */
  public int cachedSize = -1;
  public int cachedHeight = -1;

  /**
   * Not tied to one bitmap: each drawing method binds it to its target with setBitmap before
   * drawing.
   */
  public final Canvas canvas = new Canvas();
  /**
   * Color, text size, alignment, shader, style and alpha carry over between calls; drawFace and
   * drawHands call reset, while drawDate and drawRing use the state drawFace left behind.
   */
  public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Scratch text bounds: before the numeral loop, drawFace fills hourBounds and minuteBounds with
   * the height of "0" at the large and small numeral sizes. Later steps and drawDate overwrite all
   * three.
   */
  public final Rect tickBounds = new Rect();
  public final Rect hourBounds = new Rect();
  public final Rect minuteBounds = new Rect();

  /** Typefaces by font index: sans, sans bold, serif, serif bold, monospace. */
  public static final Typeface[] fonts;
  static {
    final Typeface norm = Typeface.SANS_SERIF;
    final Typeface ser  = Typeface.SERIF;
    // ClockSettings.fontIndex indexes this array, so it must be 0 to 4 or the lookup in drawFace
    // throws ArrayIndexOutOfBoundsException.
    fonts = new Typeface[] {
        norm,
        Typeface.create(norm, Typeface.BOLD),
        ser,
        Typeface.create(ser, Typeface.BOLD),
        Typeface.MONOSPACE
    };
  }

  /** Clock face bitmap and the face with the second hand drawn over it. */
  public Bitmap faceBitmap, handsBitmap;

  /* Horizontal centers of the date slots, relative to the radius. */
  public final float[] slotOffsets = {
      -0.52f,
      -0.3f,
      0.3f,
      0.52f
  };

  /**
   * Every formatter keeps the locale read in the constructor.
   */
  public final SimpleDateFormat hourMinuteFormat;
  public final SimpleDateFormat hour12Format;
  /**
   * Pattern "a" yields the locale's AM/PM marker, which drawFace cuts to two characters.
   */
  public final SimpleDateFormat amPmFormat;

  public final SimpleDateFormat weekdayFormat;
  /**
   * LLL is the stand-alone abbreviated month, the form used when the month stands alone in a date
   * slot.
   */
  public final SimpleDateFormat monthFormat;
  public final SimpleDateFormat dayFormat;
  public final RectF dateBox;

  public ClockFaceRenderer() {
    final Locale locale = Locale.getDefault();
    hourMinuteFormat = new SimpleDateFormat("HH:mm", locale);
    hour12Format     = new SimpleDateFormat("hh:mm", locale);
    amPmFormat       = new SimpleDateFormat("a",     locale);
    weekdayFormat    = new SimpleDateFormat("EEE",   locale);
    monthFormat      = new SimpleDateFormat("LLL",   locale);
    dayFormat        = new SimpleDateFormat("dd",    locale);
    dateBox = new RectF();
  }

  /**
   * Draw the bitmap centered, shifted by the dx/dy settings.
   */
  public static void drawCentered(
      Canvas canvas, ClockSettings settings, Bitmap bitmap) {
    final int h = bitmap.getHeight();
    // Height h serves both axes because the bitmap is square. With canvas width 1080, a 1000
    // bitmap (face 967) and dx 100, the shift is 100*113/200 = 56 plus the centering offset 40,
    // giving 96; dx 0 just centers.
    final int dx = settings.dx * (canvas.getWidth() - settings.faceSize(bitmap)) / 200 + (canvas.getWidth() - h) / 2;
    final int dy = settings.dy * (canvas.getHeight() - settings.faceSize(bitmap)) / 200 + (canvas.getHeight() - h) / 2;
    canvas.drawBitmap(bitmap, dx, dy, null);
  }

  /**
   * Ensure bitmaps exist at the correct size.
   */
  public final void ensureBitmaps(int width, int height) {
    // The square bitmap follows the shorter side, and only its width is compared because height
    // equals width.
    final int size = Math.min(width, height);
    if ( (faceBitmap == null) || (size != faceBitmap.getWidth()) ) {
      // Old layers are recycled before the new ones are allocated, so their pixel memory is
      // released first.
      if (faceBitmap != null) {
        faceBitmap.recycle();
        faceBitmap = null;
      }
      if (handsBitmap != null) {
        handsBitmap.recycle();
        handsBitmap = null;
      }
      // minSize is a lower bound on the layer size.
      final int bitmapSize = Math.max(size, minSize);
      try {
        faceBitmap  = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        handsBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
      } catch (OutOfMemoryError e) {
        faceBitmap  = Bitmap.createBitmap(minSize, minSize, Bitmap.Config.ARGB_8888);
        handsBitmap = Bitmap.createBitmap(minSize, minSize, Bitmap.Config.ARGB_8888);
      }
      // New bitmaps are blank, so the cached face has to be painted again.
      cachedSize = -1;  // force refresh
    }
  }

  /**
   * Render the clock face into the given bitmap per current settings.
   */
  public final void drawFace(Context context, Bitmap bitmap, ClockSettings settings) {
    final Canvas canvas = this.canvas;
    final Paint paint = this.paint;
    // faceSize is (width - 2) * size / 100, made odd: width 1000 and size 97 give 968, which is
    // even, so 967.
    final int faceSize = settings.faceSize(bitmap);
    // c is the center on both axes; the face is smaller than the bitmap, so a transparent margin
    // remains.
    final float c = bitmap.getHeight() / 2.0f;
    bitmap.eraseColor(Color.TRANSPARENT);
    final float size = faceSize;
    final float radius = size / 2.0f;
    /* Draw the rings of the clock face. */
    int topColor = Color.rgb(128, 128, 128);
    int bottomColor = Color.rgb(64, 64, 64);

    float rx = radius;

    canvas.setBitmap(bitmap);
    paint.reset();
    paint.setFlags(Paint.ANTI_ALIAS_FLAG);

    // Three stacked discs form the bevel: the full radius, 0.945r with the gradient reversed, and
    // the solid dial at 0.93r. Each disc covers the middle of the last, leaving rims of 0.055r and
    // 0.015r.
    drawRing(c, c, rx, radius, topColor, bottomColor);

    rx = radius * 0.945f;
    topColor = Color.rgb(64, 64, 64);
    bottomColor = Color.rgb(128, 128, 128);
    drawRing(c, c, rx, radius, topColor, bottomColor);

    rx = radius * 0.93f;
    final int dialColor = settings.darkStyle ? Color.BLACK : Color.WHITE;
    drawRing(c, c, rx, radius, dialColor, dialColor);

    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setColor(settings.darkStyle ? Color.WHITE : Color.BLACK);
    final Typeface font = fonts[settings.fontIndex];
    paint.setTypeface(font);

    // Text sizes scale with the face diameter, while the radii below scale with the radius.
    final float paintMinor = size * 0.03f;
    final float paintMajor = size * 0.08f;
    final float paintDigit = size * 0.055f;

    final float minuteTextRadius = (radius * 0.85f);
    final float tickMinor = (radius * 0.91f);
    final float tickMajor = (radius * 0.89f);
    final float ticksize  = (radius * 0.84f);

    final float lineWidthMajor = (radius * 0.01f);
    final float lineWidthMinor = (radius * 0.0025f);

    final Calendar calendar = Calendar.getInstance();

    paint.setTextSize(paintMajor);
    final float digitRadius = (radius * 0.77f);
    final float digitRadius2 = (radius * 0.73f);
    paint.getTextBounds("0",0, 1, hourBounds);
    paint.setTextSize(paintDigit);
    paint.getTextBounds("0",0, 1, minuteBounds);
    // One pass per degree, with three cases. Multiples of 30 get a minute number and a thick tick.
    // Other multiples of 6 get a long thin minute tick. Everything else gets a short degree tick.
    int i = 0;
    do {
      final float angle = (float) Math.toRadians(i);
      if (i % 30 == 0) {
        // step is the minute value at this angle: i = 90 gives 15.
        int step = i / 6;
        String sign = "";
        final float nudge;
        if (step == 0) {
          /* 0 is drawn as a triangle marker. */
          sign = "\u25BC";
          paint.setTextSize(paintMinor * 1.1f);
        } else {
          sign += step;
          paint.setTextSize(paintMinor);
        }
        // Step 20 is i = 120; ascent is negative, so the number moves left by a quarter of the
        // ascent.
        if (step == 20) {
          /* Nudge 20 sideways. */
          nudge = paint.ascent() / 4f;
        } else {
          nudge = 0;
        }
        final float xt = handX(angle, minuteTextRadius, c);
        final float yt = handY(angle, minuteTextRadius, c);
        final float ascent = paint.ascent();
        // Shifts the baseline by roughly half the glyph height so the text is vertically centered
        // on the point at 0.85r.
        canvas.drawText(sign, xt + nudge, yt - (paint.descent() / 2.0f + ascent) / 2.0f, paint);
        paint.setStrokeWidth(lineWidthMajor);
        float xt1 = handX(angle, tickMinor, c);
        float yt1 = handY(angle, tickMinor, c);
        float xt2 = handX(angle, tickMajor, c);
        float yt2 = handY(angle, tickMajor, c);
        canvas.drawLine(xt1, yt1, xt2, yt2, paint);
      } else if (i % 6 == 0) {
        paint.setStrokeWidth(lineWidthMinor);
        float xt1 = handX(angle, tickMinor, c);
        float yt1 = handY(angle, tickMinor, c);
        float xt2 = handX(angle, ticksize, c);
        float yt2 = handY(angle, ticksize, c);
        canvas.drawLine(xt1, yt1, xt2, yt2, paint);
      } else {
        // Odd multiples of 15° (15, 45, ...) fall through both branches above; in 24-hour mode
        // they are the odd-hour positions, so they get the thick stroke.
        if ( (i % 15 == 0) && settings.mode24 ) {
          paint.setStrokeWidth(lineWidthMajor);
        } else {
          paint.setStrokeWidth(lineWidthMinor);
        }
        canvas.drawLine(handX(angle, tickMinor, c), handY(angle, tickMinor, c), handX(angle, tickMajor, c), handY(angle, tickMajor, c), paint);
      }
      i += 1;
    } while (i < 360);

    /* Draw the hour digits on the clock's dial. */
    for (int z = 0; z < 360; z++) {
      float angle = (float) Math.toRadians(z);
      if (z % 15 == 0) {
        // In 24-hour mode z = 90 gives 6; in 12-hour mode it gives 3. In 12-hour mode z = 15 gives
        // 0, but that position is skipped further down.
        int hour = ((settings.mode24) ? (z / 15) : (z / 30));
        if (hour == 0) {  /* show 24 (or 12) at the top instead of 0 */
          hour = (settings.mode24 ? 24 : 12);
        }
        /* afternoon hours in 12 hour mode */
        if ( (! settings.mode24) && (settings.shift12) && (calendar.get(Calendar.HOUR_OF_DAY) >= 12) ) {
          // Shows afternoon hours on the 12-hour dial: 3 becomes 15 and 12 becomes 24, which use0
          // may then turn into 0.
          hour = hour + 12;
        }
        if (settings.use0 && (hour == 24) ) {
          hour = 0;
        }
        if (settings.bottom24) {
          // A half turn puts 24 (or 12) at the bottom; drawHands adds 180° to the hour hand to
          // match.
          angle = (float) (angle + Math.PI);
        }
        float nudge;
        String digits = String.valueOf(hour);
        float x;
        float y;
        final Rect bounds;
        // Multiples of 30° get large numerals at 0.73r, measured with hourBounds. Odd multiples of
        // 15° get small numerals at 0.77r, and only in 24-hour mode.
        if ( z % 30 == 0) {
          paint.setTextSize(paintMajor);
          x = handX(angle, digitRadius2, c);
          y = handY(angle, digitRadius2, c);
          bounds = hourBounds;
        } else if (settings.mode24){
          paint.setTextSize(paintDigit);
          x = handX(angle, digitRadius, c);
          y = handY(angle, digitRadius, c);
          bounds = minuteBounds;
        } else {
          continue;
        }
        /* Horizontal compensation of some digits. */
        if (settings.mode24) {
          // ascent is negative, so -ascent/4 shifts right. Index z/15 is the hour position: z = 90
          // gives case 6.
          switch (z / 15) {
            case 6:
              nudge = -paint.ascent() / 4f;
              break;
            case 4:
              nudge = -paint.ascent() / 8f;
              break;
            case 20:
              nudge = -paint.ascent() / 10f;
              break;
            default:
              nudge = 0f;
          }
        } else {
          switch (z / 30) {
            case 3:
              nudge = -paint.ascent() / 5f;
              break;
            case 9:
              nudge = paint.ascent() / 5f;
              break;
            case 2:
              nudge = -paint.ascent() / 10f;
              break;
            case 8:
              nudge = paint.ascent() / 10f;
              break;
            default:
              nudge = 0f;
          }
        }
        // Under bottom24 each numeral sits on the opposite side, so the horizontal correction is
        // mirrored.
        if (settings.bottom24) {
          nudge = -nudge;
        }
        // For shifted afternoon hours this replaces every nudge chosen above, including the
        // mirrored one.
        if ( (! settings.mode24) && (settings.shift12) && (calendar.get(Calendar.HOUR_OF_DAY) >= 12) ) {
          /* Two-digit afternoon hours need their own compensation. */
          if (settings.bottom24) {
            if (z / 30 != 10) {
              nudge = 0f;
            } else {
              nudge = paint.ascent() / 5f;
            }
          } else {
            switch (z / 30) {
              case 4:
                nudge = paint.ascent() / 5f;
                break;
              case 8:
                nudge = -paint.ascent() / 5f;
                break;
              default:
                nudge = 0f;
            }
          }
        }
        // The baseline is half a "0" height below y, which centers the numeral vertically at (x,
        // y); CENTER alignment centers it horizontally.
        canvas.drawText(digits, x + nudge, bounds.height() / 2.0f + y, paint);
      }
    }
    paint.setTextSize(paintMinor);
    paint.getTextBounds("A",0, 1, tickBounds);
    final float textOffset = radius * 0.4f;
    // A fixed label, centered 0.4r above the middle; its baseline is dropped by half an "A"
    // height.
    canvas.drawText("ACME\u202FCLOCK", c, tickBounds.height() / 2.0f + (c - textOffset), paint);
    paint.setTextAlign(Paint.Align.CENTER);
    if (settings.showDigital) {
      final Date date = calendar.getTime();
      // The digital line follows the system 24-hour setting (use24Hour), not the dial's mode24.
      final String hhmm = (use24Hour ? hourMinuteFormat : hour12Format).format(date);
      paint.setTextSize(paintDigit);
      final int y = (int) (c + textOffset);

      paint.getTextBounds("A",0, 1, tickBounds);
      canvas.drawText(hhmm, c, tickBounds.height() / 2.0f + y, paint);

      // tickBounds now holds the bounds of the time string, which places the AM/PM marker below.
      paint.getTextBounds(hhmm,0, hhmm.length(), tickBounds);
      if (!use24Hour) {
        /* AM/PM marker to the right of the time. */
        String ampm = amPmFormat.format(date);
        // Markers longer than two characters are cut: "a.m." becomes "a.".
        if (ampm.length() > 2) { /* keep at most two characters */
          ampm = ampm.substring(0, 2);
        }
        final float textWidth = paint.measureText(hhmm);
        paint.setTextSize(paintMinor);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds("A",0, 1, hourBounds);
        // Left-aligned at half the time's width right of c, so the marker starts at the time's
        // right edge. Its baseline is one small "A" height below y minus half the time's height,
        // near the top of the time.
        canvas.drawText("\u202F" + ampm, textWidth / 2.0f + c, hourBounds.height() + (y - tickBounds.height() / 2), paint);
        /* Restore alignment. */
        paint.setTextAlign(Paint.Align.CENTER);
      }
    }

    // drawDate inherits the text color and typeface set above.
    drawDate(context, calendar, c, radius, textOffset, paintDigit, settings);
    paint.setColor(Color.BLACK);
    // Black hub at the center, radius 0.04r.
    canvas.drawCircle(c, c, radius * 0.04f, paint);

    // The hour hand is drawn first, then the minute hand over it. selectBitmap adds the second
    // hand on the other layer, so the face is not repainted each second.
    drawHands(0, bitmap, settings);
    drawHands(1, bitmap, settings);
  }

  /**
   * Draw the date and battery slots.
   */
  private void drawDate (Context context, Calendar calendar, float c, float radius, float textOffset, float paintDigit, ClockSettings settings) {
    final float stroke = radius * 0.005f;
    final RectF box = dateBox;
    // This first box only supplies the gradient's top edge, c - 0.075r; each slot sets its own box
    // below.
    box.set(textOffset + c, c - radius * 0.075f, radius * 0.6f + c, radius * 0.085f + c);
    final int grey = settings.darkStyle ? 48 : 245;
    final int topColor = Color.rgb(grey, grey, grey);
    final int bottomColor = (settings.darkStyle) ? Color.rgb(0, 0, 0) : Color.rgb(255, 255, 255);
    final LinearGradient gradient =
        new LinearGradient(0, box.top, 0, c, topColor, bottomColor, Shader.TileMode.MIRROR);
    // The outline is at least 1 pixel wide even on small faces.
    final float strokeWidth = Math.max(1.0f, stroke);
    final Canvas canvas = this.canvas;
    final Paint paint = this.paint;
    final Rect rect = this.tickBounds;
    paint.setTextSize(paintDigit);
    // rect takes the height of "0", which sets each slot box's half-height.
    paint.getTextBounds("0",0, 1, rect);
    String text;
    // Position i selects slotOffsets[i], so slots may hold at most four entries. Codes 1 to 4
    // are weekday, battery, month and day; any other code leaves the position empty.
    for (int i = 0; i < settings.slots.length; i++) {
      final int slot = settings.slots[i];
      final DateFormat format;
      switch (slot) {
        case 1:  /* Weekday. */
          format = weekdayFormat;
          text = "";
          break;
        case 2:  /* Battery level. */
          final BatteryManager bm = (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
          // The battery capacity property is the charge as a percentage.
          final int level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
          text = String.valueOf(level) + '%';
          format = null;
          break;
        case 3:  /* Month. */
          format = monthFormat;
          text = "";
          break;
        case 4:  /* Day of month. */
          format = dayFormat;
          text = "";
          break;
        default:
          continue;
      }
      /* Format the date, removing any trailing period. */
      if (format != null) {
        text = format.format(calendar.getTime());
      }
      // Upper-casing uses the default locale.
      text = text.toUpperCase();
      if (text.length() > 0) {
        // A trailing period is removed, as found on some abbreviated weekday or month names.
        if (text.charAt(text.length() - 1) == '.') {
          text = text.substring(0, text.length() - 1);
        }
      }
      // Each box is 0.22r wide around c + r * slotOffsets[i]. With c = 500 and r = 483.5, slot 0
      // spans 195.4 to 301.8.
      box.set(c + radius * (slotOffsets[i] - 0.11f), c - rect.height(),  c + radius * (slotOffsets[i] + 0.11f), c + rect.height());
      float max = box.width() * 0.94f;
      paint.setTextSize(paintDigit);
      float measureText = paint.measureText(text);
      // Empty text skips the slot, and the division below never sees zero.
      if(measureText <= 0) continue;
      float textSize2 = paint.getTextSize();
      measureText = max / measureText;
      measureText *= textSize2;
      // The text shrinks to fill 94% of the box but never grows. With a box of 106.4 (max 100) and
      // size 53.185, text measuring 125 drops to 42.5; text measuring 80 stays at 53.185.
      measureText = Math.min(measureText, textSize2);
      paint.setTextSize(measureText);
      paint.getTextBounds("A",0, 1, hourBounds);
      final float h = hourBounds.height();
      // Alpha 192 applies to both the gradient fill and the outline. The outline uses the paint
      // color set in drawFace, because the shader is cleared first.
      paint.setAlpha(192);
      paint.setShader(gradient);
      paint.setStyle(Paint.Style.FILL);
      canvas.drawRect(box, paint);
      paint.setShader(null);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(strokeWidth);
      canvas.drawRect(box, paint);
      /* Draw the text. */
      paint.setAlpha(255);
      paint.setStyle(Paint.Style.FILL);
      // The text is centered on the box.
      canvas.drawText(text, box.centerX(), (h / 2.0f) + box.centerY(), paint);
    }
  }

  /**
   * Draw a clock hand: 0 hour, 1 minute, 2 second.
   */
  public final void drawHands(int hand, Bitmap bitmap, ClockSettings settings) {
    canvas.setBitmap(bitmap);
    final int size = settings.faceSize(bitmap);
    final float x = bitmap.getHeight() / 2.0f;
    final float radius = size * 0.5f;
    final Calendar calendar = Calendar.getInstance();
    paint.reset();
    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    paint.setStrokeCap(Paint.Cap.ROUND);
    // Every hand casts a soft shadow offset by 1% of the face size. It is cleared before each hub
    // is drawn, so hubs get no shadow.
    paint.setShadowLayer(size * 0.01f, size * 0.01f, size * 0.01f, 0x40000000);
    float angle;
    switch (hand) {
      case 0:
        // The hour hand moves smoothly with the minutes: 14:30 gives 14.5 * 15 = 217.5° in 24-hour
        // mode. On the 12-hour dial it gives 435°, which sin and cos treat as 75°, the 2:30
        // position.
        angle = (calendar.get(Calendar.HOUR_OF_DAY)
            + (calendar.get(Calendar.MINUTE) / 60.0f))
            * (settings.mode24 ? 15 : 30);
        if (settings.bottom24) {
          angle += 180.0f;
        }
        break;
      case 1:
        // Six degrees per unit; the minute and second hands jump rather than sweep.
        angle = calendar.get(Calendar.MINUTE) * 6;
        break;
      case 2:
        angle = calendar.get(Calendar.SECOND) * 6;
        break;
      default:
        angle = 0;
    }
    if (hand == 1) {
      paint.setAlpha(0);
      canvas.drawCircle(x, x, radius * 0.05f, paint);
      paint.setAlpha(255);
    }
    final float trad = (float) Math.toRadians(angle);
    float strokeWidth;
    float len;
    // default sits between the cases, so hand 1 and any unknown value get the minute-hand style.
    // Case 2 draws everything itself and returns.
    switch (hand) {
      case 0:  /* Hour hand. */
        paint.setColor(settings.darkStyle ? Color.WHITE : Color.BLACK);
        strokeWidth = radius * 0.07f;
        len = radius * 0.525f;
        break;
      default:  /* Minute hand. */
        paint.setColor(settings.darkStyle ? Color.WHITE : Color.BLACK);
        strokeWidth = radius * 0.055f;
        len = radius * 0.775f;
        break;
      case 2:
        /* Second hand. */
        paint.setColor(settings.handColor);
        final float secondHandLen = radius * 0.85f;
        final float secondHandBackLen = radius * 0.25f;
        final float secondHandRad = radius * 0.04f;
        float stopx = handX(trad, secondHandLen, x);
        float stopy = handY(trad, secondHandLen, x);
        paint.setStrokeWidth(radius * 0.015f);
        canvas.drawLine(stopx, stopy, x, x, paint);
        // The tail points opposite the tip (angle + π): 0.25r long and thicker than the 0.85r
        // front.
        stopx = handX((float) (trad + Math.PI), secondHandBackLen, x);
        stopy = handY((float) (trad + Math.PI), secondHandBackLen, x);
        paint.setStrokeWidth(radius * 0.035f);
        canvas.drawLine(stopx, stopy, x, x, paint);
        paint.clearShadowLayer();
        canvas.drawCircle(x, x, secondHandRad, paint);
        return;
    }
    final float stopx = handX(trad, len, x);
    final float stopy = handY(trad, len, x);
    paint.setStrokeWidth(strokeWidth);
    paint.setStrokeCap(Paint.Cap.ROUND);
    // The hour and minute hands are drawn at alpha 208, so ticks show faintly through them.
    paint.setAlpha(208);
    canvas.drawLine(stopx, stopy, x, x, paint);
    paint.setAlpha(255);
    paint.clearShadowLayer();
    if (hand == 1) {
      // The opaque 0.05r hub covers the inner ends of both hands.
      canvas.drawCircle(x, x, radius * 0.05f, paint);
    }
  }

  /**
   * Angles run clockwise from 12 o'clock in screen coordinates, with y pointing down. For trad =
   * π/2, r = 100 and x = 500, handX gives 600 and handY gives 500 (3 o'clock); trad = 0 gives
   * (500, 400).
   */
  public static float handX(float trad, float r, float x) {
    return r * (float) Math.sin(trad) + x;
  }

  public static float handY(float trad, float r, float x) {
    return x - r * (float) Math.cos(trad);
  }

  /**
   * Return the appropriate bitmap layer.
   */
  public final Bitmap selectBitmap(ClockSettings settings) {
    final Bitmap result;
    // Both layers must already exist, through ensureBitmaps. The face is copied into handsBitmap
    // on every call, so only the second hand is redrawn each tick.
    if (settings.showSecondHand) {
      handsBitmap.eraseColor(Color.TRANSPARENT);
      canvas.setBitmap(handsBitmap);
      canvas.drawBitmap(faceBitmap, 0, 0f, null);
      drawHands(2, handsBitmap, settings);
      result = handsBitmap;
    } else {
      result = faceBitmap;
    }
    return result;
  }

  /**
   * Draws a black disc of radius r1, then the same disc again with a diagonal gradient. The
   * gradient runs from the top-left to the bottom-right corner of the 2*r2 square, so every ring
   * shares the outer radius's shading direction.
   */
  public final void drawRing(float x, float y, float r1, float r2, int topColor, int bottomColor) {
    paint.setColor(Color.BLACK);
    canvas.drawCircle(x, y, r1, paint);
    final Shader gradient =
        new LinearGradient(x - r2, y - r2, x + r2, y + r2, topColor, bottomColor, Shader.TileMode.CLAMP);
    paint.setShader(gradient);
    canvas.drawCircle(x, y, r1, paint);
    paint.setShader(null);
  }
}
