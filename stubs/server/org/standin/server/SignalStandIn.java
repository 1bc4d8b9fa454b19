/*
 * Stand-in for the call signalling server that the app's WSignalManager speaks to at
 * http://<rtcHost>:5001 (the getCall answer names this machine as rtcHost). Rooms of clients on
 * 127.0.0.1:5001; each joined client has a queue of messages that it fetches by long polling.
 * Requests are form posts (join, poll, send, leave); every answer line is one form-encoded
 * message. It relays offer, answer and candidate to the named client, tells the others of a join
 * and a bye, kicks off an older session of a client that joins again, and rejects a message to a
 * client that is not in the room. No media passes through it.
 */
package org.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Executors;

public class SignalStandIn {

	public static final int PORT = 5001;
	/** How long a poll waits for a message before it answers with none. */
	private static final long POLL_WAIT = 20000;

	private static class Room {
		final String key;
		final Map<String, Client> clients = new LinkedHashMap<String, Client>();

		Room(String key) {
			this.key = key;
		}
	}

	private static class Client {
		final Room room;
		final String id;
		final String card;
		final LinkedList<String> queue = new LinkedList<String>();

		Client(Room room, String id, String card) {
			this.room = room;
			this.id = id;
			this.card = card;
		}
	}

	private final HttpServer mServer;
	private final Map<String, Room> mRooms = new HashMap<String, Room>();
	/** Each join opens a session of its own, so an older session of the same client can be told apart. */
	private final Map<String, Client> mSessions = new HashMap<String, Client>();
	private long mNextSession;

	SignalStandIn() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		mServer.createContext("/", this::serve);
		mServer.setExecutor(Executors.newCachedThreadPool());
		mServer.start();
	}

	/** A room that getCall handed out: only its key joins it. Other rooms open on their first join. */
	synchronized void openRoom(String room, String key) {
		mRooms.put(room, new Room(key));
	}

	private synchronized String join(Map<String, String> p) {
		Room room = mRooms.get(p.get("room"));
		if (room == null) {
			room = new Room(p.get("key"));
			mRooms.put(p.get("room"), room);
		}
		if (!room.key.equals(p.get("key"))) {
			return line("code", "2");
		}
		String id = p.get("id");
		Client old = room.clients.remove(id);
		if (old != null) {
			mSessions.values().remove(old);
			old.queue.add(line("type", "kickoff", "from", id));
			old.queue.add(line("type", "close"));
		}
		String session = String.valueOf(++mNextSession);
		StringBuilder reply = new StringBuilder(line("code", "0", "session", session));
		for (Client other : room.clients.values()) {
			if (old != null) {
				other.queue.add(line("type", "kickoff", "from", id));
			}
			other.queue.add(line("type", "join", "from", id, "card", p.get("card")));
			reply.append(line("from", other.id, "card", other.card));
		}
		Client client = new Client(room, id, p.get("card"));
		room.clients.put(id, client);
		mSessions.put(session, client);
		notifyAll();
		return reply.toString();
	}

	private synchronized String poll(Map<String, String> p) throws InterruptedException {
		Client client = mSessions.get(p.get("session"));
		if (client == null) {
			return line("type", "close");
		}
		long end = System.currentTimeMillis() + POLL_WAIT;
		while (client.queue.isEmpty() && System.currentTimeMillis() < end) {
			wait(Math.max(1, end - System.currentTimeMillis()));
		}
		StringBuilder reply = new StringBuilder();
		while (!client.queue.isEmpty()) {
			reply.append(client.queue.removeFirst());
		}
		return reply.toString();
	}

	private synchronized String send(Map<String, String> p) {
		Client client = mSessions.get(p.get("session"));
		if (client != null) {
			Client to = client.room.clients.get(p.get("to"));
			if (to == null) {
				client.queue.add(line("type", "reject", "from", p.get("to")));
			} else {
				to.queue.add(line("type", p.get("type"), "from", client.id, "sdp", p.get("sdp"), "index", p.get("index"),
						"mid", p.get("mid")));
			}
			notifyAll();
		}
		return "";
	}

	private synchronized String leave(Map<String, String> p) {
		Client client = mSessions.get(p.get("session"));
		if (client != null && client.room.clients.remove(client.id) == client) {
			for (Client other : client.room.clients.values()) {
				other.queue.add(line("type", "bye", "from", client.id));
			}
			client.queue.add(line("type", "close"));
			notifyAll();
		}
		return "";
	}

	private void serve(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String reply;
		try {
			switch (exchange.getRequestURI().getPath()) {
			case "/join":
				reply = join(p);
				break;
			case "/poll":
				reply = poll(p);
				break;
			case "/send":
				reply = send(p);
				break;
			case "/leave":
				reply = leave(p);
				break;
			default:
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		} catch (InterruptedException e) {
			reply = "";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** One message: form-encoded name, value pairs (pairs with no value are left out) and a line end. */
	private static String line(String... pairs) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				line.append(line.length() == 0 ? "" : "&").append(pairs[i]).append('=')
						.append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
			}
		}
		return line.append('\n').toString();
	}
}
