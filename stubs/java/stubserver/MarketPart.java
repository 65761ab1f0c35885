/*
 * Stand-in for the app store servers (store.example, market.launcher.example, tmarket.vendor.example; not the real
 * servers): app lists by category, details, recommendations (also in the older market's shape), hot words, search,
 * click reports, theme and wallpaper stores, the self-update check and the files they point to. Every answer is computed from stubs/data/market/.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class MarketPart implements StubServer.Part {
	/** Items a theme or wallpaper list page holds ("number" is the page, from 1). */
	static final int PAGE_SIZE = 6;
	static final File DATA = new File("stubs/data/market");

	private JSONObject store;
	/** Click reports received, by "type:id". */
	public static final Map<String, Integer> CLICKS = new HashMap<>();

	@Override
	public void register(StubServer server) {
		try {
			store = new JSONObject(new String(Files.readAllBytes(new File(DATA, "store.json").toPath()), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("market data", e);
		}
		server.route(null, "/index.php/Mobile/Apk2/", json(this::apk2));
		server.route(null, "/index.php/Mobile/Theme2/", json(this::theme2));
		server.route(null, "/index.php/Mobile/Wallpaper2/", json(this::wallpaper2));
		server.route(null, "/index.php/Mobile/Apk/getApkJsonNew", json(this::update));
		// the older market screens ask the same category list under Apk/, and their recommendations as plain app rows
		server.route(null, "/index.php/Mobile/Apk/getCategory", json(this::apk2));
		server.route(null, "/index.php/Mobile/Apk/getRecommend", json(this::recommendRows));
		server.route(null, "/Public/uploads/", json(this::file));
		server.route(null, "/index.php/Public/uploads/", json(this::file));
	}

	interface Handler {
		Object answer(StubServer.Request r) throws Exception;
	}

	private static StubServer.Endpoint json(Handler h) {
		return r -> {
			try {
				return h.answer(r);
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException(e);
			}
		};
	}

	private Object apk2(StubServer.Request r) throws Exception {
		String call = r.path.substring(r.path.lastIndexOf('/') + 1);
		JSONArray apps = store.getJSONArray("apps");
		switch (call) {
		case "getCategory": {
			JSONArray out = new JSONArray();
			JSONArray cats = store.getJSONArray("appCategories");
			for (int i = 0; i < cats.length(); i++) {
				JSONObject c = cats.getJSONObject(i);
				out.put(new JSONObject().put("id", String.valueOf(c.getInt("id"))).put("name", c.getString("name"))
						.put("icon", url(r, c.getString("icon"))));
			}
			return ok(out);
		}
		case "getApk": {
			JSONArray out = new JSONArray();
			for (int i = 0; i < apps.length(); i++) {
				JSONObject a = apps.getJSONObject(i);
				if (String.valueOf(a.getInt("categoryId")).equals(r.param("catid", ""))) out.put(appRow(r, a));
			}
			return ok(out);
		}
		case "getApkDetail":
		case "getApkDetailByPn": {
			for (int i = 0; i < apps.length(); i++) {
				JSONObject a = apps.getJSONObject(i);
				if (String.valueOf(a.getInt("id")).equals(r.param("aid", null)) || a.getString("packageName").equals(r.param("packageName", null))) {
					JSONObject d = appRow(r, a).put("description", a.getString("description")).put("version", a.getString("version"));
					JSONArray pics = new JSONArray();
					for (int p = 0; p < a.getJSONArray("pictures").length(); p++) pics.put(url(r, a.getJSONArray("pictures").getString(p)));
					d.put("descPic", pics);
					return ok(d.toString());
				}
			}
			return fail();
		}
		case "getRecommend": {
			JSONArray info = new JSONArray(), apk = new JSONArray();
			for (int i = 0; i < apps.length(); i++) {
				JSONObject a = apps.getJSONObject(i);
				if (a.getBoolean("recommend")) info.put(new JSONObject().put("apkid", String.valueOf(a.getInt("id"))).put("picture", url(r, a.getJSONArray("pictures").getString(0))));
				apk.put(appRow(r, a));
			}
			return ok(new JSONObject().put("info", info).put("apk", apk).toString());
		}
		case "hotKeyword":
			return ok(store.getJSONArray("hotKeywords"));
		case "searchApk": {
			// "data" is the client's request envelope; the keyword is body.name.
			String key = new JSONObject(r.param("data", "{}")).optJSONObject("body") == null ? ""
					: new JSONObject(r.param("data", "{}")).getJSONObject("body").optString("name", "");
			JSONArray out = new JSONArray();
			for (int i = 0; key.length() > 0 && i < apps.length(); i++) {
				JSONObject a = apps.getJSONObject(i);
				if (a.getString("name").contains(key) || a.getString("packageName").contains(key)) out.put(appRow(r, a));
			}
			String more = "http://" + host(r) + "/index.php/Mobile/Apk2/search?key=" + java.net.URLEncoder.encode(key, "UTF-8");
			return ok(new JSONObject().put("url", more).put("apk", out).toString());
		}
		case "clickNum": {
			String k = r.param("type", "") + ":" + r.param("id", "");
			int n;
			synchronized (CLICKS) {
				n = CLICKS.getOrDefault(k, 0) + 1;
				CLICKS.put(k, n);
			}
			return ok(new JSONObject().put("id", r.param("id", "")).put("clickNum", n));
		}
		default:
			return null;
		}
	}

	private Object theme2(StubServer.Request r) throws Exception {
		String call = r.path.substring("/index.php/Mobile/Theme2/".length());
		JSONArray themes = store.getJSONArray("themes");
		switch (call) {
		case "getCategory":
			return ok(categories(store.getJSONArray("themeCategories")));
		case "getThemes": {
			JSONArray out = new JSONArray();
			for (JSONObject t : page(themes, r)) out.put(themeRow(r, t));
			return ok(out);
		}
		case "getThemeDetail": {
			JSONObject t = byId(themes, r.param("tid", ""));
			if (t == null) return fail();
			JSONObject d = themeRow(r, t).put("descPic", new JSONArray().put(url(r, t.getString("picture"))));
			return ok(d.toString());
		}
		default:
			return null;
		}
	}

	private Object wallpaper2(StubServer.Request r) throws Exception {
		String call = r.path.substring("/index.php/Mobile/Wallpaper2/".length());
		JSONArray walls = store.getJSONArray("wallpapers");
		switch (call) {
		case "getCategory":
			return ok(categories(store.getJSONArray("wallpaperCategories")));
		case "getWallpaper": {
			JSONArray out = new JSONArray();
			for (JSONObject w : page(walls, r)) out.put(wallpaperRow(r, w));
			return ok(out);
		}
		case "getWallpaperDetail": {
			JSONObject w = byId(walls, r.param("wid", ""));
			return w == null ? fail() : ok(wallpaperRow(r, w).toString());
		}
		default:
			return null;
		}
	}

	/** Self-update check: the newest version the store holds for packageName. */
	private Object update(StubServer.Request r) throws Exception {
		JSONArray ups = store.getJSONArray("updates");
		for (int i = 0; i < ups.length(); i++) {
			JSONObject u = ups.getJSONObject(i);
			if (u.getString("packageName").equals(r.param("packageName", ""))) {
				return ok(new JSONObject().put("id", u.getInt("id")).put("name", u.getString("name"))
						.put("packageName", u.getString("packageName")).put("versionCode", u.getInt("versionCode"))
						.put("size", String.valueOf(new File(DATA, u.getString("file")).length()))
						.put("url", url(r, u.getString("file"))).put("icon", u.getString("icon")));
			}
		}
		return fail();
	}

	/** Download files: the package files in the data folder, and a one-colour PNG for each picture named there. */
	private Object file(StubServer.Request r) throws Exception {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		File f = new File(DATA, name);
		if (name.endsWith(".apk") && f.isFile()) {
			return Files.readAllBytes(f.toPath());
		}
		String color = colorOf(store, name);
		return color == null ? null : png(Integer.parseInt(color.substring(1), 16));
	}

	// ---- rows in the shapes the app parses ----

	/** The recommended apps as rows, each icon by its file name (the older list puts it under Public/uploads/ itself). */
	private Object recommendRows(StubServer.Request r) throws Exception {
		JSONArray apps = store.getJSONArray("apps"), out = new JSONArray();
		for (int i = 0; i < apps.length(); i++) {
			JSONObject a = apps.getJSONObject(i);
			if (a.getBoolean("recommend")) out.put(appRow(r, a).put("icon", a.getString("icon")));
		}
		return ok(out);
	}

	private JSONObject appRow(StubServer.Request r, JSONObject a) throws Exception {
		return new JSONObject().put("id", String.valueOf(a.getInt("id"))).put("name", a.getString("name"))
				.put("packageName", a.getString("packageName")).put("size", String.valueOf(new File(DATA, a.getString("file")).length()))
				.put("icon", url(r, a.getString("icon"))).put("url", url(r, a.getString("file")));
	}

	private JSONObject themeRow(StubServer.Request r, JSONObject t) throws Exception {
		return new JSONObject().put("id", t.getInt("id")).put("name", t.getString("name"))
				.put("size", (int) new File(DATA, t.getString("file")).length()).put("description", t.getString("description"))
				.put("price", t.getString("price")).put("picture", url(r, t.getString("picture"))).put("url", url(r, t.getString("file")))
				.put("packageName", t.getString("packageName")).put("categoryId", t.getInt("categoryId"));
	}

	private JSONObject wallpaperRow(StubServer.Request r, JSONObject w) throws Exception {
		return new JSONObject().put("id", w.getInt("id")).put("name", w.getString("name"))
				.put("size", png(Integer.parseInt(w.getString("color").substring(1), 16)).length).put("description", w.getString("description"))
				.put("price", w.getString("price")).put("picture", url(r, w.getString("picture"))).put("descPic", url(r, w.getString("descPic")))
				.put("updateTime", w.getString("updateTime")).put("categoryId", w.getInt("categoryId")).put("isValid", 1);
	}

	private static JSONArray categories(JSONArray cats) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < cats.length(); i++) {
			JSONObject c = cats.getJSONObject(i);
			out.put(new JSONObject().put("id", String.valueOf(c.getInt("id"))).put("name", c.getString("name")));
		}
		return out;
	}

	/** The items of category catid on page "number" (from 1). */
	private static java.util.List<JSONObject> page(JSONArray items, StubServer.Request r) throws Exception {
		java.util.List<JSONObject> inCat = new java.util.ArrayList<>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			if (String.valueOf(o.getInt("categoryId")).equals(r.param("catid", ""))) inCat.add(o);
		}
		int page = Math.max(1, Integer.parseInt(r.param("number", "1")));
		int from = Math.min(inCat.size(), (page - 1) * PAGE_SIZE);
		return inCat.subList(from, Math.min(inCat.size(), from + PAGE_SIZE));
	}

	private static JSONObject byId(JSONArray items, String id) throws Exception {
		for (int i = 0; i < items.length(); i++) {
			if (String.valueOf(items.getJSONObject(i).getInt("id")).equals(id)) return items.getJSONObject(i);
		}
		return null;
	}

	/** The colour of the item that names this picture file, or null. */
	private static String colorOf(Object node, String name) throws Exception {
		if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
				Object v = o.get(it.next());
				if (name.equals(v) && o.has("color")) return o.getString("color");
				if (v instanceof JSONArray && o.has("color")) {
					for (int i = 0; i < ((JSONArray) v).length(); i++) if (name.equals(((JSONArray) v).get(i))) return o.getString("color");
				}
				String c = v instanceof JSONObject || v instanceof JSONArray ? colorOf(v, name) : null;
				if (c != null) return c;
			}
		} else if (node instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) node).length(); i++) {
				String c = colorOf(((JSONArray) node).get(i), name);
				if (c != null) return c;
			}
		}
		return null;
	}

	private static String host(StubServer.Request r) {
		return r.host.isEmpty() ? "store.example" : r.host;
	}

	private static String url(StubServer.Request r, String file) {
		return "http://" + host(r) + "/Public/uploads/" + file;
	}

	private static String ok(Object body) throws Exception {
		return new JSONObject().put("head", new JSONObject().put("result", 1)).put("body", body).toString();
	}

	private static String fail() throws Exception {
		return new JSONObject().put("head", new JSONObject().put("result", 0)).put("body", "").toString();
	}

	/** A 48x48 PNG of one colour. */
	static byte[] png(int rgb) throws IOException {
		int w = 48, h = 48;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, p = 0; y < h; y++) {
			raw[p++] = 0;
			for (int x = 0; x < w; x++) {
				raw[p++] = (byte) (rgb >> 16);
				raw[p++] = (byte) (rgb >> 8);
				raw[p++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[] {(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
	}
}
