/*
 * Dialog preference for a size value that is stored 50 above the seek bar's progress.
 */
package style_7.analogclock24_7;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

public class PreferenceSize extends DialogPreference {
    SeekBar sizeBar;

    public PreferenceSize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // The default of 95 puts the bar at 45; the shift by 50 is undone in onDialogClosed.
        int size = getSharedPreferences().getInt(getKey(), 95);
        sizeBar = (SeekBar) view.findViewById(R.id.seekBarSize);
        sizeBar.setProgress(size - 50);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            SharedPreferences.Editor editor = getEditor();
            // A progress of 0 saves 50.
            editor.putInt(getKey(), sizeBar.getProgress() + 50);
            editor.commit();
        }
    }
}
