/*
 * Dialog preference for the sound setting: a checkbox turns it on, and radio buttons whose labels
 * are numbers choose the value. The stored int is 0 when off and otherwise the label of the chosen
 * button. The dialog restores both controls from that int. A further button opens a store listing
 * for a text-to-speech engine.
 */
package style_7.analogclock24_7;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class PreferenceSound extends DialogPreference {
    View dialogView;
    RadioGroup soundGroup;
    CheckBox enableBox;

    public PreferenceSound(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Enables the radio buttons only while the checkbox is ticked; other children of the group are
     * left alone.
     */
    void updateRadioState() {
        int childCount = soundGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = soundGroup.getChildAt(i);
            if (view instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) view;
                radioButton.setEnabled(enableBox.isChecked());
            }
        }
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        dialogView = view;
        soundGroup = (RadioGroup) view.findViewById(R.id.rg);
        enableBox = (CheckBox) view.findViewById(R.id.on);
        enableBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateRadioState();
            }
        });
        int sound = getSharedPreferences().getInt(getKey(), 0);
        int childCount = soundGroup.getChildCount();
        // Any positive stored value ticks the checkbox. Each button is then checked only if its
        // numeric label equals the stored number.
        enableBox.setChecked(sound > 0);
        for (int i = 0; i < childCount; i++) {
            View rdView = soundGroup.getChildAt(i);
            if (rdView instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) rdView;
                radioButton.setChecked(Integer.parseInt(radioButton.getText().toString()) == sound);
            }
        }

        View buttonOK = view.findViewById(R.id.ok);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store listing of a text-to-speech engine through a market URI.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.tts"));
                view.getContext().startActivity(goToMarket);
            }
        });
        // Applies the restored checkbox state to the buttons.
        updateRadioState();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            int radioButtonId = soundGroup.getCheckedRadioButtonId();
            int sound = 0;
            if (enableBox.isChecked()) {
                // getCheckedRadioButtonId gives -1 when no button is checked, which saves 0, the
                // same as sound off.
                if (radioButtonId > 0) {
                    RadioButton radioButton = (RadioButton) dialogView.findViewById(radioButtonId);
                    sound = Integer.parseInt(radioButton.getText().toString());
                }
            }
            SharedPreferences.Editor editor = getEditor();
            editor.putInt(getKey(), sound);
            editor.commit();
        }
    }
}
