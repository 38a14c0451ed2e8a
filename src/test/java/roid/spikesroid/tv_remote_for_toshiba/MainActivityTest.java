/*
 * Robolectric tests of MainActivity, the hub; a TvSocket listener is opened before each test and
 * closed after it. The tests check that each hub button starts its screen with the extra key set
 * to "0" and that the screen can be built from that intent. They check that sendKey and SendTask
 * deliver lines such as "KEY 31" and "TEXT …" to the stored TV. They also check that sendKey
 * returns 0 when no TV address is stored and that SendTask returns 0 when it cannot connect.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ServerSocket tv;

	@Before
	public void pointAtTestTv() throws Exception {
		tv = TvSocket.open();
	}

	@After
	public void close() throws Exception {
		tv.close();
	}

	@Test
	public void hubOpensEachScreenWithTheTheme() {
		MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
		// These are parallel arrays: button i must start screens[i].
		int[] buttons = {R.id.remoteBtn, R.id.favouritesBtn, R.id.voiceBtn, R.id.settingsBtn, R.id.coolAppsBtn, R.id.aboutBtn};
		Class<?>[] screens = {CustomRemote.class, FavouriteChannels.class, VoiceCmd.class, FancySettings.class, CoolApps.class, About.class};
		for (int i = 0; i < buttons.length; i++) {
			hub.findViewById(buttons[i]).performClick();
			Intent started = Shadows.shadowOf(hub).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals("0", started.getStringExtra("key"));
			// Each screen is built from the intent the hub started, which checks that it can be
			// created with the hub's extras.
			Activity screen = (Activity) Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
			assertNotNull(screen.getWindow().getDecorView());
		}
	}

	@Test
	public void keyAndTypedTextReachTheTv() throws Exception {
		// The hub is set up first. The calls that follow go through a bare MainActivity instance
		// and pass the application as the context.
		Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity sender = new MainActivity();
		// sendKey returns 1 here, while noKeyIsSentWithoutAChosenTv expects 0.
		assertEquals(1, sender.sendKey("31", RuntimeEnvironment.getApplication()));
		assertEquals("KEY 31", TvSocket.readLine(tv));

		// The encodeText result plus a newline forms the payload, and the TV must receive it as
		// one TEXT line holding the encoded form of "hello tv\n".
		String payload = sender.encodeText("hello tv\n", sender, 1) + "\n";
		sender.new SendTask().execute(sender.targetAddress, payload);
		assertEquals("TEXT aGVsbG8gdHYK", TvSocket.readLine(tv));
	}

	@Test
	public void noKeyIsSentWithoutAChosenTv() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("allshare_ip").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		// With allshare_ip removed from the preferences, sendKey returns 0.
		assertEquals(0, new MainActivity().sendKey("47", RuntimeEnvironment.getApplication()));
	}

	@Test
	public void sendTaskReportsAnUnreachableTv() throws Exception {
		// The port is read before the socket closes, so the address points at a port with no
		// listener. doInBackground runs directly on the test thread and returns 0.
		int port = tv.getLocalPort();
		tv.close();
		assertEquals(Integer.valueOf(0), new MainActivity().new SendTask().doInBackground("127.0.0.1:" + port, "KEY 31\n"));
	}
}
