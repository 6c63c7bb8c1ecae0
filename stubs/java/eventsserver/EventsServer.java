/*
 * Stand-in for the events SDK's server (a game's server, not rebuilt): a small HTTP server on this
 * machine answering the SDK's requests for service 0 from the data files in stubs/events-server:
 * "?m=activities&p=sdkonline" (sdkonline.json), "p=actrelated" (actrelated.json),
 * "p=data&act_id=N" (data_N.json), any other "p=NAME" (action_NAME.json), the heartbeat of
 * interface.php, and the files under /json/ (layout templates) and /cdn/ (images). A missing
 * file is a 404. The placeholder hosts events.example and service.example are pointed at it by
 * the hosts file stubs/events-server/hosts (JVM property jdk.net.hosts.file).
 */
package eventsserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class EventsServer implements Runnable {
	private final File dir;
	private final ServerSocket socket;
	private final Thread acceptor;

	private EventsServer(File dir, int port) throws IOException {
		this.dir = dir;
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		acceptor = new Thread(this, "events-server");
		acceptor.start();
	}

	/** Serves the data files of dir on 127.0.0.1:port. */
	public static EventsServer start(File dir, int port) throws IOException {
		return new EventsServer(dir, port);
	}

	/** Stops serving; the port is free again when this returns. */
	public void stop() throws IOException, InterruptedException {
		socket.close();
		acceptor.join(5000);
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try {
				final Socket client = socket.accept();
				new Thread(new Runnable() {
					@Override
					public void run() {
						serve(client);
					}
				}).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
				}
			}
		}
		return map;
	}

	/** The data file that answers the request, or null. */
	File fileFor(String path, Map<String, String> query) {
		if (path.startsWith("/json/") || path.startsWith("/cdn/")) {
			return new File(dir, path.substring(1));
		}
		if (path.endsWith("interface.php")) {
			return new File(dir, "heartbeat.json");
		}
		String p = query.get("p");
		if (p == null) {
			return null;
		}
		if (p.equals("data")) {
			return new File(dir, "data_" + query.get("act_id") + ".json");
		}
		if (p.equals("sdkonline") || p.equals("actrelated")) {
			return new File(dir, p + ".json");
		}
		return new File(dir, "action_" + p + ".json");
	}

	/** One request: the request line's target is taken as sent, as a PHP server takes it. */
	private void serve(Socket client) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
			String[] line = in.readLine().split(" ");
			for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
				// headers are not needed
			}
			String target = line[1].replaceFirst("^https?://[^/]*", "");
			int q = target.indexOf('?');
			File file = fileFor(q < 0 ? target : target.substring(0, q), query(q < 0 ? null : target.substring(q + 1)));
			byte[] body = file != null && file.isFile() && file.getCanonicalPath().startsWith(dir.getCanonicalPath())
					? Files.readAllBytes(file.toPath()) : new byte[0];
			String status = file != null && file.isFile() ? "200 OK" : "404 Not Found";
			OutputStream out = client.getOutputStream();
			out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			out.write(body);
			out.flush();
		} catch (Exception e) {
			// a broken request gets no answer
		} finally {
			try {
				client.close();
			} catch (IOException ignored) {
			}
		}
	}
}
