/*
 * Robolectric tests of how the app reacts to phone-state broadcasts. Call actions are chosen
 * through the four check boxes of a settings dialog. The MainActivity.Settings flags are then
 * cleared, and a fresh hub start reloads them from the preferences. A ringing broadcast must then
 * send KEY 27 and KEY 30 to a TvSocket listener, and an idle broadcast KEY 27 and KEY 29. A
 * broadcast with no state extra must open no connection.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateReceiverTest {

	private void phoneState(String state) {
		// A null state leaves the extra out. Idling the main looper delivers the broadcast before
		// the caller reads the socket.
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		if (state != null) {
			intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void callActionsChosenInSettingsReachTheTv() throws Exception {
		try (ServerSocket tv = TvSocket.open()) {
			MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
			hub.findViewById(R.id.settingsBtn).performClick();
			FancySettings settings = Robolectric.buildActivity(FancySettings.class, shadowOf(hub).getNextStartedActivity()).setup().get();
			settings.findViewById(R.id.settings6Btn).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Each box is clicked once; afterwards all four call actions are expected to be on.
			for (int box : new int[] {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4}) {
				dialog.findViewById(box).performClick();
			}
			// The next start of the app loads the choices from the preferences
			MainActivity.Settings.ringingSendKey27 = MainActivity.Settings.idleSendKey27 = MainActivity.Settings.ringingSendKey30 = MainActivity.Settings.idleSendKey29 = false;
			// The flags were cleared just before, so only this hub start reloading the choices
			// from the preferences can turn them back on.
			Robolectric.buildActivity(MainActivity.class).setup();

			phoneState(TelephonyManager.EXTRA_STATE_RINGING);
			assertEquals("KEY 27", TvSocket.readLine(tv));
			assertEquals("KEY 30", TvSocket.readLine(tv));
			phoneState(TelephonyManager.EXTRA_STATE_IDLE);
			assertEquals("KEY 27", TvSocket.readLine(tv));
			assertEquals("KEY 29", TvSocket.readLine(tv));
		}
	}

	@Test
	public void broadcastWithoutExtrasSendsNothing() throws Exception {
		try (ServerSocket tv = TvSocket.open()) {
			Robolectric.buildActivity(MainActivity.class).setup();
			// The flags are set directly, so silence can come only from the missing extra and not
			// from unticked boxes.
			MainActivity.Settings.ringingSendKey27 = MainActivity.Settings.idleSendKey27 = true;
			phoneState(null);
			// If no connection arrives within 500 ms, nothing was sent.
			tv.setSoTimeout(500);
			assertThrows(SocketTimeoutException.class, tv::accept);
		}
	}
}
