package roid.spikesroid.tv_remote_for_toshiba;

import android.app.Application;

/**
 * The Application of the tests and of AppStart (robolectric.properties): the SSDP search of
 * MainActivity.searchDevices goes to this machine, not to the multicast group.
 */
public class LoopbackApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Set in onCreate so it is in place before any activity starts a device search.
		MainActivity.ssdpAddress = "127.0.0.1";
	}
}
