/*
 * Runs the wallpaper engine against a fake SurfaceHolder whose canvas draws into a 400 by 200
 * bitmap and which counts posted frames. The tests advance the main looper's clock to drive the
 * engine's ticks. The first test checks what each frame shows, and when frames stop and start
 * again. The second checks speech on a double tap and at the spoken interval, and the audio stream
 * used.
 */
package style_7.analogclock24_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Calendar;

import clock.face.ClockSettings;

@RunWith(RobolectricTestRunner.class)
public class MyWallpaperServiceTest {
    final Bitmap surface = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
    /**
     * Counts unlockCanvasAndPost calls, so each posted frame adds one.
     */
    int frames;
    MyWallpaperService service;
    SharedPreferences prefs;
    MyWallpaperService.ClockEngine engine;

    @Before
    public void setUp() {
        // tts is static, so it is cleared here to make each test's engine onCreate set up a new
        // one.
        ClockSettings.tts = null;
        service = Robolectric.setupService(MyWallpaperService.class);
        prefs = PreferenceManager.getDefaultSharedPreferences(service);
        // The system's part: a surface whose canvas draws into a bitmap.
        final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) {
                        return new Canvas(surface);
                    }
                    if (method.getName().equals("unlockCanvasAndPost")) {
                        frames++;
                    }
                    return null;
                });
        // The engine the service makes is only type-checked; the tests use their own subclass so
        // getSurfaceHolder returns the fake holder.
        assertTrue(service.onCreateEngine() instanceof MyWallpaperService.ClockEngine);
        engine = service.new ClockEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }
        };
    }

    void idle(int seconds) {
        // Advancing the looper's clock runs every callback due within that time, such as the
        // engine's per-second ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void drawsTheStoredFaceEachSecondUntilHidden() {
        // commit writes at once, so the engine reads these values when it draws.
        prefs.edit().putInt("color_back", 0xFF0000FF).putInt("color_2", 0xFF00FF00)
                .putInt("size", 50).putInt("dx", 100).commit();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        // Zero seconds runs only the callbacks already due, which is the first frame.
        idle(0);
        // A face of 99 px against the right edge: its centre at x 350 shows the second hand.
        assertEquals(0xFF0000FF, surface.getPixel(10, 10));
        // These points lie left of the face, so they show only the back colour.
        assertEquals(0xFF0000FF, surface.getPixel(200, 100));
        assertEquals(0xFF0000FF, surface.getPixel(290, 100));
        assertEquals(0xFF00FF00, surface.getPixel(350, 100));
        int shown = frames;
        idle(1);
        // One second of looper time gives exactly one more frame.
        assertEquals(shown + 1, frames);

        prefs.edit().putBoolean("show_second_hand", false).commit();
        idle(1);
        // The preference is read again on the next tick without recreating the engine; the centre
        // then shows black instead of the green hand.
        assertEquals(0xFF000000, surface.getPixel(350, 100));

        engine.onVisibilityChanged(false);
        shown = frames;
        idle(3);
        // While hidden, three seconds post no frames.
        assertEquals(shown, frames);

        // A surface made again, as after a rotation, ticks again.
        prefs.edit().putBoolean("show_second_hand", true).commit();
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        shown = frames;
        idle(3);
        // Recreating the surface starts ticking again even after the hide above: three seconds
        // give three frames.
        assertEquals(shown + 3, frames);
    }

    @Test
    public void speaksOnDoubleTapAndAtTheInterval() {
        engine.onCreate(engine.getSurfaceHolder());
        prefs.edit().putInt("tts_by_interval", 15).commit();
        // Valid only after engine.onCreate, which sets the static tts.
        ShadowTextToSpeech speech = shadowOf(ClockSettings.tts);
        // The same event, timed at 0, is reused, so any gap between taps comes from the looper
        // clock, not the events.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);

        engine.onTouchEvent(down);
        assertNull(speech.getLastSpokenText());
        idle(1);
        engine.onTouchEvent(down);
        // A tap one second after the first does not complete a double tap; it starts a new pair.
        assertNull(speech.getLastSpokenText());
        engine.onTouchEvent(down);
        assertTrue(speech.getLastSpokenText().matches("\\d\\d:\\d\\d.*"));
        // With tts_high_sound_volume not stored, speech goes to the alarm stream.
        assertEquals(AudioManager.STREAM_ALARM, ShadowTextToSpeech.getLastParams().getInt(TextToSpeech.Engine.KEY_PARAM_STREAM));

        speech.clearLastSpokenText();
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.JANUARY, 1, 10, 15);
        engine.clockSettings.refresh(service, calendar);
        // With the 15-minute interval, 10:15 is spoken as 10:15 AM.
        assertEquals("10:15 AM", speech.getLastSpokenText());
        speech.clearLastSpokenText();
        engine.clockSettings.refresh(service, calendar);
        calendar.set(Calendar.MINUTE, 16);
        engine.clockSettings.refresh(service, calendar);
        // Both checks pass only if repeating 10:15 and then moving to 10:16, which is not a
        // multiple of 15, say nothing.
        assertNull(speech.getLastSpokenText());

        prefs.edit().putBoolean("tts_double_tap", false).putBoolean("tts_high_sound_volume", false).commit();
        engine.onTouchEvent(down);
        engine.onTouchEvent(down);
        assertNull(speech.getLastSpokenText());
        calendar.set(Calendar.MINUTE, 30);
        engine.clockSettings.refresh(service, calendar);
        // 10:30 is still spoken at the interval, now on the music stream, because the high-volume
        // option is off.
        assertEquals(AudioManager.STREAM_MUSIC, ShadowTextToSpeech.getLastParams().getInt(TextToSpeech.Engine.KEY_PARAM_STREAM));
    }
}
