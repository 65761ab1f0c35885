/*
 * Stand-in for the news and weather servers (weather.vendor.example, news-market.example and the
 * ReadCenter/Headline paths of market.vendor.example / tmarket.vendor.example). Answers are
 * computed from stubs/data/news/news.json (channels, articles) and weather.json (cities with
 * their code, temperatures and a cycle of weather codes). It also serves each article's link page
 * (news.example/article/<id>.html, from its content), the articles' pictures (one solid colour each)
 * and the media channel's audio (silence of the article's length).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NewsPart implements StubServer.Part {
	static final int PAGE = 5;
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
	private static final String[] TEXT = {"龙卷风", "热带风暴", "飓风", "强雷暴", "雷暴", "雨夹雪", "雨夹冰粒", "冻雨夹雪", "冻毛毛雨", "毛毛雨",
			"冻雨", "阵雨", "阵雨", "小阵雪", "小雪", "风雪", "雪", "冰雹", "冰粒", "扬沙", "雾", "霾", "烟尘", "大风", "有风", "寒冷", "阴",
			"多云", "多云", "多云", "多云", "晴", "晴", "晴", "晴", "雨夹冰雹", "炎热", "局部雷暴", "零星雷暴", "零星雷暴", "零星阵雨", "大雪",
			"零星阵雪", "大雪", "多云", "雷阵雨", "阵雪", "局部雷阵雨"};

	private JsonObject weather;
	private JsonArray channels, articles;

	@Override
	public void register(StubServer server) {
		try {
			weather = read("weather.json").getAsJsonObject("cities");
			JsonObject news = read("news.json");
			channels = news.getAsJsonArray("channels");
			articles = news.getAsJsonArray("articles");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		server.route("weather.vendor.example", "/getWeatherInfo.php", r -> weather(r.param("name", "")));
		server.route("news-market.example", "/index.php/Mobile/ReadCenter5/getNewsForLauncher",
				r -> newsPage(r.param("channel", ""), r.param("rowkey", "")));
		server.route("news-market.example", "/index.php/Mobile/Headline/getMoreNewsForLauncher",
				r -> moreNews(r.param("channel", ""), r.param("id", "")));
		server.route("vendor.example", "/index.php/Mobile/Headline/getChannelListForLauncher2021", r -> channelList());
		server.route("vendor.example", "/index.php/Mobile/Headline/getChannel3ForLauncher", r -> channelLayout(r.param("cid", "")));
		server.route("vendor.example", "/index.php/Mobile/ReadCenter/getRecommendChannel", r -> recommendChannels());
		server.route("vendor.example", "/index.php/mobile/ReadCenter/getArticle", r -> article(body(r).get("id")));
		server.route("vendor.example", "/index.php/mobile/ReadCenter/readCount", r -> readCount(body(r).get("articleId")));
		server.route("news.example", "/article/", r -> page(find(new JsonPrimitive(name(r.path)))));
		server.route("news.example", "/public/Uploads/news/", r -> picture(find(new JsonPrimitive(name(r.path)))));
		server.route("news.example", "/public/Uploads/audio/", r -> audio(find(new JsonPrimitive(name(r.path)))));
	}

	private static JsonObject read(String name) throws Exception {
		File f = new File("stubs/data/news/" + name);
		return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** The "body" of a ReadCenter request's data={"head":…,"body":{…}}. */
	private static JsonObject body(StubServer.Request r) {
		JsonObject data = JsonParser.parseString(r.param("data", "{}")).getAsJsonObject();
		return data.has("body") && data.get("body").isJsonObject() ? data.getAsJsonObject("body") : new JsonObject();
	}

	private static JsonObject envelope(int result, String sessionId, String desc, JsonElement body) {
		JsonObject head = new JsonObject();
		head.addProperty("result", result);
		head.addProperty("mid", "stub");
		head.addProperty("sessionId", sessionId);
		head.addProperty("resultDesc", desc);
		JsonObject o = new JsonObject();
		o.add("head", head);
		if (body != null) o.add("body", body);
		return o;
	}

	/** Five days from today; an unknown city gets an empty forecast, as the weather server answers. */
	String weather(String name) {
		JsonObject out = new JsonObject();
		JsonArray data = new JsonArray();
		JsonObject city = weather.has(name) ? weather.getAsJsonObject(name) : null;
		if (city == null) {
			out.addProperty("code", "");
			out.addProperty("msg", "city not found");
			out.add("data", data);
			return out.toString();
		}
		JsonArray codes = city.getAsJsonArray("codes");
		Calendar day = Calendar.getInstance();
		SimpleDateFormat date = new SimpleDateFormat("d MMM yyyy", Locale.US);
		for (int i = 0; i < 5; i++) {
			int n = day.get(Calendar.DAY_OF_YEAR);
			int code = codes.get(n % codes.size()).getAsInt();
			int shift = n % 3 - 1;
			JsonObject d = new JsonObject();
			d.addProperty("day", WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
			d.addProperty("date", date.format(day.getTime()));
			d.addProperty("low", String.valueOf(city.get("low").getAsInt() + shift));
			d.addProperty("high", String.valueOf(city.get("high").getAsInt() + shift));
			d.addProperty("text", TEXT[code]);
			d.addProperty("code", String.valueOf(code));
			data.add(d);
			day.add(Calendar.DAY_OF_YEAR, 1);
		}
		out.addProperty("code", city.get("code").getAsString());
		out.add("data", data);
		return out.toString();
	}

	private JsonObject channel(String nameOrId) {
		for (JsonElement e : channels) {
			JsonObject c = e.getAsJsonObject();
			if (nameOrId.equals(c.get("name").getAsString()) || nameOrId.equals(c.get("id").getAsString())
					|| nameOrId.equals(c.get("cid").getAsString())) return c;
		}
		return null;
	}

	/** Articles of a channel (all articles for an empty or unknown channel), newest first, from offset. */
	private JsonArray page(String channelName, int offset) {
		JsonObject c = channelName.isEmpty() ? null : channel(channelName);
		JsonArray all = new JsonArray();
		for (JsonElement e : articles) {
			if (c == null || c.get("id").getAsString().equals(e.getAsJsonObject().get("channelId").getAsString())) all.add(e);
		}
		JsonArray out = new JsonArray();
		for (int i = offset; i < all.size() && out.size() < PAGE; i++) {
			JsonObject a = all.get(i).getAsJsonObject().deepCopy();
			a.remove("content");
			out.add(a);
		}
		return out;
	}

	private static int offset(String key) {
		try {
			return Math.max(0, Integer.parseInt(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** ReadCenter5 feed: rowkey is the 1-based place of the page's first article; head.sessionId the rowkey of the next page. */
	String newsPage(String channel, String rowkey) {
		int from = Math.max(offset(rowkey) - 1, 0);
		JsonArray list = page(channel, from);
		return envelope(1, String.valueOf(from + list.size() + 1), "ok", list).toString();
	}

	/** Headline feed: body {news:[…], next:{id}}. */
	String moreNews(String channel, String id) {
		int from = offset(id);
		JsonArray list = page(channel, from);
		JsonObject next = new JsonObject();
		next.addProperty("id", String.valueOf(from + list.size()));
		JsonObject body = new JsonObject();
		body.add("news", list);
		body.add("next", next);
		return envelope(1, "", "ok", body).toString();
	}

	String channelList() {
		JsonArray list = new JsonArray();
		for (JsonElement e : channels) {
			JsonObject c = e.getAsJsonObject(), o = new JsonObject();
			o.add("name", c.get("name"));
			o.add("cid", c.get("cid"));
			o.add("titleDefault", c.get("titleDefault"));
			list.add(o);
		}
		JsonObject out = new JsonObject();
		out.add("body", list);
		return out.toString();
	}

	/** A channel page: the weather card on the first channel, then the channel's news feed. */
	String channelLayout(String cid) {
		JsonObject c = channel(cid);
		if (c == null) return envelope(0, "", "no such channel", new JsonArray()).toString();
		JsonArray mods = new JsonArray();
		if (c == channels.get(0)) {
			JsonObject w = new JsonObject();
			w.addProperty("mod", "weather");
			mods.add(w);
		}
		JsonObject news = new JsonObject(), next = new JsonObject();
		news.addProperty("mod", "news");
		next.add("channel", c.get("name"));
		next.addProperty("source", "stub");
		news.add("next", next);
		mods.add(news);
		JsonObject out = new JsonObject();
		out.add("body", mods);
		return out.toString();
	}

	String recommendChannels() {
		JsonArray list = new JsonArray();
		int priority = 0;
		for (JsonElement e : channels) {
			JsonObject c = e.getAsJsonObject(), o = new JsonObject();
			o.add("id", c.get("id"));
			o.add("name", c.get("name"));
			o.addProperty("bizAccountId", "0");
			o.addProperty("attenticonCount", "0");
			o.addProperty("channelIcon", "");
			o.addProperty("newChannelIcon", "");
			o.add("channelDesc", c.get("name"));
			o.addProperty("backColor", "#3f7fbf");
			o.addProperty("isRecommend", c.get("titleDefault").getAsInt() == 1 ? "1" : "0");
			o.addProperty("isThirdChannel", c.has("isThirdChannel") ? c.get("isThirdChannel").getAsString() : "0");
			o.addProperty("isvalid", "1");
			o.addProperty("accountDesc", "");
			o.addProperty("priority", String.valueOf(priority++));
			list.add(o);
		}
		return envelope(1, "", "ok", list).toString();
	}

	private JsonObject find(JsonElement id) {
		if (id == null) return null;
		for (JsonElement e : articles) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id.getAsString())) return e.getAsJsonObject();
		}
		return null;
	}

	String article(JsonElement id) {
		JsonObject a = find(id);
		if (a == null) return envelope(0, "", "no such article", null).toString();
		JsonObject o = new JsonObject();
		for (String k : new String[] {"id", "channelId", "title", "articleIcon", "createDate", "readCount", "content"}) o.add(k, a.get(k));
		o.addProperty("bizAccountId", "0");
		o.addProperty("favorites", "0");
		return envelope(1, "", "ok", o).toString();
	}

	synchronized String readCount(JsonElement id) {
		JsonObject a = find(id);
		if (a == null) return envelope(0, "", "no such article", new JsonObject()).toString();
		a.addProperty("readCount", String.valueOf(Integer.parseInt(a.get("readCount").getAsString()) + 1));
		return envelope(1, "", "ok", new JsonObject()).toString();
	}

	/** The last path segment without its extension: "/article/1001.html" gives "1001". */
	private static String name(String path) {
		String n = path.substring(path.lastIndexOf('/') + 1);
		return n.indexOf('.') < 0 ? n : n.substring(0, n.indexOf('.'));
	}

	/** An article's link page: its title and content. */
	private static String page(JsonObject a) {
		if (a == null) return null;
		return "<html><head><meta charset=\"utf-8\"><title>" + a.get("title").getAsString() + "</title></head><body><h1>"
				+ a.get("title").getAsString() + "</h1>" + a.get("content").getAsString() + "</body></html>";
	}

	/** An article's picture: a PNG of one colour taken from its id (the market part's PNG writer). */
	private static byte[] picture(JsonObject a) throws java.io.IOException {
		if (a == null || a.get("articleLogo").getAsString().isEmpty()) return null;
		return MarketPart.png(0x406080 + (a.get("id").getAsString().hashCode() & 0x3f3f3f));
	}

	/** A media article's audio: a WAV (8 kHz, 8-bit mono) of silence as long as its "seconds". */
	private static byte[] audio(JsonObject a) {
		if (a == null || !a.has("seconds")) return null;
		int n = 8000 * a.get("seconds").getAsInt();
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
		while (b.hasRemaining()) b.put((byte) 0x80);
		return b.array();
	}
}
