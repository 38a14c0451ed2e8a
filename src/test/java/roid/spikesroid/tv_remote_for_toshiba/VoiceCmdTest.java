/*
 * Robolectric tests of the voice-command screen, opened from the hub's voice button with a
 * TvSocket listener as the TV. setUp grants the record permission and registers a
 * speech-recognizer activity so that recognition is available. say taps the mic and feeds a phrase
 * to the shadow SpeechRecognizer as its result, and nextKey reads the line the screen sent. The
 * tests cover the mapping from phrases to keys and the clamping of counts, recovery after an
 * error, and the recognizer, permission and connection checks. They also cover the help screen,
 * the language choice, the feature dialog, side volume keys, the settings menu and the full-screen
 * preference.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceCmdTest {
	private ServerSocket tv;

	@Before
	public void setUp() throws Exception {
		tv = TvSocket.open();
		// The permission is granted by default; recordPermissionIsAskedAfterTheRationale denies it
		// again.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// A resolvable ACTION_RECOGNIZE_SPEECH activity makes recognition available to the screen;
		// noRecognizerShowsAToast removes it by its package name.
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "speech";
		recognizer.activityInfo.name = "speech.Recognizer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
	}

	@After
	public void close() throws Exception {
		tv.close();
	}

	private VoiceCmd open() {
		MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
		hub.findViewById(R.id.voiceBtn).performClick();
		return Robolectric.buildActivity(VoiceCmd.class, shadowOf(hub).getNextStartedActivity()).setup().get();
	}

	private SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	/** Taps the mic; true when the recognizer is listening. */
	private boolean listens(VoiceCmd voice) {
		voice.findViewById(R.id.btnSpeak).performClick();
		// The screen shows "Listening..." once recognition starts, so that text serves as the
		// check.
		return ((TextView) voice.findViewById(R.id.txtText)).getText().toString().equals("Listening...");
	}

	/** Delivers the phrase as the recognizer's result. The main looper is not run: keys must reach the TV without it. */
	private String say(VoiceCmd voice, String phrase) {
		listens(voice);
		// This is the recognizer that the tap just created.
		ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(phrase)));
		// End of speech is reported before the results, and the returned text is what the screen
		// displays for the phrase.
		recognizer.triggerOnEndOfSpeech();
		recognizer.triggerOnResults(results);
		return ((TextView) voice.findViewById(R.id.txtText)).getText().toString();
	}

	private String nextKey() throws Exception {
		return TvSocket.readLine(tv);
	}

	/** The locale that the screen's resources resolve in. */
	private String language(Activity screen) {
		// This is the first locale of the resource configuration, for example "en" or "zh".
		return screen.getResources().getConfiguration().getLocales().get(0).toString();
	}

	@Test
	public void spokenPhrasesSendTheirKeys() throws Exception {
		VoiceCmd voice = open();
		// "plus 3" sends three KEY 47 lines, each on its own connection.
		assertEquals("Volume up 3...", say(voice, "plus 3"));
		for (int i = 0; i < 3; i++) {
			assertEquals("KEY 47", nextKey());
		}
		say(voice, "switch off");
		assertEquals("KEY 31", nextKey());
		// "bose" is shown as "pause" and sends KEY 30.
		assertEquals("pause", say(voice, "bose"));
		assertEquals("KEY 30", nextKey());
		// A number word sends the matching digit key, so "seven" gives KEY 7.
		assertEquals("seven", say(voice, "seven"));
		assertEquals("KEY 7", nextKey());
		say(voice, "program up");
		assertEquals("KEY 33", nextKey());
	}

	@Test
	public void unknownPhraseSendsNothingAndCountsAreClamped() throws Exception {
		VoiceCmd voice = open();
		// An unknown phrase is echoed and sends nothing, so the next line read comes from the
		// following phrase.
		assertEquals("hello", say(voice, "hello"));
		// A count of 500 gives a single press, not 500.
		assertEquals("Volume up 1...", say(voice, "plus 500"));
		assertEquals("KEY 47", nextKey());
		// This phrase also gives a single press, here volume down, KEY 48.
		assertEquals("Volume down 1...", say(voice, "my number is 5551234567"));
		assertEquals("KEY 48", nextKey());
	}

	@Test
	public void aRecognitionErrorLetsTheNextTapListenAgain() {
		VoiceCmd voice = open();
		listens(voice);
		// After a timeout error, the next tap must start listening again.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
		assertTrue(listens(voice));
	}

	@Test
	public void noRecognizerShowsAToast() {
		// With the recognizer activity gone, the tap shows the no-voice-support toast and creates
		// no SpeechRecognizer.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.removeResolveInfosForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), "speech");
		assertFalse(listens(open()));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noVoiceSupportS), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
	}

	@Test
	public void recordPermissionIsAskedAfterTheRationale() {
		// The permission is denied so that the tap takes the permission path.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
		VoiceCmd voice = open();
		// With the rationale flag on, the tap first shows the rationale dialog, and its cancelbtn
		// leads to the permission request.
		shadowOf(voice.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
		voice.findViewById(R.id.btnSpeak).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelbtn).performClick();
		String[] asked = shadowOf(voice).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);

		// A denial starts no recognizer; a grant starts listening straight away.
		voice.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_DENIED});
		assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
		voice.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals("Listening...", ((TextView) voice.findViewById(R.id.txtText)).getText());
	}

	@Test
	public void micStartsOnlyWhenTheConnectionCheckPasses() {
		ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo mobile = network.getActiveNetworkInfo();
		// With no active network the tap does not listen, and a dialog titled with the no-internet
		// string is shown instead.
		shadowOf(network).setActiveNetworkInfo(null);
		assertFalse(listens(open()));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noInternetTitle),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.faq)).getText());

		// Mode 2 checks only once a check has found a network
		shadowOf(network).setActiveNetworkInfo(mobile);
		// The order of these opens matters: mode "2" before any successful check does not listen,
		// mode "0" does, and mode "2" listens after that.
		prefs().putString("my_mode", "2").commit();
		assertFalse(listens(open()));
		prefs().putString("my_mode", "0").commit();
		assertTrue(listens(open()));
		prefs().putString("my_mode", "2").commit();
		assertTrue(listens(open()));
	}

	@Test
	public void helpButtonAndATapOnTheTextOpenVoiceHelp() {
		VoiceCmd voice = open();
		voice.findViewById(R.id.btnHelp).performClick();
		Intent help = shadowOf(voice).getNextStartedActivity();
		assertEquals(VoiceHelp.class.getName(), help.getComponent().getClassName());
		// The help page must show the phrase list, including the plus/minus N form.
		VoiceHelp page = Robolectric.buildActivity(VoiceHelp.class, help).setup().get();
		TextView phrases = page.findViewById(R.id.voiceHelpText);
		assertTrue(phrases.isShown());
		assertTrue(phrases.getText().toString().contains("\"plus N\" / \"minus N\""));

		View text = voice.findViewById(R.id.txtText);
		// A touch on the text, down then up, starts VoiceHelp. The next getNextStartedActivity
		// returns null, so it started exactly once.
		text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(VoiceHelp.class.getName(), shadowOf(voice).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(voice).getNextStartedActivity());
	}

	@Test
	public void systemAndChosenLanguagesSetTheLanguageCode() {
		assertEquals("en", language(open()));
		assertEquals("en", language(Robolectric.buildActivity(VoiceHelp.class).create().get()));
		// Each pair holds a manualLangSelection value and its expected language;
		// firstTimeInstallDetection is set to "1" so that the choice counts.
		String[][] chosen = {{"2", "zh"}, {"14", "ja"}, {"15", "ko"}, {"21", "sv"}};
		for (String[] code : chosen) {
			prefs().putString("firstTimeInstallDetection", "1").putString("manualLangSelection", code[0]).commit();
			assertEquals(code[1], language(Robolectric.buildActivity(VoiceHelp.class).create().get()));
		}
		// The last stored choice, "21", also gives sv on VoiceCmd itself.
		assertEquals("sv", language(open()));
	}

	@Test
	public void featureDialogMailsSupportAndOpensAbout() {
		VoiceCmd voice = open();
		// myInfo opens the feature dialog, and pairingTxt4 starts a chooser whose wrapped
		// EXTRA_INTENT is the support mail.
		voice.findViewById(R.id.myInfo).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.pairingTxt4).performClick();
		Intent mail = shadowOf(voice).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The mail body must equal the device info that MainActivity.getDeviceInfo builds for this
		// screen.
		assertEquals(new MainActivity().getDeviceInfo(voice), mail.getStringExtra(Intent.EXTRA_TEXT));
		dialog.findViewById(R.id.help).performClick();
		assertEquals(About.class.getName(), shadowOf(voice).getNextStartedActivity().getComponent().getClassName());
		dialog.findViewById(R.id.canbtn).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(voice).getString("firstTimeInstallDetection", ""));
	}

	@Test
	public void sideVolumeKeysSendVolumeUnlessTurnedOff() throws Exception {
		VoiceCmd voice = open();
		// The volume key is consumed and sends KEY 47.
		assertTrue(voice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals("KEY 47", nextKey());
		// With sideKeyVolCntrl_on_off set to "2" the press sends nothing. The next line read is
		// therefore KEY 48, from the press made after the setting is back at "1".
		prefs().putString("sideKeyVolCntrl_on_off", "2").commit();
		voice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		prefs().putString("sideKeyVolCntrl_on_off", "1").commit();
		voice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("KEY 48", nextKey());
	}

	@Test
	public void optionsMenuOpensSettings() {
		VoiceCmd voice = open();
		shadowOf(voice).clickMenuItem(R.id.action_settings);
		assertEquals(FancySettings.class.getName(), shadowOf(voice).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fullScreenPreferenceAppliesOnOpening() {
		// With full_screen_on_off set to "1", the window has FLAG_FULLSCREEN once the screen is
		// set up.
		prefs().putString("full_screen_on_off", "1").commit();
		int flags = open().getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}
}
