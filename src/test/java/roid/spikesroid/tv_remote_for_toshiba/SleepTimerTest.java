/*
 * Robolectric tests of the sleep timer, which is started from the hub's minutes field and start
 * button and runs in SleepService. The tests drive the service by hand: they build it, register
 * its binder for bindService, and pass the intent the hub started to onStartCommand. They then
 * advance the main looper's clock with idleFor to run the countdown. The checks cover the
 * countdown label, KEY 31 reaching the TvSocket listener when time runs out, a second start
 * replacing the running timer, and a stopped timer sending nothing.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
	private ServerSocket tv;
	private MainActivity hub;
	private SleepService service;

	/** One minute entered on the hub and started; the service runs as Android would start and bind it. */
	@Before
	public void startOneMinute() throws Exception {
		tv = TvSocket.open();
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric does not start or bind services by itself, so the service is created here
		// and its binder registered before the hub binds to it.
		service = Robolectric.buildService(SleepService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SleepService.class), service.onBind(null));
		hub = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Services started during the hub's setup are cleared, so getNextStartedService returns
		// the one started by the start button.
		shadowOf(app).clearStartedServices();
		((EditText) hub.findViewById(R.id.sleepMinutes)).setText("1");
		hub.findViewById(R.id.sleepStartBtn).performClick();
		// The start intent is delivered by hand with start id 1, then the looper runs the work it
		// posts.
		service.onStartCommand(shadowOf(hub).getNextStartedService(), 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void close() throws Exception {
		tv.close();
	}

	private String countdown() {
		return ((TextView) hub.findViewById(R.id.sleepCountdown)).getText().toString();
	}

	@Test
	public void timerShowsTheMinutesLeftAndSwitchesTheTvOff() throws Exception {
		assertEquals("Sleep timer: 1", countdown());
		// 61 s of looper time covers the full minute.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("KEY 31", TvSocket.readLine(tv));
		assertEquals("Sleep timer: finished", countdown());
	}

	@Test
	public void startingAgainReplacesTheRunningTimer() throws Exception {
		((EditText) hub.findViewById(R.id.sleepMinutes)).setText("2");
		hub.findViewById(R.id.sleepStartBtn).performClick();
		// The second start, with start id 2, sets a two-minute timer.
		service.onStartCommand(shadowOf(hub).getNextStartedService(), 0, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// After 61 s, when the replaced one-minute timer would have ended, timerOnOffStatusPref is
		// still unset.
		assertNull(PreferenceManager.getDefaultSharedPreferences(hub).getString("timerOnOffStatusPref", null));
		// A further 60 s, 121 s in all, covers the two-minute timer, which then sends KEY 31.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("KEY 31", TvSocket.readLine(tv));
	}

	@Test
	public void stoppedTimerLeavesTheTvOn() throws Exception {
		hub.findViewById(R.id.sleepStopBtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// After the stop, timerValueSavedOnInterval reads "0".
		assertEquals("0", PreferenceManager.getDefaultSharedPreferences(hub).getString("timerValueSavedOnInterval", null));
		assertNull(PreferenceManager.getDefaultSharedPreferences(hub).getString("timerOnOffStatusPref", null));
		// If no connection arrives within 500 ms, no key was sent.
		tv.setSoTimeout(500);
		assertThrows(SocketTimeoutException.class, tv::accept);
	}
}
