/*
 * Launches the launcher activity and draws its whole decor view into a bitmap. It writes that
 * bitmap as a PNG.
 */
package style_7.analogclock24_7;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The README's start: opens the full-screen clock as the launcher does and saves what its screen
 * shows as target/screen.png. Not part of the test command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The decor view covers the whole window, so the PNG includes the background colour around
        // the clock.
        View screen = Robolectric.buildActivity(ActivityFullScreenLauncher.class, launcher).setup().get()
                .getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist; try-with-resources closes
        // the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
