/*
 * Robolectric tests that drive the ShareMedia screen with the phone itself as the playback device.
 * setUp configures the fixture, grants storage and adds two images. Each test opens the screen on
 * a tab through MediaFixture.open, then acts through clicks, direct listener calls and back
 * presses. Because loading runs off the main thread, the tests use MediaFixture.waitFor before
 * asserting on screen fields such as mediaPaths, thumbnailCache, selectedList, selectionMode and
 * mediaPlayer. The private helpers at the end wrap the gestures that several tests repeat.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/** The phone's own media jobs, from the hub's button with "Phone" chosen as the device. */
@RunWith(RobolectricTestRunner.class)
public class ShareMediaTest {
	/**
	 * One array is used for the grant, the deny and the permission results, so each result names
	 * the permission that was requested.
	 */
	private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * Paths of the two images from setUp, in the order they were added; the grid order and the
	 * shared URIs are compared against them.
	 */
	private String a, b;

	@Before
	public void setUp() throws Exception {
		// Both arguments are "phoneMode", where the TV tests pass the renderer's address and port;
		// a stored allshare_port of "phoneMode" is also what choosing "Phone" produces.
		MediaFixture.setUp("phoneMode", "phoneMode");
		// The grant comes before any screen opens, so the first load can read storage; the denial
		// test overrides it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		a = MediaFixture.add("images", "a.png", null);
		b = MediaFixture.add("images", "b.png", null);
	}

	@Test
	public void theTabsListTheDevicesMediaAsThumbnails() throws Exception {
		// The video and audio files are added before the screen opens, yet the image tab must
		// still list only a and b.
		String v = MediaFixture.add("video", "v.mp4", new byte[10]);
		String m = MediaFixture.add("audio", "m.mp3", new byte[10]);
		// In every call here the second argument equals the number of files on the opened tab; 0
		// opens the default tab.
		ShareMedia media = MediaFixture.open(0, 2);
		// Thumbnails are cached asynchronously, so the test waits for both entries before
		// comparing.
		MediaFixture.waitFor(() -> media.thumbnailCache.size() == 2);
		assertEquals(Arrays.asList(a, b), Arrays.asList(media.mediaPaths));
		// The cache keys are exactly the listed paths: one entry per file and no others.
		assertEquals(new HashSet<String>(Arrays.asList(a, b)), media.thumbnailCache.keySet());

		// A tab switch replaces mediaPaths with only that tab's files; the wait is on the new
		// file's thumbnail.
		media.findViewById(R.id.videoTab).performClick();
		MediaFixture.waitFor(() -> media.thumbnailCache.containsKey(v));
		assertEquals(Arrays.asList(v), Arrays.asList(media.mediaPaths));
		media.findViewById(R.id.audioTab).performClick();
		MediaFixture.waitFor(() -> media.thumbnailCache.containsKey(m));
		assertEquals(Arrays.asList(m), Arrays.asList(media.mediaPaths));
		// The adapter counts the same single path that mediaPaths now holds.
		assertEquals(1, media.mediaGrid.getAdapter().getCount());
	}

	@Test
	public void storageIsAskedForAndADenialLeavesTheGridEmpty() throws Exception {
		// Overrides the grant from setUp, so opening the screen must ask for storage.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
		ShareMedia media = MediaFixture.open(0, 0);
		// The screen asks with request code 2, and the results below pass the same code back.
		assertEquals(2, shadowOf(media).getLastRequestedPermission().requestCode);
		// After a denial no wait condition can become true, so the test sleeps briefly and drains
		// the main looper before checking that the grid is empty.
		media.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, media.mediaGrid.getAdapter().getCount());

