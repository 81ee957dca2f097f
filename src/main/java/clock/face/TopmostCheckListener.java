/*
 * Handles checkbox toggles on two settings screens, chosen by kind. Kind 0 treats the host as the
 * color screen: it saves the screen's state, sets darkStyle on the preview's settings and redraws
 * the preview. Any other kind treats the host as the topmost screen. It stores the topmost_on
 * preference, calls ServiceTopmost.update, and enables the size bar and its label to match the
 * topmost checkbox. On API levels above 22, turning it on without overlay permission opens the
 * system permission screen instead.
 */
package clock.face;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.Toast;

import style_7.analogclock24_7.R;
import style_7.analogclock24_7.ServiceTopmost;
import style_7.analogclock24_7.SetColor;
import style_7.analogclock24_7.SetTopmost;

public final class TopmostCheckListener implements CompoundButton.OnCheckedChangeListener {

  public final int kind;

  public final Activity host;

  public TopmostCheckListener(Activity host, int kind) {
    this.kind = kind;
    this.host = host;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    switch (kind) {
      case 0: {
        ColorSettingsBase csb = (SetColor) host;
        csb.saveState();
        csb.clockView.settings.darkStyle = isChecked;
        csb.updatePreview();
        return;
      }
      default: {
        if (isChecked && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
          final SetTopmost s = (SetTopmost) host;
          if (!Settings.canDrawOverlays(s)) {
            // When the state changes, setChecked(false) fires this listener again with isChecked
            // false, so topmost_on is stored as false before the permission screen opens. A device
            // without that screen shows a toast instead.
            buttonView.setChecked(false);
            try {
              s.startActivity(new Intent(Settings
                  .ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" +
                  s.getPackageName())));
            } catch (ActivityNotFoundException e) {
              Toast.makeText(s, R.string.not_supported, Toast.LENGTH_LONG).show();
            }
            return;
          }
        }
        SetTopmost s = (SetTopmost) host;
        final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(s);
        prefs.edit().putBoolean("topmost_on", isChecked).apply();
        ServiceTopmost.update(s);
        s.sizeBar.setEnabled(s.topmostCheck.isChecked());
        s.findViewById(R.id.tv_size).setEnabled(s.topmostCheck.isChecked());
      }
    }
  }
}
