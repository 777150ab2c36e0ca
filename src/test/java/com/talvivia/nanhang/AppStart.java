/*
 * Launches the app the way a user would and records what each screen shows. start() runs the
 * services the Application queued, opens the launcher with a MAIN intent, waits up to 20 seconds
 * for the screen it starts next, and then opens that screen as well. show() prints a window's
 * visible texts and draws its decor view into a PNG under target/screens.
 */
package com.talvivia.nanhang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talvivia.nanhang.act.TestMainActivity;
import com.talvivia.nanhang.activity.WelcomeActvity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app as a user would: run with -Dtest=AppStart (README). Prints each screen's texts, writes PNGs. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		// Services the Application asks for are only queued by the shadow; they start when they
		// are taken off that queue here.
		runStartedServices();
		Activity welcome = open(WelcomeActvity.class, new Intent(Intent.ACTION_MAIN));
		show(welcome, "welcome");
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null, 20);
		if (next[0] == null) throw new AssertionError("the launcher never handed over");
		Class<? extends Activity> home = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
		Activity main = open(home, next[0]);
		// This condition never holds, so the call just runs the main looper for about five seconds
		// before the home screen is captured.
		waitFor(() -> false, 5);
		show(main, "home");
		if (!(main instanceof TestMainActivity)) System.out.println("handed over to " + home.getName());
	}

	static void show(Activity a, String name) throws Exception {
		View decor = a.getWindow().getDecorView();
		System.out.println("== " + a.getClass().getName() + ": " + texts(decor));
		// A decor view that is not laid out measures 0 by 0, and createBitmap rejects that, so 480
		// by 800 is used instead.
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480, h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + new File(dir, name + ".png").getAbsolutePath());
	}
}
