/*
 * Dialog preference that chooses one of five clock fonts. It fills a radio group with sample
 * digits in each typeface and stores the chosen index under its key.
 */
package style_7.analogclock24_7;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import clock.face.ClockFaceRenderer;

public class PreferenceFont extends DialogPreference {
    RadioGroup fontGroup;

    public PreferenceFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        int font = getSharedPreferences().getInt(getKey(), 0);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        fontGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        for (int i = 0; i < 5; i++) {
            RadioButton radioButton = new RadioButton(view.getContext());
            // Ids 100 to 104 encode the font index, which onDialogClosed recovers by subtracting
            // 100.
            radioButton.setId(100 + i);
            // Text is enlarged to 1.25 times the button's default size.
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, radioButton.getTextSize() * 1.25f);
            // The stored index, default 0, selects the button that starts out checked.
            radioButton.setChecked(i == font);
            radioButton.setTypeface(ClockFaceRenderer.fonts[i]);
            radioButton.setText("01234:56789");
            fontGroup.addView(radioButton, layoutParams);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            int radioButtonId = fontGroup.getCheckedRadioButtonId();
            int font = radioButtonId - 100;
            SharedPreferences.Editor editor = getEditor();
            editor.putInt(getKey(), font);
            editor.commit();
        }
    }
}
