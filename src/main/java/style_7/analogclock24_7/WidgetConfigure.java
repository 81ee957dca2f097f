/*
 * Configuration screen shown when a widget is placed. It reads the widget id from the launching
 * intent, lets the user choose whether that widget shows seconds, and saves the choice under a key
 * ending in the widget id. It also shows a banner ad. On OK it shows a process-wide interstitial
 * ad that is loaded once and reloaded after each close.
 */
package style_7.analogclock24_7;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class WidgetConfigure extends Activity {
    /**
     * Static so a loaded ad outlives this activity and is reused by later configurations.
     */
    static InterstitialAd interstitialAd;
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    public void onClickOk(View view) {
        Intent resultValues = new Intent();
        resultValues.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValues);
        boolean showSeconds = ((CheckBox) findViewById(R.id.show_seconds)).isChecked();
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // One key per widget, such as "show_seconds_7", so each placed widget keeps its own
        // choice.
        prefs.putBoolean("show_seconds_" + appWidgetId, showSeconds);
        prefs.commit();
        finish();

        if(interstitialAd.isLoaded())
            interstitialAd.show();

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_configure);
        // The result stays canceled until OK, so leaving the screen any other way cancels placing
        // the widget.
        setResult(RESULT_CANCELED);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Without a widget id there is nothing to configure.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.adUnitId_interstitial));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Loads the next ad after one is closed, so a later OK can show it.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }

        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