		// A later grant with the same request code loads both images.
		media.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
		MediaFixture.waitFor(() -> media.mediaGrid.getAdapter().getCount() == 2);
		assertEquals(2, media.mediaGrid.getAdapter().getCount());
	}

	@Test
	public void selectedFilesAreShared() throws Exception {
		ShareMedia media = MediaFixture.open(0, 2);
		// The long press starts selection on item 0 and the click adds item 1; the counter text
		// has two spaces.
		longPress(media, 0);
		media.mediaGrid.performItemClick(null, 1, 1);
		assertEquals("2  Items selected", MediaFixture.text(media, R.id.selectedCount));

		media.findViewById(R.id.shareLongClick).performClick();
		// Sharing starts a chooser, and the actual send intent is nested in its EXTRA_INTENT.
		Intent send = shadowOf(media).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		// The streams are file URIs in grid order, a then b.
		assertEquals(Arrays.asList(Uri.fromFile(new File(a)), Uri.fromFile(new File(b))), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		// Sharing ends selection mode, which then reads 0.
		assertEquals(0, media.selectionMode);
	}

	@Test
	public void selectAllSelectsEveryItem() throws Exception {
		ShareMedia media = MediaFixture.open(0, 2);
		longPress(media, 0);
		media.findViewById(R.id.allSelectCheckBox).performClick();
		// Select-all works behind a progress dialog, so the test waits for the dialog to hide.
		MediaFixture.waitFor(() -> !media.progressDialog.isShowing());
		assertEquals("2  Items selected", MediaFixture.text(media, R.id.selectedCount));
		// selectedList joins the paths with a trailing ";" after each one, giving "a;b;".
		assertEquals(a + ";" + b + ";", media.selectedList);
	}

	@Test
	public void sendingWithNothingSelectedStartsNoSlideshow() throws Exception {
		MediaFixture.wifi();
		ShareMedia media = MediaFixture.open(0, 2);
		longPress(media, 0);
		// The long press selects item 0 and this click on the same item toggles it off, leaving
		// nothing selected.
		media.mediaGrid.performItemClick(null, 0, 0);
		media.findViewById(R.id.dlnaLongClick).performClick();
		assertEquals("Please switch ON your WiFi connection", ShadowToast.getTextOfLatestToast());
		// imageDialog stays null, so no slideshow dialog was created.
		assertNull(media.imageDialog);
	}

	@Test
	public void deleteRemovesTheConfirmedFilesAndReloadsTheGrid() throws Exception {
		ShareMedia media = MediaFixture.open(0, 2);
		// Removes b first and checks that a survives; the reload runs in the background, so the
		// test waits for the new count.
		tapAndDelete(media, 1);
		MediaFixture.waitFor(() -> media.mediaGrid.getAdapter().getCount() == 1);
		assertFalse(new File(b).exists());
		assertTrue(new File(a).exists());
		assertEquals(1, media.mediaGrid.getAdapter().getCount());

		// Deleting the only remaining item must bring the grid to zero.
		tapAndDelete(media, 0);
		MediaFixture.waitFor(() -> media.mediaGrid.getAdapter().getCount() == 0);
		assertFalse(new File(a).exists());
		assertEquals(0, media.mediaGrid.getAdapter().getCount());
	}

	@Test
	public void scrollingAShorterTabAfterALongerOneStaysWithinItsItems() throws Exception {
		// 38 more images plus a and b make 40 on the image tab; the 37 videos end at index 36,
		// below the image tab's last index of 39.
		for (int i = 0; i < 38; i++) {
			MediaFixture.add("images", "i" + i + ".png", null);
		}
		for (int i = 0; i < 37; i++) {
			MediaFixture.add("video", "v" + i + ".mp4", new byte[10]);
		}
		ShareMedia media = MediaFixture.open(0, 40);
		// Scrolling to the end and reporting idle is followed by the last image's thumbnail being
		// cached.
		scrollToEnd(media);
		MediaFixture.waitFor(() -> media.thumbnailCache.containsKey(media.mediaPaths[39]));
		media.findViewById(R.id.videoTab).performClick();
		// Waits for the 37-item video list before scrolling again.
		MediaFixture.waitFor(() -> media.mediaGrid.getCount() == 37);
		scrollToEnd(media);
		// The last video's thumbnail must load, so positions from the 40-item tab must not be
		// carried over past the end of the 37 paths.
		MediaFixture.waitFor(() -> media.thumbnailCache.containsKey(media.mediaPaths[36]));
		assertTrue(media.thumbnailCache.containsKey(media.mediaPaths[36]));
	}

	@Test
	public void anImageOpensInTheViewerThatPagesAndShares() throws Exception {
		ShareMedia media = MediaFixture.open(0, 2);
		media.mediaGrid.performItemClick(null, 0, 0);
		// In phone mode a tap on an image starts the showImage viewer, which is built here from
		// the started intent.
		showImage viewer = Robolectric.buildActivity(showImage.class, shadowOf(media).getNextStartedActivity()).setup().get();
		assertEquals("a.png", MediaFixture.text(viewer, R.id.screenshotText));

		// With two images, two presses end on index 1, so the file shared below is b.
		viewer.findViewById(R.id.upButton).performClick();
		viewer.findViewById(R.id.upButton).performClick();
		assertEquals(1, viewer.currentIndex);
		viewer.findViewById(R.id.shareBtn).performClick();
		Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri shared = send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
		// The viewer shares a content URI from the app's provider, unlike the file URIs the grid
		// shares.
		assertEquals("roid.spikesroid.tv_remote_for_toshiba.provider", shared.getAuthority());
		assertTrue(shared.getPath().endsWith(b));
	}

	@Test
	public void aVideoPlaysInThePhonesPlayerWithItsControls() throws Exception {
		String v1 = MediaFixture.add("video", "v1.mp4", new byte[10]);
		String v2 = MediaFixture.add("video", "v2.mp4", new byte[10]);
		// Opens on the video tab with two videos; a tap plays in the embedded VideoView.
		ShareMedia media = MediaFixture.open(R.id.videoTab, 2);
		media.mediaGrid.performItemClick(null, 0, 0);
		VideoView video = media.findViewById(R.id.video_player_view);
		ShadowVideoView player = shadowOf(video);
		assertEquals(v1, player.getVideoPath());
		// The shadow loads no real media, so the duration is set and the prepared listener called
		// by hand; 60000 ms shows as "01:00".
		player.setDuration(60000);
		player.getOnPreparedListener().onPrepared(null);
		assertTrue(video.isPlaying());
		assertEquals("01:00", MediaFixture.text(media, R.id.songTotalDurationLabel));

		media.findViewById(R.id.btnPlay).performClick();
		assertFalse(video.isPlaying());
		// From position 0, one forward press lands at 15000 ms.
		media.findViewById(R.id.btnForward).performClick();
		assertEquals(15000, video.getCurrentPosition());
		// The shuffle button stores "2" under videoQueueShufflePref.
		media.findViewById(R.id.queueShuffleBtn).performClick();
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(media).getString("videoQueueShufflePref", ""));
		media.findViewById(R.id.volumeBtn).performClick();
		assertEquals(View.VISIBLE, media.findViewById(R.id.vbar).getVisibility());
		// Next and previous move to the neighbouring path in the video list and back.
		media.findViewById(R.id.btnNext).performClick();
		assertEquals(v2, player.getVideoPath());
		media.findViewById(R.id.btnPrevious).performClick();
		assertEquals(v1, player.getVideoPath());
	}

	@Test
	public void anAudioFilePlaysInTheAudioPanelWithItsTagsAndCover() throws Exception {
		// The clip arguments are the size in bytes, the title tag and the duration in ms.
		MediaFixture.clip("audio", "m1.mp3", 10, "First song", 60000);
		String m2 = MediaFixture.clip("audio", "m2.mp3", 10, "Second song", 60000);
		// Opens the audio tab with two files and waits until the first one is playing.
		ShareMedia media = playFirstAudio(2);
		assertEquals("First song", MediaFixture.text(media, R.id.title));
		assertNotNull(((ImageView) media.findViewById(R.id.albumArt)).getDrawable());

		media.findViewById(R.id.btnPlay1).performClick();
		assertFalse(media.mediaPlayer.isPlaying());
		// Next moves currentPath to m2 and updates the title shown.
		media.findViewById(R.id.btnNext1).performClick();
		assertEquals(m2, media.currentPath);
		assertEquals("Second song", MediaFixture.text(media, R.id.title));

		// Keeps the first player so the test can check, after back and a new tap, that it was
		// released (END state).
		MediaPlayer player = media.mediaPlayer;
		media.onBackPressed();
		media.mediaGrid.performItemClick(null, 0, 0);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void shakingTogglesPlayAndPauseWhenItIsOn() throws Exception {
		// A value of "1" turns shake control on.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("shaking_on_off", "1").commit();
		// Robolectric provides no accelerometer by default, so one is added for the screen to
		// register with.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		MediaFixture.clip("audio", "m1.mp3", 10, "Song", 60000);
		ShareMedia media = playFirstAudio(1);
		// Readings go jolt, still, jolt along x; afterwards the player is paused.
		for (float x : new float[] {20, 0, 20}) {
			shadowOf(media.sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 0}).build());
		}
		assertFalse(media.mediaPlayer.isPlaying());
	}

	@Test
	public void backLeavesSelectionThenThePlayerThenTheScreen() throws Exception {
		ShareMedia media = MediaFixture.open(0, 2);
		longPress(media, 0);
		// The first back press only ends selection and shows the tabs again.
		media.onBackPressed();
		assertEquals(0, media.selectionMode);
		assertEquals(View.VISIBLE, media.findViewById(R.id.mediaTabs).getVisibility());

		MediaFixture.clip("audio", "m1.mp3", 10, "Song", 60000);
		media.findViewById(R.id.audioTab).performClick();
		MediaFixture.waitFor(() -> media.mediaGrid.getAdapter().getCount() == 1);
		media.mediaGrid.performItemClick(null, 0, 0);
		// With audio playing, back closes the audio panel and returns to the content, without
		// finishing.
		media.onBackPressed();
		assertEquals(View.GONE, media.findViewById(R.id.audioPlayerLayout).getVisibility());
		assertEquals(View.VISIBLE, media.findViewById(R.id.mediaContentLayout).getVisibility());
		assertFalse(media.isFinishing());
		// Only the back press after that finishes the activity.
		media.onBackPressed();
		assertTrue(media.isFinishing());
	}

	/** Taps the item, which highlights it, then selects it with a long press and confirms its deletion. */
	private static void tapAndDelete(ShareMedia media, int position) {
		media.mediaGrid.performItemClick(null, position, position);
		longPress(media, position);
		media.findViewById(R.id.deleteLongClick).performClick();
		// The confirmation dialog's savebtn confirms the deletion.
		ShadowDialog.getLatestDialog().findViewById(R.id.savebtn).performClick();
	}

	/** Scrolls the grid to its last item and reports that the scroll has stopped. */
	private static void scrollToEnd(ShareMedia media) throws Exception {
		// setSelection moves the grid, and the wait lets layout reach the last item.
		media.mediaGrid.setSelection(media.mediaGrid.getCount() - 1);
		MediaFixture.waitFor(() -> media.mediaGrid.getLastVisiblePosition() == media.mediaGrid.getCount() - 1);
		// Robolectric sends no scroll-state changes, so the grid's registered listener is fetched
		// by reflection and told the scroll is idle.
		ReflectionHelpers.<AbsListView.OnScrollListener>getField(media.mediaGrid, "mOnScrollListener")
				.onScrollStateChanged(media.mediaGrid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void longPress(ShareMedia media, int position) {
		// Calls the listener directly with a null view instead of simulating a touch.
		media.mediaGrid.getOnItemLongClickListener().onItemLongClick(media.mediaGrid, null, position, position);
	}

	private static ShareMedia playFirstAudio(int count) throws Exception {
		ShareMedia media = MediaFixture.open(R.id.audioTab, count);
		media.mediaGrid.performItemClick(null, 0, 0);
		// Playback starts asynchronously, so the helper waits before asserting.
		MediaFixture.waitFor(() -> media.mediaPlayer.isPlaying());
		assertTrue(media.mediaPlayer.isPlaying());
		return media;
	}
}
