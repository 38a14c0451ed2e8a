/*
 * Robolectric tests of the settings screen, reached as a user would reach it: MainActivity is
 * built, its settings button is clicked, and the intent it started is used to build FancySettings.
 * The tests check that toggle buttons write flipped values to the default shared preferences and
 * that the notification toggle posts and then removes a notification. They also check that side
 * volume keys reach a TvSocket listener as KEY lines, in volume or play/pause mode, and that a
 * chosen language takes effect on the next start. Preferences and MainActivity.Settings static
 * fields carry state from one screen to the next.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FancySettingsTest {
	/**
	 * These are the application's default preferences, the same store the screens read and write,
	 * so assertions see each change as soon as it is committed.
	 */
	private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** Starts the app and opens the settings screen from its button. */
	private FancySettings openSettings() {
		MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
		hub.findViewById(R.id.settingsBtn).performClick();
		// The intent MainActivity started is replayed, so FancySettings gets the same extras it
		// would get from the hub.
		return Robolectric.buildActivity(FancySettings.class, shadowOf(hub).getNextStartedActivity()).setup().get();
	}

	private void pressVolumeKey(FancySettings settings, int keyCode) {
		// Only an ACTION_DOWN event is dispatched; the tests expect that event alone to produce a
		// TV key line.
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	@Test
	public void togglesFlipTheirPreferences() {
		FancySettings settings = openSettings();
		NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
		// These are parallel arrays: clicking button i must leave key i at value i. The expected
		// value depends on the key, for example vibrator_on_off ends at "2" and full_screen_on_off
		// ends at "1".
		int[] buttons = {R.id.settings11Btn, R.id.settings2Btn, R.id.settings3Btn, R.id.settings3extBtn, R.id.settings8Btn};
		String[] keys = {"full_screen_on_off", "vibrator_on_off", "notiShort_on_off", "shaking_on_off", "sideKeyVolCntrl_on_off"};
		String[] flipped = {"1", "2", "1", "1", "2"};
		for (int i = 0; i < buttons.length; i++) {
			settings.findViewById(buttons[i]).performClick();
			assertEquals(keys[i], flipped[i], pref.getString(keys[i], null));
		}
		// Of the five toggles, exactly one notification is expected after the loop; clicking
		// settings3Btn (notiShort_on_off) a second time must remove it.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		settings.findViewById(R.id.settings3Btn).performClick();
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void toggleKeepsAnUnexpectedStoredValue() {
		// A value outside the toggle's usual states is stored first, and the click must leave it
		// unchanged instead of flipping it.
		pref.edit().putString("vibrator_on_off", "3").commit();
		openSettings().findViewById(R.id.settings2Btn).performClick();
		assertEquals("3", pref.getString("vibrator_on_off", null));
	}

	@Test
	public void sideButtonsSendVolumeOrPlayPauseAfterARestart() throws Exception {
		try (ServerSocket tv = TvSocket.open()) {
			FancySettings settings = openSettings();
			pressVolumeKey(settings, KeyEvent.KEYCODE_VOLUME_UP);
			assertEquals("KEY 47", TvSocket.readLine(tv));
			settings.findViewById(R.id.settings66Btn).performClick();
			// Clicking the side-buttons option writes "0" to side_buttons_flag.
			assertEquals("0", pref.getString("side_buttons_flag", null));

			// Setting the static flag to 1 puts the reopened screen in play/pause mode, and its
			// label is expected to show that mode.
			MainActivity.Settings.sideButtonsFlag = 1;
			settings = openSettings();
			assertEquals("Side Buttons (Play/Pause)", ((TextView) settings.findViewById(R.id.settings66)).getText().toString());
			pressVolumeKey(settings, KeyEvent.KEYCODE_VOLUME_UP);
			// In play/pause mode successive presses alternate: the first sends KEY 30 and the
			// second sends KEY 29.
			assertEquals("KEY 30", TvSocket.readLine(tv));
			pressVolumeKey(settings, KeyEvent.KEYCODE_VOLUME_UP);
			assertEquals("KEY 29", TvSocket.readLine(tv));
		}
	}

	@Test
	public void chosenLanguageIsAppliedOnTheNextStart() {
		FancySettings settings = openSettings();
		settings.findViewById(R.id.settings7Btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.lang2).performClick();
		dialog.findViewById(R.id.canbtn).performClick();
		// Picking lang2 and closing the dialog with canbtn stores "2" as manualLangSelection.
		assertEquals("2", pref.getString("manualLangSelection", null));

		// The first-run feature dialog, once closed, makes the manual choice count
		pref.edit().putString("firstTimeInstallDetection", "1").commit();
		// Reopening settings applies the stored choice to the JVM default locale, so "2" gives zh.
		openSettings();
		assertEquals("zh", Locale.getDefault().getLanguage());
	}
}
