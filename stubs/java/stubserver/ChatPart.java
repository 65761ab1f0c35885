/*
 * Stand-in for the family chat's room and picture server (huijiakk.example; not the real server).
 * Rooms get numbers and member lists here, nicknames are kept, and pictures and voice recordings are
 * stored and served back. Answers about rooms are XML (<result code="OK|NotFoundRoom|Refused"> with
 * <room id jid subject owner/> rows), member and picture lists are tab-separated lines. The chat
 * messages themselves go through the XMPP server (prosody, started by .ci/run).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChatPart implements StubServer.Part {
	static final String HOST = "huijiakk.example";

	static final class Room {
		int id;
		String jid, subject, owner;
		final Map<String, Boolean> members = new LinkedHashMap<>();
	}

	static final class Picture {
		int id;
		String room, sender, name;
		long time;
		byte[] bytes;
	}

	private final Map<String, Room> rooms = new LinkedHashMap<>();
	private final Map<String, String> names = new LinkedHashMap<>();
	private final List<Picture> pictures = new ArrayList<>();
	private int lastRoomId, lastPictureId;

	@Override
	public void register(StubServer server) {
		server.route(HOST, "/room/create", r -> create(r.param("jid", ""), r.param("subject", ""), r.param("owner", ""), r.param("name", null)));
		server.route(HOST, "/room/search", r -> search(r.param("id", "")));
		server.route(HOST, "/room/join", r -> join(r.param("jid", ""), r.param("member", ""), r.param("name", null)));
		server.route(HOST, "/room/members", r -> members(r.param("jid", "")));
		server.route(HOST, "/room/list", r -> list(r.param("member", "")));
		server.route(HOST, "/room/exit", r -> exit(r.param("jid", ""), r.param("member", "")));
		server.route(HOST, "/room/delete", r -> delete(r.param("jid", ""), r.param("owner", "")));
		server.route(HOST, "/room/subject", r -> subject(r.param("jid", ""), r.param("subject", "")));
		server.route(HOST, "/room/report", r -> result(rooms.containsKey(r.param("jid", "")) ? "OK" : "NotFoundRoom"));
		server.route(HOST, "/profile/set", r -> profile(r.param("jid", ""), r.param("name", "")));
		server.route(HOST, "/picture/upload", r -> upload(r.param("room", ""), r.param("sender", ""), r.param("name", ""), r.body));
		server.route(HOST, "/picture/get", r -> get(r.param("room", ""), r.param("name", "")));
		server.route(HOST, "/picture/list", r -> pictureList(r.param("room", "")));
		server.route(HOST, "/picture/delete", r -> pictureDelete(r.param("id", "")));
	}

	private static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String result(String code) {
		return "<result code=\"" + code + "\"/>";
	}

	private static String result(List<Room> list) {
		StringBuilder out = new StringBuilder("<result code=\"").append(list.isEmpty() ? "NotFoundRoom" : "OK").append("\">");
		for (Room room : list) {
			out.append("<room id=\"").append(room.id).append("\" jid=\"").append(xml(room.jid)).append("\" subject=\"").append(xml(room.subject))
					.append("\" owner=\"").append(xml(room.owner)).append("\"/>");
		}
		return out.append("</result>").toString();
	}

	private static List<Room> one(Room room) {
		List<Room> list = new ArrayList<>();
		if (room != null) list.add(room);
		return list;
	}

	private void name(String jid, String name) {
		if (name != null && !name.isEmpty()) names.put(jid, name);
	}

	private synchronized Object create(String jid, String subject, String owner, String name) {
		if (jid.isEmpty() || subject.isEmpty() || owner.isEmpty() || !jid.startsWith(owner) || rooms.containsKey(jid)) return result("Refused");
		Room room = new Room();
		room.id = ++lastRoomId;
		room.jid = jid;
		room.subject = subject;
		room.owner = owner;
		room.members.put(owner, true);
		name(owner, name);
		rooms.put(jid, room);
		return result(one(room));
	}

	private synchronized Object search(String id) {
		for (Room room : rooms.values()) {
			if (String.valueOf(room.id).equals(id)) return result(one(room));
		}
		return result("NotFoundRoom");
	}

	private synchronized Object join(String jid, String member, String name) {
		Room room = rooms.get(jid);
		if (room == null || member.isEmpty()) return result("NotFoundRoom");
		room.members.put(member, true);
		name(member, name);
		return result(one(room));
	}

	private synchronized Object members(String jid) {
		Room room = rooms.get(jid);
		if (room == null) return null;
		StringBuilder out = new StringBuilder();
		for (String member : room.members.keySet()) {
			out.append(member).append('\t').append(names.getOrDefault(member, "")).append('\n');
		}
		return out.toString();
	}

	private synchronized Object list(String member) {
		List<Room> list = new ArrayList<>();
		for (Room room : rooms.values()) {
			if (room.members.containsKey(member)) list.add(room);
		}
		return result(list);
	}

	private synchronized Object exit(String jid, String member) {
		Room room = rooms.get(jid);
		if (room == null || room.members.remove(member) == null) return result("NotFoundRoom");
		return result("OK");
	}

	private synchronized Object delete(String jid, String owner) {
		Room room = rooms.get(jid);
		if (room == null) return result("NotFoundRoom");
		if (!room.owner.equals(owner)) return result("Refused");
		rooms.remove(jid);
		pictures.removeIf(p -> p.room.equals(jid));
		return result("OK");
	}

	private synchronized Object subject(String jid, String subject) {
		Room room = rooms.get(jid);
		if (room == null || subject.isEmpty()) return result("NotFoundRoom");
		room.subject = subject;
		return result(one(room));
	}

	private synchronized Object profile(String jid, String name) {
		if (jid.isEmpty()) return result("Refused");
		name(jid, name);
		return result("OK");
	}

	/** Keeps the posted file; answers the URL it is served under. */
	private synchronized Object upload(String room, String sender, String name, byte[] bytes) {
		if (room.isEmpty() || name.isEmpty() || bytes.length == 0 || (!room.equals("avatar") && !rooms.containsKey(room))) return null;
		pictures.removeIf(p -> p.room.equals(room) && p.name.equals(name));
		Picture picture = new Picture();
		picture.id = ++lastPictureId;
		picture.room = room;
		picture.sender = sender;
		picture.name = name;
		picture.time = System.currentTimeMillis();
		picture.bytes = bytes;
		pictures.add(picture);
		return "http://" + HOST + "/picture/get?room=" + room + "&name=" + name;
	}

	private synchronized Object get(String room, String name) {
		for (Picture p : pictures) {
			if (p.room.equals(room) && p.name.equals(name)) return p.bytes;
		}
		return null;
	}

	/** The pictures (not voice recordings) of a room: id, URL, sender, time. */
	private synchronized Object pictureList(String room) {
		StringBuilder out = new StringBuilder();
		for (Picture p : pictures) {
			if (p.room.equals(room) && !p.name.endsWith(".amr")) {
				out.append(p.id).append('\t').append("http://" + HOST + "/picture/get?room=" + p.room + "&name=" + p.name).append('\t')
						.append(p.sender).append('\t').append(p.time).append('\n');
			}
		}
		return out.toString();
	}

	private synchronized Object pictureDelete(String id) {
		return pictures.removeIf(p -> String.valueOf(p.id).equals(id)) ? result("OK") : result("NotFoundRoom");
	}
}
