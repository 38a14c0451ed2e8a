/*
 * Drives the custom remote and reads what it sends from the listening socket of the Tv rule: each
 * key arrives as a line "KEY id", typed text as a "TEXT" line. Screens are opened through the hub
 * with its started intent, buttons are found by their shown label, and the saved layout is read
 * back from the customRemoteData preference. MainActivity sends on a single-thread executor, so
 * lines arrive in press order, which the ordered assertions rely on.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CustomRemoteTest {
	@Rule
	public final Tv tv = new Tv();

	/** A listening socket stored as the user's TV while a test runs. */
	static class Tv extends ExternalResource {
		ServerSocket socket;

		@Override
		protected void before() throws Exception {
			socket = TvSocket.open();
		}

		@Override
		protected void after() {
			// Errors on close are ignored so that they cannot replace the test's own result.
			try {
				socket.close();
			} catch (Exception e) {
			}
		}

		String readLine() throws Exception {
			return TvSocket.readLine(socket);
		}
	}

	static SharedPreferences prefs() {
		// These are the preferences loadSettings reads, so values written here take effect for
		// screens opened afterwards.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Opens a screen with the hub's button, as the user does. */
	static <T extends Activity> T open(int hubButton, Class<T> screen) {
		MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
		hub.findViewById(hubButton).performClick();
		// Building from the started intent passes on the theme extra, and the hub's onCreate has
		// already reloaded the stored settings.
		return Robolectric.buildActivity(screen, shadowOf(hub).getNextStartedActivity()).setup().get();
	}

	/** The shown button with this text, or null. */
	static Button key(Activity screen, String label) {
		// Only direct children of this layout are searched, and the first visible Button whose
		// text equals the label is returned.
		ViewGroup keys = screen.findViewById(R.id.relativeLayout);
		for (int i = 0; i < keys.getChildCount(); i++) {
			View child = keys.getChildAt(i);
			if (child instanceof Button && child.getVisibility() == View.VISIBLE && ((Button) child).getText().toString().equals(label)) {
				return (Button) child;
			}
		}
		return null;
	}

	/** Holds the key past the long-press time and returns the first two lines the TV got meanwhile. */
	static String[] hold(View key, Tv tv) throws Exception {
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state, all zero
		// here.
		key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		try {
			// idleFor moves the main looper's clock a second ahead, past the long-press time, so
			// the repeat starts; the real sleeps then give the key thread time to write while
			// queued repeats run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			for (int n = 0; n < 10; n++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			return new String[] {tv.readLine(), tv.readLine()};
		} finally {
			// Releasing in finally stops the repeat even when a read throws.
			key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		}
	}

	@Test
	public void defaultRemoteSendsTheABCDKeys() throws Exception {
		CustomRemote remote = open(R.id.remoteBtn, CustomRemote.class);
		for (String label : new String[] {"RED", "GREEN", "YELLOW", "BLUE"}) {
			key(remote, label).performClick();
		}
		// The ids come back in press order because keySender has one thread; readLine strips the
		// newline that follows each "KEY " and id.
		for (String id : new String[] {"37", "20", "49", "13"}) {
			assertEquals("KEY " + id, tv.readLine());
		}
	}

	@Test
	public void footerSaveAndCancelSendNoKey() throws Exception {
		CustomRemote remote = open(R.id.remoteBtn, CustomRemote.class);
		remote.findViewById(R.id.savbtn).performClick();
		remote.findViewById(R.id.canbtn).performClick();
		// If save or cancel had sent anything, the first line read would not be RED's.
		key(remote, "RED").performClick();
		assertEquals("KEY 37", tv.readLine());
	}

	@Test
	public void deviceLocaleAndChineseGiveTheirLanguage() {
		assertEquals("en", open(R.id.remoteBtn, CustomRemote.class).getResources().getConfiguration().locale.toString());
		// This is written after the first screen opened, so only the second one, built through the
		// hub again, gets Chinese.
		prefs().edit().putString("firstTimeInstallDetection", "1").putString("manualLangSelection", "2").commit();
		assertEquals("zh", open(R.id.remoteBtn, CustomRemote.class).getResources().getConfiguration().locale.toString());
	}

	@Test
	public void typedTextReachesTheTv() throws Exception {
		CustomRemote remote = open(R.id.remoteBtn, CustomRemote.class);
		((EditText) remote.findViewById(3000)).setText("hello tv");
		assertEquals("TEXT aGVsbG8gdHYK", tv.readLine());
	}

	@Test
	public void heldVolumeDownRepeats() throws Exception {
		// This layout has 48 where the default has 13, so the fourth key is labelled VOLUME and
		// sends what the side volume-down key sends.
		prefs().edit().putString("customRemoteData", "Custom Remote;700;400;400;600;37;20;49;48;381;382;#").commit();
		CustomRemote remote = open(R.id.remoteBtn, CustomRemote.class);
		String[] got = hold(key(remote, "VOLUME"), tv);
		assertEquals("KEY 48", got[0]);
		// Two equal lines during one hold show that the key repeats rather than sending once.
		assertEquals("KEY 48", got[1]);
	}

	@Test
	public void addButtonAddsTheChosenKey() throws Exception {
		CustomRemote remote = open(R.id.remoteBtn, CustomRemote.class);
		key(remote, "ADD BUTTON").performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// Position 47 of the key list is the entry for key id 47, and its row must show an icon.
		View volumeUp = list.getAdapter().getView(47, null, list);
		assertNotNull(((ImageView) volumeUp.findViewById(R.id.list_image)).getDrawable());
		list.performItemClick(volumeUp, 47, 47);

		// The new id goes after the last key and before the trailing entries of the record.
		assertEquals("Custom Remote;700;400;400;600;37;20;49;13;47;381;382;#", prefs().getString("customRemoteData", ""));
		key(remote, "VOLUME").performClick();
		assertEquals("KEY 47", tv.readLine());
	}

	@Test
	public void delButtonThenCancelSendsTheKeyAndYesDeletesIt() throws Exception {
		CustomRemote remote = open(R.id.remoteBtn, CustomRemote.class);
		// The first pass answers cancel, so the tap on BLUE sends KEY 13; the second answers yes,
		// so the next tap on BLUE deletes it instead of sending.
		for (int answer : new int[] {R.id.cnlbtn, R.id.savebtn}) {
			key(remote, "DEL BUTTON").performClick();
			ShadowDialog.getLatestDialog().findViewById(answer).performClick();
			key(remote, "BLUE").performClick();
		}
		assertEquals("KEY 13", tv.readLine());
		assertEquals("BLUE deleted successfully...", ShadowToast.getTextOfLatestToast());
		assertEquals("Custom Remote;700;400;400;600;37;20;49;381;382;#", prefs().getString("customRemoteData", ""));
		assertNull(key(remote, "BLUE"));
	}

	@Test
	public void sideVolumeKeysSendVolumeUnlessTurnedOff() throws Exception {
		CustomRemote remote = open(R.id.remoteBtn, CustomRemote.class);
		// The setting changes after the screen opened, and the remote reads it at each key press,
		// so with "2" the first volume-up sends nothing.
		prefs().edit().putString("sideKeyVolCntrl_on_off", "2").commit();
		remote.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		prefs().edit().putString("sideKeyVolCntrl_on_off", "1").commit();
		remote.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		remote.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// Volume-down gives 48 and volume-up 47.
		assertEquals("KEY 48", tv.readLine());
		assertEquals("KEY 47", tv.readLine());
	}

	@Test
	public void notificationShortcutAndFullScreenFollowTheSettings() {
		// Both must be stored before the screen opens, because it applies them when created.
		prefs().edit().putString("notiShort_on_off", "1").putString("full_screen_on_off", "1").commit();
		CustomRemote remote = open(R.id.remoteBtn, CustomRemote.class);
		// The shortcut notification is posted with id 0.
		assertNotNull(shadowOf((NotificationManager) remote.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
		assertTrue((remote.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void featureDialogMailCarriesTheDeviceInfo() {
		CustomRemote remote = open(R.id.remoteBtn, CustomRemote.class);
		remote.findViewById(R.id.featureDisplay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pairingTxt4).performClick();
		Intent mail = shadowOf(remote).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// A new MainActivity serves as a helper, and the mail text must equal exactly the device
		// info built for the remote's context.
		assertEquals(new MainActivity().getDeviceInfo(remote), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void optionsMenuOpensTheSettings() {
		CustomRemote remote = open(R.id.remoteBtn, CustomRemote.class);
		shadowOf(remote).clickMenuItem(R.id.action_settings);
		// The settings item starts FancySettings, the screen the hub's settings button also opens.
		assertEquals(FancySettings.class.getName(), shadowOf(remote).getNextStartedActivity().getComponent().getClassName());
	}
}
