/*
 * Launches the app under Robolectric with native graphics so that the screen can be drawn into a
 * bitmap. It looks the launcher activity up in the package manager instead of naming it, waits for
 * the word list, prints the rows and writes the PNG. The media provider answers every URL with a
 * clip of 1000 ms, so no sound button fails.
 */
package com.cylafen.tren;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app on its host, Robolectric: the stand-in servers, a player that answers for every
 * URL, then the manifest's launcher activity. Prints the words that the list shows and saves the
 * screen as target/start.png. Not a test: the plain test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Harness.useStandInServers();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cylafen.tren");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		// The cast holds only while the launcher is MainActivity and throws otherwise.
		MainActivity main = (MainActivity) activity;
		Harness.waitUntil(() -> main.lvSearch.getAdapter() != null);
		for (String word : Harness.rows(main.lvSearch)) {
			System.out.println(word);
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must exist, since FileOutputStream does not create it.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved as target/start.png");
	}
}
