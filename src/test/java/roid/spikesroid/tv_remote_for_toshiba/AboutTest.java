/*
 * Checks the About screen under Robolectric, opened from the hub the way a user opens it. It
 * covers a feature tap that swaps views and vibrates, the language chosen from stored preferences,
 * and the intents of the contact mail and the web link.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	private About about;

	@Before
	public void openAbout() {
		MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
		hub.findViewById(R.id.aboutBtn).performClick();
		// The screen is built from the intent the hub really started, so it gets the theme extra
		// that openScreen puts under "key".
		about = Robolectric.buildActivity(About.class, shadowOf(hub).getNextStartedActivity()).setup().get();
	}

	@Test
	public void featureTapShowsTheListAndVibrates() {
		about.findViewById(R.id.drop1).performClick();
		assertEquals(View.GONE, about.findViewById(R.id.featureBalls0).getVisibility());
		assertEquals(View.VISIBLE, about.findViewById(R.id.featuresBounce).getVisibility());
		// The shadow vibrator records the length of the last vibration, here 80 ms.
		assertEquals(80, shadowOf((Vibrator) about.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void deviceLocaleAndChineseGiveTheirLanguage() {
		assertEquals("en", about.getResources().getConfiguration().locale.toString());
		// These are stored after the setup above, so only the About screen opened next, through
		// the hub again, picks up the Chinese choice.
		CustomRemoteTest.prefs().edit().putString("firstTimeInstallDetection", "1").putString("manualLangSelection", "2").commit();
		assertEquals("zh", CustomRemoteTest.open(R.id.aboutBtn, About.class).getResources().getConfiguration().locale.toString());
	}

	@Test
	public void contactMailAndWebLink() {
		about.findViewById(R.id.pairingTxt4).performClick();
		// The started intent carries the mail intent under EXTRA_INTENT, the way a chooser does.
		Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@remote-apps.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("(GOOGLE STORE)"));
		// getDeviceInfo builds the body, and its store line uses MainActivity's storeName.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Store: google"));

		about.findViewById(R.id.pairingTxt5).performClick();
		assertEquals("https://www.remote-apps.example/", shadowOf(about).getNextStartedActivity().getDataString());
	}
}
