/*
 * Stand-in for the portal server (www.family-portal.example, not the real server): the desktop tiles,
 * the portal cell, the weather page, the SOS page and the news-source state that config.FumubangHttp
 * fetches for a channel, and the Umeng device token an account sends and the audio of a portal
 * article, with its file, a second of silence (www.service.example). Each channel's data and each
 * article's audio file name come from stubs/data/portal/portal.json; a channel the data does not
 * hold is answered with result 0, as for a server with nothing to give, and so is an article
 * without audio.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PortalPart implements StubServer.Part {
	private JSONObject channels;
	private JSONObject articles;

	@Override
	public void register(StubServer server) {
		try {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/portal/portal.json").toPath()),
					StandardCharsets.UTF_8));
			channels = data.getJSONObject("channels");
			articles = data.getJSONObject("articles");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		String api = "/index.php/Mobile/FuMuBang/";
		server.route("family-portal.example", api + "getUpdateDataForLauncher", r -> reply(r, "fumubang"));
		server.route("family-portal.example", api + "getAllDesktopList", r -> reply(r, "desktop"));
		server.route("family-portal.example", api + "getWeatherInfo", r -> reply(r, "weather"));
		server.route("family-portal.example", api + "getSosDataForLauncher", r -> reply(r, "sos"));
		server.route("family-portal.example", api + "getNewNewsState", r -> reply(r, "newsState"));
		// an article's audio: result 1 with the file under Public/Uploads/, or 0 for an article without one
		server.route("service.example", "/index.php/admin/Study/getArticleAudio", r -> {
			String audio = articles.optString(r.param("aid", ""));
			return audio.isEmpty() ? "{\"result\":\"0\"}" : "{\"result\":\"1\",\"video\":" + JSONObject.quote(audio) + "}";
		});
		// the articles' audio files, a second of silence each
		server.route("service.example", "/Public/Uploads/", r -> {
			String file = r.path.substring("/Public/Uploads/".length());
			for (java.util.Iterator<String> k = articles.keys(); k.hasNext();) {
				if (articles.optString(k.next()).equals(file)) return silence();
			}
			return null;
		});
		// the signed-in account's Umeng device token: taken when it names an account
		server.route("service.example", api + "saveUmengCode", r -> "{\"head\":{\"result\":"
				+ (r.param("userjid", "").isEmpty() ? 0 : 1) + ",\"sessionId\":\"\",\"resultDesc\":\"\"}}");
	}

	/** One second of silence as an 8 kHz, 8-bit mono WAV file. */
	private static byte[] silence() {
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + 8000).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 8000).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
				.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(8000);
		while (b.hasRemaining()) b.put((byte) 128);
		return b.array();
	}

	private String reply(StubServer.Request r, String what) throws java.io.IOException {
		try {
			return answer(r, what);
		} catch (org.json.JSONException e) {
			throw new java.io.IOException(e);
		}
	}

	private String answer(StubServer.Request r, String what) throws org.json.JSONException {
		JSONObject channel = channels.optJSONObject(r.param("umengChannel", ""));
		JSONObject out = new JSONObject();
		out.put("head", new JSONObject().put("result", channel == null ? 0 : 1).put("sessionId", "")
				.put("resultDesc", channel == null ? "unknown channel" : "ok"));
		if (channel == null) {
			return out.toString();
		}
		if (what.equals("desktop")) {
			// Column "1": the desktop tiles in order; column "3": the web page's entry.
			out.put("body", new JSONObject().put("1", channel.getJSONArray("desktop"))
					.put("3", new JSONArray().put(channel.getJSONObject("web"))));
		} else if (what.equals("newsState")) {
			out.put("body", new JSONObject().put("state", channel.getString("newsState")));
		} else {
			out.put("body", channel.getJSONObject(what));
		}
		return out.toString();
	}
}
