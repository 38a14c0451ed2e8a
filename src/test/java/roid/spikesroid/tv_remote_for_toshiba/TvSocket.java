package roid.spikesroid.tv_remote_for_toshiba;

import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** A listening socket on 127.0.0.1 that the tests store as the user's TV. */
class TvSocket {

	static ServerSocket open() throws Exception {
		// Port 0 takes a free port, and the backlog of 50 holds connections until a test reads
		// them.
		ServerSocket tv = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		// accept throws after 5 s instead of hanging when nothing is sent.
		tv.setSoTimeout(5000);
		MainActivity.keyPort = tv.getLocalPort();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("allshare_ip", "127.0.0.1").commit();
		return tv;
	}

	/** The first line of the next connection. */
	static String readLine(ServerSocket tv) throws Exception {
		try (Socket socket = tv.accept()) {
			// readLine throws after 5 s if a connection sends no line.
			socket.setSoTimeout(5000);
			return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
		}
	}
}
