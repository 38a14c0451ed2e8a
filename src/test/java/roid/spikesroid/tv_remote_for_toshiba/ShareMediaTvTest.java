/*
 * Tests ShareMedia against Renderer, a small DLNA renderer running in-process on 127.0.0.1. setUp
 * points the fixture at the renderer's port, stores the AV, rendering-control and volume-table
 * links, and reports WiFi on. Each test taps media and checks two things. One is the SOAP actions
 * the renderer recorded, in order. The other is the byte counts the renderer fetched back from the
 * phone's data server on port 10043 after each Play. Renderer answers every connection on its own
 * thread and keeps its transport state between requests. tearDown turns off the screen's controls,
 * closes its server sockets and closes the renderer.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The media jobs on the TV, from the hub's button with a DLNA renderer on 127.0.0.1 chosen. */
@RunWith(RobolectricTestRunner.class)
public class ShareMediaTvTest {
	/**
	 * A fresh renderer for each test; its ephemeral port is handed to the fixture.
	 */
	private Renderer tv;
	/**
	 * Kept in a field so tearDown can close its sockets; it stays null if a test fails before
	 * opening the screen.
	 */
	private ShareMedia media;

	@Before
	public void setUp() throws Exception {
		tv = new Renderer();
		// The renderer's address and port take the place of the "phoneMode" pair used in
		// ShareMediaTest.
		MediaFixture.setUp("127.0.0.1", "" + tv.server.getLocalPort());
		// These links match the paths the renderer serves: /av, /rc, /rc.xml, and the friendly
		// name "Test TV".
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("allshare_av_link", "/av").putString("allshare_render_link", "/rc")
				.putString("allshare_maxvol_link", "/rc.xml").putString("allshare_device", "Test TV").commit();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MediaFixture.wifi();
	}

	@After
	public void tearDown() throws Exception {
		if (media != null) {
			// Cleared before the sockets close; commands() still allows for a poll from an earlier
			// test arriving late.
			media.controlsEnabled = 0;
			media.closeServerSockets();
		}
		tv.close();
	}

