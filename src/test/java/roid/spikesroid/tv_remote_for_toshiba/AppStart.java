/*
 * Launches the hub with a stored TV address, prints its visible texts and renders its window to a
 * PNG, so the main screen can be seen without a device.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as the launcher does (see the README): the TV's address comes
 * from -Dtv.ip (default 127.0.0.1). Prints the hub's texts and buttons and saves
 * target/main-screen.png. Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This is written before the activity is built because onCreate reads allshare_ip through
		// loadSettings, and any value other than "NULL" keeps it from opening the TV search
		// dialog.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("allshare_ip", System.getProperty("tv.ip", "127.0.0.1")).commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		System.out.println("Started " + launch.getComponent().getClassName() + ", TV at " + new MainActivity().targetAddress);
		print(activity.getWindow().getDecorView());

		View root = activity.getWindow().getDecorView();
		// setup() has laid out the decor view, so its size is the window's; the NATIVE graphics
		// mode makes draw() produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/main-screen.png");
	}

	private void print(View view) {
		// Buttons are TextViews too, so their labels print; isShown() skips views hidden directly
		// or through a parent.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
