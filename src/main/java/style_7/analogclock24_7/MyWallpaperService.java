/*
 * Draws an analog clock as a live wallpaper. Each engine runs a one-second tick on a Handler that
 * repaints the surface from a ClockSettings object and a ClockFaceRenderer. The static face is
 * cached in the renderer's bitmap and rebuilt only when the minute stored in the settings differs
 * from the current one. Setting that minute to -1 is how surface creation and preference changes
 * force a rebuild. The tick starts when a surface is created or the wallpaper becomes visible, and
 * stops when it is hidden, the surface goes away or the engine is destroyed; a listener registered
 * for the engine's lifetime reloads preferences.
 */
package style_7.analogclock24_7;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Calendar;

import clock.face.ClockFaceRenderer;
import clock.face.ClockSettings;

public class MyWallpaperService extends WallpaperService {
    public MyWallpaperService() {
    }

    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    public class ClockEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener, TextToSpeech.OnInitListener {
        /**
         * Guards rescheduling in scheduleTick. It is cleared when the surface is destroyed, so a
         * tick already running does not queue another one.
         */
        private boolean running = true;
        private final Handler handler = new Handler();
        ClockSettings clockSettings = new ClockSettings();
        /**
         * Queues the next tick before drawing, so the one-second delay is measured from the start
         * of this tick rather than from the end of drawing.
         */
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                scheduleTick();
                drawFrame();
            }
        };
        private final ClockFaceRenderer renderer = new ClockFaceRenderer();

        public ClockEngine() {
        }

        /**
         * Repaints one frame. Without a second hand, calls within the same minute return before
         * locking the canvas, so the surface is redrawn about once a minute; with a second hand,
         * every tick repaints.
         */
        void drawFrame() {
            Canvas canvas = null;

            Calendar calendar = Calendar.getInstance();
            clockSettings.refresh(MyWallpaperService.this.getApplicationContext(), calendar);
            if (clockSettings.showSecondHand || calendar.get(Calendar.MINUTE) != clockSettings.minute) {
                SurfaceHolder holder = getSurfaceHolder();
                try {
                    // lockCanvas can return null while the surface is not ready; then nothing is
                    // drawn or posted.
                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        // The face bitmaps are square, the surface's shorter side. The settings
                        // are loaded with the first ones; later changes come through
                        // onSharedPreferenceChanged.
                        if (renderer.faceBitmap == null) {
                            clockSettings.load(MyWallpaperService.this.getApplicationContext(), true);
                        }
                        renderer.ensureBitmaps(canvas.getWidth(), canvas.getHeight());

                        // the static clock face is rebuilt once per minute, and for new bitmaps
                        if (calendar.get(Calendar.MINUTE) != clockSettings.minute || renderer.cachedSize == -1) {
                            clockSettings.minute = calendar.get(Calendar.MINUTE);
                            renderer.drawFace(MyWallpaperService.this.getApplicationContext(), renderer.faceBitmap, clockSettings);
                            renderer.cachedSize = renderer.faceBitmap.getWidth();
                        }

                        canvas.drawColor(clockSettings.backColor);
                        // The stored dx and dy shift the face by up to half the free space.
                        ClockFaceRenderer.drawCentered(canvas, clockSettings, renderer.selectBitmap(clockSettings));
                    }
                } finally {
                    // Only a canvas that was actually locked is posted. The finally block releases
                    // it even if drawing throws, so the surface is not left locked.
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

        protected void scheduleTick() {
            // Removing first keeps at most one delayed tick pending, even when tick was also
            // posted from onVisibilityChanged.
            handler.removeCallbacks(tick);
            if (running)
                handler.postDelayed(tick, 1000);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The speech engine is held in a static field, so it is created once per process and
            // shared by every engine. This engine is its init listener, and onInit ignores the
            // status.
            if (ClockSettings.tts == null) {
                ClockSettings.tts = new TextToSpeech(MyWallpaperService.this.getApplicationContext(), this);
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyWallpaperService.this.getApplicationContext());
            // Unregistered in onDestroy, so settings changes reach this engine only while it
            // exists.
            prefs.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyWallpaperService.this.getApplicationContext());
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            // Drops any pending tick so the Handler does not run it after the engine is gone.
            handler.removeCallbacks(tick);
            super.onDestroy();
        }

        @Override
        public void onInit(int status) {
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            clockSettings.load(MyWallpaperService.this.getApplicationContext(), true);
            // -1 makes the next frame draw and rebuild the face with the new settings.
            clockSettings.minute = -1;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Forces the first frame on the new surface to draw and rebuild the face, even within
            // the same minute.
            clockSettings.minute = -1;
            // A surface made again after onSurfaceDestroyed starts the tick again.
            running = true;
            scheduleTick();
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            running = false;
            handler.removeCallbacks(tick);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Only the press counts, so one touch gives one tap even though move and up events
            // also arrive.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clockSettings.onTap(MyWallpaperService.this.getApplicationContext());
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Showing posts an immediate tick, which then keeps itself going through scheduleTick.
            // Hiding only removes pending ticks and leaves running unchanged.
            if (visible) {
                handler.post(tick);
            } else {
                handler.removeCallbacks(tick);
            }
        }
    }
}