	@Test
	public void theSearchFindsTheTvAndStoresTheChoice() throws Exception {
		// With no stored allshare_ip, building the hub leads to the chooser that choose waits for.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("allshare_ip").commit();
		// An SSDP responder on a loopback ephemeral port; MainActivity.ssdpPort points the search
		// at it.
		DatagramSocket ssdp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try {
				while (true) {
					DatagramPacket search = new DatagramPacket(new byte[2048], 2048);
					ssdp.receive(search);
					// The reply's LOCATION points at the renderer's description.xml.
					byte[] reply = ("HTTP/1.1 200 OK\r\nLOCATION: http://127.0.0.1:" + tv.server.getLocalPort() + "/description.xml\r\n\r\n").getBytes();
					// Only M-SEARCH requests for MediaRenderer:1 get a reply; (?s) lets .* match
					// across header lines.
					if (new String(search.getData()).matches("(?s)M-SEARCH .*ST: urn:schemas-upnp-org:device:MediaRenderer:1.*")) {
						ssdp.send(new DatagramPacket(reply, reply.length, search.getSocketAddress()));
					}
				}
			} catch (Exception e) {
			}
		}).start();
		// Must be set before the hub is built.
		MainActivity.ssdpPort = ssdp.getLocalPort();

		MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
		choose("Test TV");
		// The four Settings fields hold the control URLs, the SCPD URL and the friendly name that
		// description.xml lists.
		assertEquals(Arrays.asList("/av", "/rc", "/rc.xml", "Test TV"), Arrays.asList(MainActivity.Settings.allshareAvLink,
				MainActivity.Settings.allshareRenderLink, MainActivity.Settings.allshareMaxVolLink, MainActivity.Settings.allshareDevice));
		// The target address uses keyPort, while the renderer's own port is stored as
		// allshare_port.
		assertEquals("127.0.0.1:" + MainActivity.keyPort, new MainActivity().targetAddress);
		assertEquals("" + tv.server.getLocalPort(), PreferenceManager.getDefaultSharedPreferences(hub).getString("allshare_port", ""));

		hub.findViewById(R.id.mediaBtn).performClick();
		media = Robolectric.buildActivity(ShareMedia.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		media.findViewById(R.id.devicesbtn).performClick();
		assertEquals("DLNA Device\nTest TV", MediaFixture.text(media, R.id.MedButtonSS));
		// Choosing Phone stores "phoneMode" as allshare_port and relabels the device button.
		media.findViewById(R.id.MedButtonSS).performClick();
		choose("Phone");
		assertEquals("phoneMode", PreferenceManager.getDefaultSharedPreferences(hub).getString("allshare_port", ""));
		assertEquals("DLNA Device\nPhone", MediaFixture.text(media, R.id.MedButtonSS));
		// Closing the socket makes receive throw, which ends the responder thread.
		ssdp.close();
	}

	/** Waits for the search's chooser, which lists the TV and the phone, and picks the item. */
	private static void choose(String item) throws Exception {
		// The current dialog is captured so the wait returns only once a new one appears.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		MediaFixture.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != shown);
		// The adapter lists the TV first and then the phone.
		List<String> items = ((RemoteListAdapter) ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter()).items;
		assertEquals(Arrays.asList("Test TV", "Phone"), items);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items.indexOf(item));
	}

	@Test
	public void anImageIsShownOnTheTv() throws Exception {
		// The 1234-byte file must come back as a 1234-byte body.
		MediaFixture.add("images", "a.jpg", new byte[1234]);
		media = MediaFixture.open(0, 1);
		media.mediaGrid.performItemClick(null, 0, 0);
		MediaFixture.waitFor(() -> tv.fetched.size() == 1);
		// Get queries are left out, so this is the full command sequence for one image.
		assertEquals(Arrays.asList("Stop", "SetAVTransportURI", "Play"), commands());
		assertEquals(Arrays.asList(1234), tv.fetched);
	}

	@Test
	public void aSecondImageTappedBeforeTheTvFetchedTheFirstIsTheOneServed() throws Exception {
		MediaFixture.add("images", "a.jpg", new byte[1000]);
		MediaFixture.add("images", "b.jpg", new byte[2000]);
		media = MediaFixture.open(0, 2);
		// With fetching off, the first Play is answered but its image is never fetched; fetching
		// is turned back on before the second tap, so the one fetch is for b, which is 2000 bytes.
		tv.fetches = false;
		media.mediaGrid.performItemClick(null, 0, 0);
		MediaFixture.waitFor(() -> tv.actions.contains("Play"));
		tv.fetches = true;
		media.mediaGrid.performItemClick(null, 1, 1);
		MediaFixture.waitFor(() -> tv.fetched.size() == 1);
		assertEquals(Arrays.asList(2000), tv.fetched);
	}

	@Test
	public void theSlideshowSendsEachSelectedImageThenStops() throws Exception {
		MediaFixture.add("images", "a.jpg", new byte[1000]);
		MediaFixture.add("images", "b.jpg", new byte[2000]);
		media = MediaFixture.open(0, 2);
		media.errorFlag = 1; // left by an earlier tap that found no TV
		// The long press selects item 0 and the click adds item 1.
		media.mediaGrid.getOnItemLongClickListener().onItemLongClick(media.mediaGrid, null, 0, 0);
		media.mediaGrid.performItemClick(null, 1, 1);
		media.findViewById(R.id.dlnaLongClick).performClick();
		MediaFixture.waitFor(() -> tv.fetched.size() == 1);
		// Advances the main looper's clock 6 s so the next slide step runs; real-time waits cover
		// the network traffic.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		MediaFixture.waitFor(() -> tv.fetched.size() == 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// The slideshow ends with a Stop sent after its last Play.
		MediaFixture.waitFor(() -> tv.actions.lastIndexOf("Stop") > tv.actions.lastIndexOf("Play"));
		assertEquals(Arrays.asList(1000, 2000), tv.fetched);
		assertEquals(Arrays.asList("Stop", "SetAVTransportURI", "Play", "Stop", "SetAVTransportURI", "Play", "Stop"), commands());
	}

	@Test
	public void aVideoPlaysOnTheTvAndPlayPauseTogglesByItsState() throws Exception {
		playVideo();
		assertSent("Stop", "SetAVTransportURI", "Play");
		assertEquals(Arrays.asList(10), tv.fetched);
		// The label comes from the renderer's TrackDuration of 0:01:00.
		assertEquals("01:00", MediaFixture.text(media, R.id.songTotalDurationLabel));

		// The renderer now reports PLAYING, so the first click sends Pause; PAUSED_PLAYBACK then
		// makes the second click send Play, and every Play brings a fetch, hence the wait for two
		// fetches.
		media.findViewById(R.id.btnPlay).performClick();
		MediaFixture.waitFor(() -> tv.actions.contains("Pause"));
		media.findViewById(R.id.btnPlay).performClick();
		MediaFixture.waitFor(() -> tv.fetched.size() == 2);
		assertSent("Play", "Pause", "Play");
	}

	@Test
	public void aSeekWhilePlayPauseWaitsForTheTvLosesNeitherCommand() throws Exception {
		playVideo();
		// GetTransportInfo replies are held for 1.5 s; the forward press comes 300 ms into that
		// wait, and both Seek and Pause must still arrive, Seek first.
		tv.stateDelay = 1500;
		media.findViewById(R.id.btnPlay).performClick();
		Thread.sleep(300);
		media.findViewById(R.id.btnForward).performClick();
		MediaFixture.waitFor(() -> tv.actions.contains("Pause"));
		assertSent("Seek", "Pause");
	}

	@Test
	public void theSeekButtonsAndTheSeekBarSeekOnTheTv() throws Exception {
		playVideo();
		media.findViewById(R.id.btnForward).performClick();
		MediaFixture.waitFor(() -> seeks().size() == 1);
		// Lets the main looper's timers run between the two seeks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		media.findViewById(R.id.btnBackward).performClick();
		MediaFixture.waitFor(() -> seeks().size() == 2);
		SeekBar bar = media.findViewById(R.id.seekbar);
		bar.setProgress(50);
		// setProgress does not end a touch, so the stop-tracking callback is invoked through
		// reflection.
		ReflectionHelpers.<SeekBar.OnSeekBarChangeListener>getField(bar, "mOnSeekBarChangeListener").onStopTrackingTouch(bar);
		MediaFixture.waitFor(() -> seeks().size() == 3);
		// Forward from the reported 0:00:05 targets 00:00:35; backward yields 00:00:00 rather than
		// a negative time; progress 50 of 0:01:00 targets 00:00:30.
		assertEquals(Arrays.asList("00:00:35", "00:00:00", "00:00:30"), seeks());
	}

	@Test
	public void nextAndPreviousSendTheNeighbouringClip() throws Exception {
		// The ampersand is escaped twice in the SOAP body: & becomes &amp; inside DIDL, and the
		// DIDL is escaped again, giving &amp;amp;.
		playVideo("v & 2.mp4");
		media.findViewById(R.id.btnNext).performClick();
		MediaFixture.waitFor(() -> tv.fetched.size() == 2);
		// requests and actions are appended under one lock, so an index in actions finds the
		// matching request.
		assertTrue(tv.requests.get(tv.actions.lastIndexOf("SetAVTransportURI")).contains("&lt;dc:title&gt;v &amp;amp; 2.mp4&lt;"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		media.findViewById(R.id.btnPrevious).performClick();
		MediaFixture.waitFor(() -> tv.fetched.size() == 3);
		// The fetch sizes show v.mp4 (10 bytes), the next clip (20) and v.mp4 again.
		assertEquals(Arrays.asList(10, 20, 10), tv.fetched);
	}

	@Test
	public void theTvVolumeIsReadAndSetAndAFailedReadShowsZero() throws Exception {
		playVideo();
		MediaFixture.waitFor(() -> MediaFixture.text(media, R.id.volumeLevelText).equals("15"));
		VerticalSeekBar bar = media.findViewById(R.id.VerticalSeekBar);
		// A volume of 15 out of a maximum of 60 shows as progress 25, since 15 × 100 / 60 = 25.
		assertEquals(25, bar.getProgress());
		bar.setProgressAndThumb(50);
		int polls = Collections.frequency(tv.actions, "GetPositionInfo");
		MediaFixture.waitFor(() -> Collections.frequency(tv.actions, "GetPositionInfo") > polls + 1);
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		MediaFixture.waitFor(() -> tv.actions.contains("SetVolume"));
		// Progress 50 maps back to 50 × 60 / 100 = 30.
		assertTrue(tv.requests.get(tv.actions.indexOf("SetVolume")).contains(">30</DesiredVolume>"));

		// A fault body has no CurrentVolume, and the re-read after the volume button shows "0".
		tv.volume = "<s:Fault/>";
		media.findViewById(R.id.volumeBtn).performClick();
		media.findViewById(R.id.volumeBtn).performClick();
		MediaFixture.waitFor(() -> MediaFixture.text(media, R.id.volumeLevelText).equals("0"));
		assertEquals("0", MediaFixture.text(media, R.id.volumeLevelText));
	}

	@Test
	public void aRangePastTwoGibibytesIsServedFromItsStart() throws Exception {
		// With fetching off, the Play does not make the renderer read the whole 3 GiB file.
		tv.fetches = false;
		String v = MediaFixture.clip("video", "v.mp4", 10, "Clip", 60000);
		try (RandomAccessFile big = new RandomAccessFile(v, "rw")) {
			// 3L << 30 is 3221225472 bytes.
			big.setLength(3L << 30);
		}
		media = MediaFixture.open(R.id.videoTab, 1);
		media.mediaGrid.performItemClick(null, 0, 0);
		MediaFixture.waitFor(() -> tv.actions.contains("Play"));
		// Asks the phone's data server directly for a range starting at 2^31 = 2147483648, one
		// past Integer.MAX_VALUE; the Content-Range must keep the full start and the 3221225472
		// total.
		try (Socket socket = new Socket("127.0.0.1", 10043)) {
			socket.getOutputStream().write(("GET " + tv.uri + " HTTP/1.1\r\nRange: bytes=2147483648-\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			BufferedReader reply = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			List<String> headers = new ArrayList<String>();
			for (String line; !(line = reply.readLine()).isEmpty();) {
				headers.add(line);
			}
			assertTrue(headers.toString(), headers.contains("Content-Range: bytes 2147483648-3221225471/3221225472"));
		}
	}

	@Test
	public void aTvThatGivesNoVolumeRangeCountsOneHundredSteps() throws Exception {
		// With no Volume maximum in the table, a volume of 15 maps to progress 15 out of 100.
		tv.volumeTable = "<scpd/>";
		playVideo();
		MediaFixture.waitFor(() -> MediaFixture.text(media, R.id.volumeLevelText).equals("15"));
		assertEquals(15, ((VerticalSeekBar) media.findViewById(R.id.VerticalSeekBar)).getProgress());
	}

	@Test
	public void anAudioFilePlaysOnTheTvWithItsTagsAndCover() throws Exception {
		String m = MediaFixture.clip("audio", "m.m4a", 30, "Song", 60000);
		// The shadow retriever keys its metadata by this DataSource, which must match what the
		// screen opens.
		DataSource tags = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(m)));
		ShadowMediaMetadataRetriever.addMetadata(tags, MediaMetadataRetriever.METADATA_KEY_YEAR, "2019");
		ShadowMediaMetadataRetriever.addMetadata(tags, MediaMetadataRetriever.METADATA_KEY_COMPOSER, "Someone & Co");
		media = MediaFixture.open(R.id.audioTab, 1);
		media.mediaGrid.performItemClick(null, 0, 0);
		MediaFixture.waitFor(() -> tv.fetched.size() == 1);
		assertEquals(Arrays.asList(30), tv.fetched);
		String didl = tv.requests.get(tv.actions.indexOf("SetAVTransportURI"));
		// An .m4a file is announced as audio/mp4, and the composer's ampersand is escaped twice
		// like the title in the next-clip test.
		assertTrue(didl.contains("http-get:*:audio/mp4:") && didl.contains("&lt;dc:title&gt;Song&lt;/dc:title&gt;") && didl.contains("&lt;dc:date&gt;2019-01-02&lt;")
				&& didl.contains("\"Composer\"&gt;Someone &amp;amp; Co&lt;"));
		assertEquals("Song", MediaFixture.text(media, R.id.title));
		// The thumbnail is served at the media URI plus /thumbnail, and its body length equals
		// thumbnailBytes.
		assertEquals(media.thumbnailBytes.length, Renderer.fetch(tv.uri + "/thumbnail"));
	}

	@Test
	public void backOrTheExitButtonStopsTheTv() throws Exception {
		playVideo();
		media.findViewById(R.id.exitMedia).performClick();
		// The first Stop came from starting playback, so the exit button's Stop is the second and
		// back's is the third.
		MediaFixture.waitFor(() -> Collections.frequency(tv.actions, "Stop") == 2);
		media.onBackPressed();
		MediaFixture.waitFor(() -> Collections.frequency(tv.actions, "Stop") == 3);
		assertEquals(3, Collections.frequency(tv.actions, "Stop"));
		assertEquals(View.VISIBLE, media.findViewById(R.id.mediaContentLayout).getVisibility());
	}

	@Test
	public void withNoTvReachableTheErrorPanelAndTheDeviceButtonShow() throws Exception {
		MediaFixture.clip("video", "v.mp4", 10, "Clip", 60000);
		// Closing the renderer first means no TV answers the tap.
		tv.close();
		media = MediaFixture.open(R.id.videoTab, 1);
		media.mediaGrid.performItemClick(null, 0, 0);
		MediaFixture.waitFor(() -> media.errorFlag == 1);
		assertTrue(media.findViewById(R.id.MedButtonSS).hasOnClickListeners());
		assertEquals(View.GONE, media.findViewById(R.id.videoPlayerLayout).getVisibility());
		assertEquals(View.VISIBLE, media.findViewById(R.id.mediaContentLayout).getVisibility());
	}

	@Test
	public void aClipOfThreeSecondsOrLessIsRefused() throws Exception {
		// A 3000 ms clip is refused with a toast, and neither SetAVTransportURI nor Play is sent.
		MediaFixture.clip("video", "v.mp4", 10, "Short", 3000);
		media = MediaFixture.open(R.id.videoTab, 1);
		media.mediaGrid.performItemClick(null, 0, 0);
		MediaFixture.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Very small clip to play (Duration:  00:03)", ShadowToast.getTextOfLatestToast());
		assertFalse(tv.actions.contains("SetAVTransportURI") || tv.actions.contains("Play"));
	}

	/** Plays v.mp4 (10 bytes, followed by the other videos of 20 bytes) on the TV until the 1 s poll shows its position. */
	private void playVideo(String... others) throws Exception {
		MediaFixture.clip("video", "v.mp4", 10, "Clip", 60000);
		for (String other : others) {
			MediaFixture.clip("video", other, 20, other, 60000);
		}
		media = MediaFixture.open(R.id.videoTab, 1 + others.length);
		media.mediaGrid.performItemClick(null, 0, 0);
		// "00:05 / " comes from the renderer's RelTime of 0:00:05, so this wait confirms that a
		// poll completed.
		MediaFixture.waitFor(() -> MediaFixture.text(media, R.id.songCurrentDurationLabel).equals("00:05 / "));
		assertEquals("00:05 / ", MediaFixture.text(media, R.id.songCurrentDurationLabel));
	}

	/** The targets of the Seek requests the TV received. */
	private List<String> seeks() {
		List<String> targets = new ArrayList<String>();
		for (String request : tv.requests) {
			if (request.contains("#Seek")) {
				// Keeps the text just before </Target>, such as 00:00:35.
				targets.add(request.replaceAll("(?s).*\">([^<]*)</Target>.*", "$1"));
			}
		}
		return targets;
	}

	/** The actions the TV received, less the Get queries (a poll of an earlier test can still arrive). */
	private List<String> commands() {
		List<String> commands = new ArrayList<String>(tv.actions);
		commands.removeIf(action -> action.startsWith("Get"));
		return commands;
	}

	/** The TV received these actions in this order, among others. */
	private void assertSent(String... actions) {
		// at moves past each match, so every later action must come after the previous one.
		int at = 0;
		for (String action : actions) {
			// indexOf on the subList is relative to at, which found + 1 turns back into an
			// absolute position.
			int found = tv.actions.subList(at, tv.actions.size()).indexOf(action);
			assertTrue(action + " in " + tv.actions, found >= 0);
			at += found + 1;
		}
	}

	/** A few lines of DLNA renderer on 127.0.0.1: each request is recorded, answered in one write and closed. */
	static class Renderer extends Thread {
		/**
		 * Ephemeral port on loopback with a backlog of 50.
		 */
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		/**
		 * The test thread reads these lists while the answer threads append to them; actions and
		 * requests stay index-aligned.
		 */
		final List<String> actions = new CopyOnWriteArrayList<String>();
		final List<String> requests = new CopyOnWriteArrayList<String>();
		final List<Integer> fetched = new CopyOnWriteArrayList<Integer>();
		/**
		 * Play, Pause and Stop set state and GetTransportInfo reports it; uri holds the path of
		 * the last CurrentURI.
		 */
		volatile String state = "STOPPED", volume = "<CurrentVolume>15</CurrentVolume>", uri;
		/**
		 * Brightness comes first with a maximum of 255, so only reading the maximum listed under
		 * Volume gives 60.
		 */
		volatile String volumeTable = "<serviceStateTable><stateVariable><name>Brightness</name><allowedValueRange><maximum>255</maximum></allowedValueRange></stateVariable>"
				+ "<stateVariable><name>Volume</name><allowedValueRange><maximum>60</maximum></allowedValueRange></stateVariable>";
		volatile int stateDelay;
		volatile boolean fetches = true;

		Renderer() throws Exception {
			// A daemon thread, so a renderer that is never closed does not keep the JVM running.
			setDaemon(true);
			start();
		}

		public void run() {
			try {
				while (true) {
					// One thread per connection, so a delayed GetTransportInfo does not hold up
					// other requests.
					Socket phone = server.accept();
					new Thread(() -> answer(phone)).start();
				}
			} catch (Exception e) {
			}
		}

		/** Records the request, answers it in one write and closes; after Play it fetches the media unless fetches is off. */
		private void answer(Socket phone) {
			try {
				String request = read(phone.getInputStream(), true);
				// Plain GETs are tagged "GET"; otherwise the action is the word after # and before
				// a quote, for example the SOAPACTION "...AVTransport:1#Play" gives Play.
				String action = request.startsWith("GET") ? "GET" : request.replaceAll("(?s).*#(\\w+)\".*", "$1");
				synchronized (this) {
					// GETs and empty reads are not recorded, so actions lists SOAP calls only;
					// both lists are appended in one block so their indexes match.
					if (!action.equals("GET") && !request.isEmpty()) {
						actions.add(action);
						requests.add(request);
					}
				}
				String body = "";
				if (request.startsWith("GET /description.xml")) {
					body = "<root><device><friendlyName>Test TV</friendlyName><serviceList>"
							+ "<service><serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType><controlURL>/av</controlURL></service>"
							+ "<service><serviceType>urn:schemas-upnp-org:service:RenderingControl:1</serviceType><controlURL>/rc</controlURL>"
							+ "<SCPDURL>/rc.xml</SCPDURL></service></serviceList></device></root>";
				} else if (action.equals("GET")) {
					body = volumeTable;
				} else if (action.equals("GetTransportInfo")) {
					body = "<CurrentTransportState>" + state + "</CurrentTransportState>";
					// The delay comes after the body is chosen and before the reply is written.
					Thread.sleep(stateDelay);
				} else if (action.equals("GetPositionInfo")) {
					body = "<RelTime>0:00:05</RelTime><TrackDuration>0:01:00</TrackDuration>";
				} else if (action.equals("GetVolume")) {
					body = volume;
				} else if (action.equals("SetAVTransportURI")) {
					uri = request.replaceAll("(?s).*<CurrentURI>http://[^/]*(/[^<]*)<.*", "$1");
				} else if (action.equals("Play")) {
					state = "PLAYING";
				} else if (action.equals("Pause")) {
					state = "PAUSED_PLAYBACK";
				} else if (action.equals("Stop")) {
					state = "STOPPED";
				}
				// Content-Length counts characters, which equals bytes because every body here is
				// ASCII.
				phone.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length() + "\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
				phone.close();
				// The fetch starts only after the reply is written and the socket closed, so the
				// phone already has its Play response.
				if (action.equals("Play") && fetches) {
					fetched.add(fetch(uri));
				}
			} catch (Exception e) {
			}
		}

		/** Fetches path from the phone's data server; returns the length of the body. */
		static int fetch(String path) throws Exception {
			try (Socket socket = new Socket("127.0.0.1", 10043)) {
				// bytes=0- asks for the whole file from its start.
				socket.getOutputStream().write(("GET " + path + " HTTP/1.1\r\nRange: bytes=0-\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				String reply = read(socket.getInputStream(), false);
				// ISO-8859-1 gives one character per byte, so total minus the header length and
				// the 4-byte blank line is the body's byte count.
				return reply.length() - reply.indexOf("\r\n\r\n") - 4;
			}
		}

		/** With request true, the headers and the Content-Length bytes of body after them; otherwise all up to the close. */
		static String read(InputStream in, boolean request) throws Exception {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// end stays -1 until the headers are complete; the loop stops at end bytes or at EOF.
			for (int b, end = -1; bytes.size() != end && (b = in.read()) != -1;) {
				bytes.write(b);
				if (request && end < 0 && bytes.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
					Matcher length = Pattern.compile("(?i)content-length: *(\\d+)").matcher(bytes.toString("ISO-8859-1"));
					// With no Content-Length the read stops right after the headers.
					end = bytes.size() + (length.find() ? Integer.parseInt(length.group(1)) : 0);
				}
			}
			return bytes.toString("ISO-8859-1");
		}

		void close() throws Exception {
			// Closing the server socket makes accept throw, which ends run.
			server.close();
		}
	}
}
