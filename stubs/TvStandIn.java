/*
 * Stand-in for the smart TV that the app remote-controls (the TV itself is not rebuilt).
 * Run: java stubs/TvStandIn.java [keyPort]   (default 7001, the app's MainActivity.keyPort)
 *
 * Key part: listens on 127.0.0.1 only and reads one line per message, either "KEY <id>" (the id is
 * the app's key index: 31 POWER, 47/48 VOL+/VOL-, 27 MUTE, 29/30 PLAY/PAUSE, 0-9 digits, 16 ENTER)
 * or "TEXT <Base64 of UTF-8 text>" for typed text. It keeps the TV's state and prints it after each
 * message.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class TvStandIn {
	boolean power = true;
	int volume = 20;
	boolean mute = false;
	String playback = "stopped";
	String channel = "1";
	String digits = "";
	String text = "";

	public static void main(String[] args) throws Exception {
		int keyPort = args.length > 0 ? Integer.parseInt(args[0]) : 7001;
		new TvStandIn().serveKeys(new ServerSocket(keyPort, 50, InetAddress.getByName("127.0.0.1")));
	}

	void serveKeys(ServerSocket server) throws Exception {
		System.out.println("TV stand-in: keys on 127.0.0.1:" + server.getLocalPort());
		while (true) {
			try (Socket socket = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				String line;
				while ((line = in.readLine()) != null) {
					if (!line.isEmpty()) {
						System.out.println(handle(line));
					}
				}
			} catch (Exception e) {
				System.out.println("connection failed: " + e);
			}
		}
	}

	synchronized String handle(String line) {
		if (line.startsWith("TEXT ")) {
			text = new String(Base64.getDecoder().decode(line.substring(5)), StandardCharsets.UTF_8).trim();
			return "TEXT -> " + state();
		}
		if (!line.startsWith("KEY ")) {
			return "unknown message: " + line;
		}
		key(Integer.parseInt(line.substring(4).trim()));
		return line + " -> " + state();
	}

	void key(int id) {
		if (id >= 0 && id <= 9) {
			digits += id;
		}
		switch (id) {
		case 16:
			if (!digits.isEmpty()) {
				channel = digits;
			}
			digits = "";
			break;
		case 27:
			mute = !mute;
			break;
		case 29:
			playback = "playing";
			break;
		case 30:
			playback = "paused";
			break;
		case 31:
			power = !power;
			break;
		case 47:
			volume = Math.min(100, volume + 1);
			break;
		case 48:
			volume = Math.max(0, volume - 1);
			break;
		default:
			break;
		}
	}

	String state() {
		return "power=" + (power ? "on" : "off") + " volume=" + volume + " mute=" + (mute ? "on" : "off")
				+ " playback=" + playback + " channel=" + channel + " text=\"" + text + "\"";
	}
}
