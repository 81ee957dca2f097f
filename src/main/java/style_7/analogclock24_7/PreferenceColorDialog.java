/*
 * Dialog preference for picking an opaque color with red, green and blue seek bars and a preview
 * swatch. Below the bars, two rows of small views are built in code. One row holds fixed preset
 * hues; the other holds shades of the last picked preset, running from black through that hue to
 * white. Each swatch stores its color as decimal text, hidden by matching text and background
 * colors, and a click parses that text back into the bars. The default color comes from the dialog
 * message parsed as hex, and OK saves the bar values under the preference key.
 */
package style_7.analogclock24_7;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class PreferenceColorDialog extends DialogPreference implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Preset hues without alpha. The row shows them with alpha forced to 0xFF, and the array
     * length also sets how many shade views exist.
     */
    static final int[] presetColors = {0xFF0000, 0xFF8000, 0xFFFF00, 0x80FF00, 0x00FF00, 0x00FF80, 0x00FFFF, 0x0080FF, 0x0000FF, 0x8000FF, 0xFF00FF, 0xFF0080, 0x808080};
    SeekBar redBar, greenBar, blueBar;
    TextView preview;
    View dialogView;

    public PreferenceColorDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Paints a one-pixel-high gradient as wide as the preset count and reads one pixel per shade
     * view, finding the views by ids 1000 and up.
     */
    public static void updateShadeColors(View view, TextView preview, int color) {
        // Alpha is forced so the gradient's middle stop is opaque whatever the caller passes, such
        // as a preset stored without alpha.
        color |= 0xFF000000;
        Bitmap bitmap = Bitmap.createBitmap(presetColors.length, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, bitmap.getWidth(), 0, new int[]{0xFF000000, color, 0xFFFFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawPaint(paint);
        for (int i = 0; i < presetColors.length; i++) {
            int pixel = bitmap.getPixel(i, 0);
            // Equal components mean a gray; for it, the two ends are set to exact black and white
            // instead of the sampled pixels.
            if (Color.blue(color) == Color.red(color) && Color.blue(color) == Color.green(color)) {
                if (i == 0) {
                    pixel = 0xFF000000;
                } else {
                    if (i == presetColors.length - 1) {
                        pixel = 0xFFFFFFFF;
                    }
                }
            }
            TextView textView = (TextView) view.findViewById(1000 + i);
            textView.setBackgroundColor(pixel);
            // The text holds the color as a signed decimal number for onClick to parse. Matching
            // the text color to the background keeps it invisible.
            textView.setTextColor(pixel);
            textView.setText("" + pixel);
        }
    }

    public int currentColor() {
        // Alpha is fixed at 255, so saved colors are always opaque.
        return Color.argb(255, redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress());
    }

    /**
     * Only the channels are read, so the alpha in color, or its absence in a preset, makes no
     * difference.
     */
    public void setColor(int color) {
        redBar.setProgress(Color.red(color));
        greenBar.setProgress(Color.green(color));
        blueBar.setProgress(Color.blue(color));
        updatePreview();
    }

    public void updatePreview() {
        preview.setBackgroundColor(currentColor());
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        dialogView = view;
        // The dialog message carries the default as hex text, such as "FF8000" giving 0xFF8000. A
        // stored value under the key takes precedence.
        int defaultColor = Integer.parseInt(getDialogMessage().toString(), 16);
        int color = getSharedPreferences().getInt(getKey(), defaultColor);
        redBar = (SeekBar) view.findViewById(R.id.seekBarR);
        greenBar = (SeekBar) view.findViewById(R.id.seekBarG);
        blueBar = (SeekBar) view.findViewById(R.id.seekBarB);
        preview = (TextView) view.findViewById(R.id.textView);
        setColor(color);
        redBar.setOnSeekBarChangeListener(this);
        greenBar.setOnSeekBarChangeListener(this);
        blueBar.setOnSeekBarChangeListener(this);

        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // Swatches are one fifteenth of the screen's shorter side tall. Width 0 with weight 1
        // shares each row equally among them.
        int buttonSize = Math.min(metrics.widthPixels, metrics.heightPixels) / 15;

        LinearLayout presetPanel = (LinearLayout) view.findViewById(R.id.preset);
        LinearLayout gradientPanel = (LinearLayout) view.findViewById(R.id.gradient);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(1, 0, 0, 0);
        for (int i = 0; i < presetColors.length; i++) {
            TextView textView = new TextView(view.getContext());
            textView.setHeight(buttonSize);
            textView.setWidth(0);
            textView.setBackgroundColor(presetColors[i] | 0xFF000000);
            textView.setTextColor(presetColors[i]);
            textView.setText("" + presetColors[i]);
            // Preset ids count down from 999 and shade ids count up from 1000. onClick tells the
            // rows apart by comparing with 1000, and updateShadeColors finds shades at 1000 + i.
            textView.setId(1000 - i - 1);
            textView.setOnClickListener(this);
            presetPanel.addView(textView, params);

            textView = new TextView(view.getContext());
            textView.setHeight(buttonSize * 2 / 3);
            textView.setWidth(0);
            textView.setId(1000 + i);
            textView.setOnClickListener(this);
            gradientPanel.addView(textView, params);
        }
        // The shade row starts from the first preset.
        updateShadeColors(view, preview, presetColors[0]);
    }

    @Override
    public void onClick(View view) {
        TextView textView = (TextView) view;
        // Parses the hidden decimal text. Shade pixels are negative numbers because their alpha
        // bit is set, which parseInt accepts.
        int color = Integer.parseInt(textView.getText().toString());
        setColor(color);
        // Only a preset click rebuilds the shade row; a shade click just sets the bars.
        if (textView.getId() < 1000) {
            updateShadeColors(dialogView, preview, color);
        }
    }

    @Override
    protected void onDialogClosed(boolean positive) {
        super.onDialogClosed(positive);
        if (positive) {
            SharedPreferences.Editor editor = getEditor();
            editor.putInt(getKey(), currentColor());
            editor.commit();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updatePreview();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
