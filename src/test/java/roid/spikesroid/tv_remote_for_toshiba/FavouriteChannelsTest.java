/*
 * Robolectric tests of the favourite-channels screen, opened from the hub's favourites button
 * through CustomRemoteTest.open, with the CustomRemoteTest.Tv rule acting as the TV. Favourites
 * persist in the favRemoteData preference as entries such as "News:12:8:;" followed by a closing
 * "#". The tests add, edit and delete entries through the name/number dialog, then check that
 * string, the toasts and the channel buttons, which key finds by their upper-case labels. Other
 * tests check that tapping a favourite sends its digits followed by KEY 16, and that the footer,
 * side volume and held buttons send volume and mute keys.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static roid.spikesroid.tv_remote_for_toshiba.CustomRemoteTest.key;
import static roid.spikesroid.tv_remote_for_toshiba.CustomRemoteTest.prefs;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouriteChannelsTest {
	/**
	 * This is a test rule from CustomRemoteTest; the tests read the lines the screen sends through
	 * its readLine, in the order they were sent.
	 */
	@Rule
	public final CustomRemoteTest.Tv tv = new CustomRemoteTest.Tv();

	static FavouriteChannels open() {
		return CustomRemoteTest.open(R.id.favouritesBtn, FavouriteChannels.class);
	}

	/** Opens the favourites with "News" on channel 12 stored. */
	static FavouriteChannels openWithNews() {
		// The entry is written in the same format the screen itself stores, as
		// separatorsInANameAreDropped confirms.
		prefs().edit().putString("favRemoteData", "News:12:8:;#").commit();
		return open();
	}

	/** Fills the shown name/number dialog and presses Save. */
	static Dialog save(String name, String number) {
		// The helper takes the most recently shown dialog, so the caller must open it first, by
		// the add button or by a long click.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.fname)).setText(name);
		((EditText) dialog.findViewById(R.id.lname)).setText(number);
		dialog.findViewById(R.id.savebtn).performClick();
		// The dialog is returned so callers can check whether it stayed open after Save.
		return dialog;
	}

	@Test
	public void addedFavouriteSurvivesARestart() {
		open().findViewById(R.id.MisButtonSU).performClick();
		save("News", "12");
		assertEquals("News added", ShadowToast.getTextOfLatestToast());
		// A fresh screen built from the preferences must show the new favourite, whose button key
		// finds under the label "NEWS".
		assertNotNull(key(open(), "NEWS"));
	}

	@Test
	public void separatorsInANameAreDropped() {
		open().findViewById(R.id.MisButtonSU).performClick();
		save("A;B:C#", "12");
		// The characters ;, : and # are removed from the name, so "A;B:C#" is stored as ABC. These
		// characters act as separators in the stored string.
		assertEquals("ABC:12:8:;#", prefs().getString("favRemoteData", ""));
		assertNotNull(key(open(), "ABC"));
	}

	@Test
	public void deviceLocaleAndChineseGiveTheirLanguage() {
		// With no first-run flag the device locale (en) applies. Once firstTimeInstallDetection is
		// "1", manualLangSelection "2" gives zh.
		assertEquals("en", open().getResources().getConfiguration().locale.toString());
		prefs().edit().putString("firstTimeInstallDetection", "1").putString("manualLangSelection", "2").commit();
		assertEquals("zh", open().getResources().getConfiguration().locale.toString());
	}

	@Test
	public void blankFieldsGiveTheBlankFieldToast() {
		open().findViewById(R.id.MisButtonSU).performClick();
		for (String[] fields : new String[][] {{"", ""}, {"News", ""}, {"", "12"}}) {
			// The toast record is reset so that each case checks its own toast and not one left
			// over from the previous case.
			ShadowToast.reset();
			// When a field is blank the dialog stays open.
			assertTrue(save(fields[0], fields[1]).isShowing());
			assertEquals("Please fill in both fields", ShadowToast.getTextOfLatestToast());
		}
		// Nothing was saved: the store holds only the closing "#".
		assertEquals("#", prefs().getString("favRemoteData", ""));
	}

	@Test
	public void tappingAFavouriteSendsItsDigitsThenEnter() throws Exception {
		FavouriteChannels screen = openWithNews();
		long start = System.nanoTime();
		key(screen, "NEWS").performClick();
		// favChLock stays 1 while the channel is being sent. The loop sleeps and drains the main
		// looper until the lock clears, for at most 200 × 50 ms = 10 s.
		for (int n = 0; n < 200 && screen.favChLock == 1; n++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// At least 1.8 s of wall time must pass between the tap and the release of the lock.
		assertTrue(System.nanoTime() - start >= 1800000000L);
		// Channel 12 goes out one digit at a time, KEY 1 then KEY 2, followed by KEY 16, each read
		// from its own connection.
		assertEquals("KEY 1", tv.readLine());
		assertEquals("KEY 2", tv.readLine());
		assertEquals("KEY 16", tv.readLine());
	}

	@Test
	public void editingAFavouriteStoresTheNewNumberAndAnUnchangedSaveSaysSo() {
		FavouriteChannels screen = openWithNews();
		// A long click on an existing favourite opens the same name/number dialog, and save fills
		// it in.
		key(screen, "NEWS").performLongClick();
		save("News", "12");
		assertEquals("Nothing was changed", ShadowToast.getTextOfLatestToast());
		key(screen, "NEWS").performLongClick();
		save("News", "15");
		assertEquals("Channel changed", ShadowToast.getTextOfLatestToast());
		// Only the number field of the stored entry changes, from 12 to 15.
		assertEquals("News:15:8:;#", prefs().getString("favRemoteData", ""));
	}

	@Test
	public void deletingAFavouriteRemovesIt() {
		FavouriteChannels screen = openWithNews();
		key(screen, "NEWS").performLongClick();
		// In the dialog opened by a long click, canbtn deletes the favourite, and its button
		// disappears from the screen that is already open.
		ShadowDialog.getLatestDialog().findViewById(R.id.canbtn).performClick();
		assertEquals("News deleted", ShadowToast.getTextOfLatestToast());
		assertEquals("#", prefs().getString("favRemoteData", ""));
		assertNull(key(screen, "NEWS"));
	}

	@Test
	public void footerKeysSendVolumeAndMute() throws Exception {
		FavouriteChannels screen = open();
		// Five footer buttons are clicked, but only three lines are expected, in order: KEY 48,
		// KEY 27 and KEY 47.
		screen.findViewById(R.id.savbtn).performClick();
		screen.findViewById(R.id.canbtn).performClick();
		screen.findViewById(R.id.MedButtonSU).performClick();
		screen.findViewById(R.id.btnSpeak2U).performClick();
		screen.findViewById(R.id.textButtonSU).performClick();
		assertEquals("KEY 48", tv.readLine());
		assertEquals("KEY 27", tv.readLine());
		assertEquals("KEY 47", tv.readLine());
	}

	@Test
	public void sideVolumeKeysSendVolume() throws Exception {
		FavouriteChannels screen = open();
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("KEY 48", tv.readLine());
		assertEquals("KEY 47", tv.readLine());
	}

	@Test
	public void heldVolumeUpRepeats() throws Exception {
		// hold keeps the button pressed long enough to repeat, and both of the first two lines it
		// collects must be KEY 47.
		String[] got = CustomRemoteTest.hold(open().findViewById(R.id.textButtonSU), tv);
		assertEquals("KEY 47", got[0]);
		assertEquals("KEY 47", got[1]);
	}
}
