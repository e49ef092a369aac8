package br.com.bradanor.restaum.free;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches MainActivity as the launcher does, waits out the splash and saves a picture
 * of the screen to target/screen.png. Run by name: mvn -B test -Dtest=LaunchScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen {
	@Test
	public void launch() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		View screen = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bmp));
		File out = new File("target/screen.png");
		try (FileOutputStream os = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("Screen saved to " + out.getAbsolutePath());
	}
}
