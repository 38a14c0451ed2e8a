/*
 * Stand-in for the smart TV that the app remote-controls (the TV itself is not rebuilt).
 * Run: java stubs/TvStandIn.java [keyPort]   (default 7001, the app's MainActivity.keyPort)
 *
 * Key part: listens on 127.0.0.1 only and reads one line per message, either "KEY <id>" (the id is
 * the app's key index: 31 POWER, 47/48 VOL+/VOL-, 27 MUTE, 29/30 PLAY/PAUSE, 0-9 digits, 16 ENTER)
 * or "TEXT <Base64 of UTF-8 text>" for typed text. It keeps the TV's state and prints it after each
 * message.
 *
 * DLNA part (the media screen plays the phone's pictures, videos and music on the TV), also on
 * 127.0.0.1 only: answers an SSDP M-SEARCH on UDP port 1900 with the LOCATION of its device
 * description, and serves on TCP port keyPort + 1 that description, its RenderingControl
 * description (Volume 0..100) and the SOAP actions the app sends (Stop, SetAVTransportURI, Play,
 * Pause, Seek, GetTransportInfo, GetPositionInfo, GetVolume, SetVolume, SetMute), each reply in one
 * write with the connection closed after it. On Play it fetches the media from the phone's data
 * server (HEAD, then GET with a Range) and counts the bytes. The position is the time since Play.
 * It prints one line for each action and fetch.
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TvStandIn {
	boolean power = true;
	int volume = 20;
	boolean mute = false;
	String playback = "stopped";
	String channel = "1";
	String digits = "";
	String text = "";
	// DLNA renderer: transport state, the media it was given, its duration, and the position
	String transport = "STOPPED";
	String uri = "";
	String duration = "0:00:00";
	long positionMs;
	long playingSince;

	public static void main(String[] args) throws Exception {
		int keyPort = args.length > 0 ? Integer.parseInt(args[0]) : 7001;
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		TvStandIn tv = new TvStandIn();
		ServerSocket renderer = new ServerSocket(keyPort + 1, 50, loopback);
		DatagramSocket ssdp = new DatagramSocket(1900, loopback);
		new Thread(() -> tv.answerSearches(ssdp, renderer.getLocalPort())).start();
		new Thread(() -> tv.serveRenderer(renderer)).start();
		tv.serveKeys(new ServerSocket(keyPort, 50, loopback));
	}

	void answerSearches(DatagramSocket ssdp, int rendererPort) {
		System.out.println("TV stand-in: DLNA search on 127.0.0.1:" + ssdp.getLocalPort() + ", renderer on 127.0.0.1:" + rendererPort);
		byte[] reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n"
				+ "USN: uuid:tv-stand-in::urn:schemas-upnp-org:device:MediaRenderer:1\r\n"
				+ "LOCATION: http://127.0.0.1:" + rendererPort + "/description.xml\r\n\r\n").getBytes(StandardCharsets.UTF_8);
		while (true) {
			try {
				DatagramPacket search = new DatagramPacket(new byte[2048], 2048);
				ssdp.receive(search);
				if (new String(search.getData(), 0, search.getLength(), StandardCharsets.UTF_8).startsWith("M-SEARCH")) {
					ssdp.send(new DatagramPacket(reply, reply.length, search.getSocketAddress()));
					System.out.println("M-SEARCH from " + search.getSocketAddress() + " -> LOCATION /description.xml");
				}
			} catch (Exception e) {
				System.out.println("search failed: " + e);
			}
		}
	}

	void serveRenderer(ServerSocket server) {
		while (true) {
			try {
				Socket phone = server.accept();
				new Thread(() -> answer(phone)).start();
			} catch (Exception e) {
				System.out.println("connection failed: " + e);
			}
		}
	}

	/** Answers one request in one write and closes the connection; after Play it fetches the media. */
	void answer(Socket phone) {
		try {
			String request = read(phone.getInputStream(), true);
			if (request.isEmpty()) {
				phone.close();
				return;
			}
			String action = request.startsWith("GET") ? request.substring(0, request.indexOf(" HTTP")) : find(request, "#(\\w+)\"");
			String body = act(action, request);
			byte[] reply = body == null ? "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8)
					: ("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nContent-Length: " + body.getBytes(StandardCharsets.UTF_8).length
							+ "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8);
			phone.getOutputStream().write(reply);
			phone.close();
			if (action.equals("Play")) {
				fetch(uri);
			}
		} catch (Exception e) {
			System.out.println("renderer request failed: " + e);
		}
	}

	/** Carries out the action and returns the body of its reply (null: not found). */
	synchronized String act(String action, String request) {
		String service = request.contains("RenderingControl:1#") ? "RenderingControl" : "AVTransport";
		String out = "";
		switch (action) {
		case "GET /description.xml":
			System.out.println(action);
			return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
					+ "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>TV stand-in</friendlyName><serviceList>"
					+ "<service><serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType><controlURL>/AVTransport/control</controlURL>"
					+ "<SCPDURL>/AVTransport.xml</SCPDURL></service>"
					+ "<service><serviceType>urn:schemas-upnp-org:service:RenderingControl:1</serviceType><controlURL>/RenderingControl/control</controlURL>"
					+ "<SCPDURL>/RenderingControl.xml</SCPDURL></service></serviceList></device></root>";
		case "GET /RenderingControl.xml":
			System.out.println(action);
			return "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><serviceStateTable>"
					+ "<stateVariable sendEvents=\"no\"><name>Volume</name><dataType>ui2</dataType>"
					+ "<allowedValueRange><minimum>0</minimum><maximum>100</maximum><step>1</step></allowedValueRange></stateVariable>"
					+ "<stateVariable sendEvents=\"no\"><name>Mute</name><dataType>boolean</dataType></stateVariable></serviceStateTable></scpd>";
		case "SetAVTransportURI":
			uri = find(request, "<CurrentURI>([^<]*)<");
			String given = find(request, "duration=\"([0-9:]+)\"");
			duration = given.isEmpty() ? "0:00:00" : given;
			transport = "STOPPED";
			positionMs = 0;
			break;
		case "Play":
			positionMs = position();
			playingSince = System.currentTimeMillis();
			transport = "PLAYING";
			break;
		case "Pause":
			positionMs = position();
			transport = "PAUSED_PLAYBACK";
			break;
		case "Stop":
			positionMs = 0;
			transport = "STOPPED";
			break;
		case "Seek":
			positionMs = seconds(find(request, ">([0-9:]+)</Target>")) * 1000;
			playingSince = System.currentTimeMillis();
			break;
		case "GetTransportInfo":
			out = "<CurrentTransportState>" + transport + "</CurrentTransportState><CurrentTransportStatus>OK</CurrentTransportStatus><CurrentSpeed>1</CurrentSpeed>";
			break;
		case "GetPositionInfo":
			long at = position() / 1000;
			String time = String.format("%d:%02d:%02d", at / 3600, at / 60 % 60, at % 60);
			out = "<Track>1</Track><TrackDuration>" + duration + "</TrackDuration><TrackURI>" + uri + "</TrackURI><RelTime>" + time + "</RelTime><AbsTime>" + time + "</AbsTime>";
			break;
		case "GetVolume":
			out = "<CurrentVolume>" + volume + "</CurrentVolume>";
			break;
		case "SetVolume":
			volume = Integer.parseInt(find(request, ">(\\d+)</DesiredVolume>"));
			break;
		case "SetMute":
			mute = find(request, ">(\\d)</DesiredMute>").equals("1");
			break;
		default:
			System.out.println("unknown request: " + action);
			return null;
		}
		System.out.println(action + " -> transport=" + transport + " position=" + position() / 1000 + "s of " + duration + " volume=" + volume + " mute=" + (mute ? "on" : "off"));
		return "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
				+ "<s:Body><u:" + action + "Response xmlns:u=\"urn:schemas-upnp-org:service:" + service + ":1\">" + out + "</u:" + action + "Response></s:Body></s:Envelope>";
	}

	long position() {
		return transport.equals("PLAYING") ? positionMs + System.currentTimeMillis() - playingSince : positionMs;
	}

	/** HEAD, then GET with a Range, of the media on the phone's data server (reached on 127.0.0.1). */
	void fetch(String address) {
		try {
			URI media = new URI(address);
			for (String method : new String[] {"HEAD", "GET"}) {
				try (Socket phone = new Socket("127.0.0.1", media.getPort())) {
					phone.getOutputStream().write((method + " " + media.getPath() + " HTTP/1.1\r\nHost: " + media.getHost() + ":" + media.getPort()
							+ "\r\nRange: bytes=0-\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
					String reply = read(phone.getInputStream(), false);
					int body = reply.indexOf("\r\n\r\n") + 4;
					System.out.println("fetched " + method + " " + media.getPath() + ": " + (reply.isEmpty() ? "no reply" : reply.substring(0, reply.indexOf('\r')))
							+ (method.equals("GET") ? ", " + (reply.length() - body) + " bytes" : ""));
				}
			}
		} catch (Exception e) {
			System.out.println("fetch of " + address + " failed: " + e);
		}
	}

	/** With request true, the headers and the Content-Length bytes of body after them; otherwise all up to the close. */
	static String read(InputStream in, boolean request) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int end = Integer.MAX_VALUE;
		for (int b; bytes.size() < end && (b = in.read()) != -1;) {
			bytes.write(b);
			if (request && end == Integer.MAX_VALUE && bytes.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
				String length = find(bytes.toString("ISO-8859-1").toLowerCase(), "content-length: *(\\d+)");
				end = bytes.size() + (length.isEmpty() ? 0 : Integer.parseInt(length));
			}
		}
		return bytes.toString("ISO-8859-1");
	}

	/** The first group of the pattern in text, or "". */
	static String find(String text, String pattern) {
		Matcher match = Pattern.compile(pattern).matcher(text);
		return match.find() ? match.group(1) : "";
	}

	static long seconds(String time) {
		long total = 0;
		for (String part : time.split(":")) {
			total = total * 60 + Integer.parseInt(part);
		}
		return total;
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
