/*
 * Stand-in for the ring list server of the settings part (market.example; not the real server): the
 * ring list is computed from stubs/data/settings/rings.json and the ring files beside it, which it
 * also serves; and the old about screen's update check and download (www.apkupdates.example:9000),
 * from the launcher's entry in the market's update list (stubs/data/market/store.json). The
 * device-activation endpoints (Mobile/Authorize/) are answered, always refusing, by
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
	static final File MARKET = new File("stubs/data/market");
	static final String APP_PACKAGE = "com.calnonor.qlauncher";
	static final String RING_LIST = "/index.php/Mobile/Headline/getRingInfo";
	static final String RING_FILE = "/index.php/Mobile/Headline/ring/";

	@Override
	public void register(StubServer server) {
		server.route("market.example", RING_LIST, r -> ringList(r.host));
		server.route("market.example", RING_FILE, r -> ringFile(r.path.substring(RING_FILE.length())));
		server.route("apkupdates.example", "/checkUpdate", r -> checkUpdate(r.param("version", "")));
		server.route("apkupdates.example", "/downloadApk", r -> downloadApk(r.param("id", "")));
	}

	/** The launcher's own entry in the market's update list (stubs/data/market/store.json). */
	private static JSONObject launcherUpdate() throws java.io.IOException {
		try {
			JSONArray ups = new JSONObject(new String(Files.readAllBytes(new File(MARKET, "store.json").toPath()), StandardCharsets.UTF_8))
					.getJSONArray("updates");
			for (int i = 0; i < ups.length(); i++) {
				if (ups.getJSONObject(i).getString("packageName").equals(APP_PACKAGE)) return ups.getJSONObject(i);
			}
			return null;
		} catch (org.json.JSONException e) {
			throw new java.io.IOException(e);
		}
	}

	/**
	 * Old about screen (subactivity.RuyiSettingAbout): {id, content, updateName, version} of the listed
	 * version when the caller runs a lower one; an empty id when it runs that one or a higher one, or
	 * none is listed.
	 */
	private Object checkUpdate(String version) throws java.io.IOException {
		JSONObject u = launcherUpdate();
		try {
			if (u == null || !lower(version, String.valueOf(u.getInt("versionCode")))) return new JSONObject().put("id", "");
			return new JSONObject().put("id", String.valueOf(u.getInt("id"))).put("content", u.getString("name"))
					.put("updateName", u.getString("file")).put("version", String.valueOf(u.getInt("versionCode")));
		} catch (org.json.JSONException e) {
			throw new java.io.IOException(e);
		}
	}

	/** Whether version a ("1.0") is below b ("9999"), number by number; one that is no number is not. */
	static boolean lower(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		try {
			for (int i = 0; i < Math.max(x.length, y.length); i++) {
				long p = i < x.length ? Long.parseLong(x[i].trim()) : 0, q = i < y.length ? Long.parseLong(y[i].trim()) : 0;
				if (p != q) return p < q;
			}
		} catch (NumberFormatException e) {
		}
		return false;
	}

	/** The package file of the listed update with that id (404 for another id). */
	private Object downloadApk(String id) throws java.io.IOException {
		JSONObject u = launcherUpdate();
		if (u == null || !String.valueOf(u.optInt("id")).equals(id)) return null;
		return Files.readAllBytes(new File(MARKET, u.optString("file")).toPath());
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
