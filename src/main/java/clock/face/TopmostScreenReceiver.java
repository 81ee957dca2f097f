/*
 * Routes broadcasts to the topmost service. Screen on posts the updater to the handler, and screen
 * off removes its pending runs. A time or time zone change rebuilds the clock face, and any other
 * action rereads the display size and relays out the window.
 */
package clock.face;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import style_7.analogclock24_7.ServiceTopmost;

public final class TopmostScreenReceiver extends BroadcastReceiver {

  public final ServiceTopmost service;

  public TopmostScreenReceiver(ServiceTopmost service) {
    super();
    this.service = service;
  }


  @Override
  public final void onReceive(Context context, Intent intent) {
    final ServiceTopmost s = service;
    if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
      s.handler.post(s.updater);
    } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
      s.handler.removeCallbacks(s.updater);
    } else  if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED) || intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED) ) {
      // The face includes the hands, date slots and digital time, so a clock change needs a full
      // repaint.
      s.clockView.renderer.cachedSize = -1;
      s.clockView.invalidate();
    } else {
      s.screenHeight = s.windowManager.getDefaultDisplay().getHeight();
      s.screenWidth = s.windowManager.getDefaultDisplay().getWidth();
      s.updateLayout();
    }
  }
}
