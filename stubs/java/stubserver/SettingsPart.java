/*
 * Stand-in for the ring list server of the settings part (market.example; not the real server): the
 * ring list is computed from stubs/data/settings/rings.json and the ring files beside it, which it
 * also serves. The device-activation endpoints (Mobile/Authorize/) are answered, always refusing, by
 * CommonPart.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class SettingsPart implements StubServer.Part {
	static final File DATA = new File("stubs/data/settings");
	static final String RING_LIST = "/index.php/Mobile/Headline/getRingInfo";
	static final String RING_FILE = "/index.php/Mobile/Headline/ring/";

	@Override
	public void register(StubServer server) {
		server.route("market.example", RING_LIST, r -> ringList(r.host));
		server.route("market.example", RING_FILE, r -> ringFile(r.path.substring(RING_FILE.length())));
	}

	/** {head:{resultCode, resultDesc}, body:[{musicid, name, description, url, size (KB)}]} */
	private Object ringList(String host) throws java.io.IOException {
		try {
			return ringListJson(host);
		} catch (org.json.JSONException e) {
			throw new java.io.IOException(e);
		}
	}

	private String ringListJson(String host) throws java.io.IOException, org.json.JSONException {
		JSONArray rings = new JSONArray(new String(Files.readAllBytes(new File(DATA, "rings.json").toPath()), StandardCharsets.UTF_8));
		JSONArray body = new JSONArray();
		for (int i = 0; i < rings.length(); i++) {
			JSONObject ring = rings.getJSONObject(i);
			File file = new File(DATA, ring.getString("file"));
			if (!file.isFile()) continue;
			body.put(new JSONObject()
					.put("musicid", i + 1)
					.put("name", ring.getString("name"))
					.put("description", ring.optString("description"))
					.put("url", "http://" + host + RING_FILE + file.getName())
					.put("size", (file.length() + 1023) / 1024));
		}
		JSONObject head = new JSONObject().put("resultCode", "200").put("resultDesc", "success");
		return new JSONObject().put("head", head).put("body", body).toString();
	}

	private Object ringFile(String name) throws java.io.IOException {
		File file = new File(DATA, name);
		if (name.contains("/") || !name.endsWith(".mp3") || !file.isFile()) return null;
		return Files.readAllBytes(file.toPath());
	}
}
