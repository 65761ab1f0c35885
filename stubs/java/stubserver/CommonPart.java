/*
 * Stand-in for the account server of the common library (Mobile/Account/..., Mobile/Weixin/...,
 * Mobile/ProductBuy/..., Mobile/ActiveCode/... on the market host), the device-activation check of
 * config.HttpUtilities, and the about screen's version check. Accounts, their family binds and
 * their consume records come from stubs/data/common/accounts.json; sign-ins open sessions held
 * in memory, and a request with an unknown session gets result -6 (session expired). Purchases
 * answer unpaid and activation is always refused. The about screen's version comes from the
 * market's own update list (stubs/data/market/store.json), and the app the browser recommends
 * (Recommend/getRecommandInfo) is the market's first app marked "recommend".
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CommonPart implements StubServer.Part {
	static final File DATA = new File("stubs/data/common");
	/** The activation server's refusal, as authorize.AuthorizeManager reads it. */
	static final String AUTH_REFUSED = "<RuyiResult>301</RuyiResult>";

	private final Map<String, JSONObject> accounts = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>();

	@Override
	public void register(StubServer server) {
		try {
			JSONArray list = new JSONObject(read(new File(DATA, "accounts.json"))).getJSONArray("accounts");
			for (int i = 0; i < list.length(); i++) {
				JSONObject a = list.getJSONObject(i);
				accounts.put(a.getString("userjid"), a);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		String root = "/index.php/Mobile/";
		server.route(null, root + "Account/login", wrap(r -> login(data(r))));
		server.route(null, root + "Account/getFriendBindInfo", wrap(r -> session(data(r), a -> ok(bindOf(a, body(data(r)).optString("userjid"))))));
		server.route(null, root + "account/getChildBindInfo", wrap(r -> session(data(r), a -> ok(a.getJSONArray("binds")))));
		server.route(null, root + "Account/getConsumReco", wrap(r -> session(data(r), a -> ok(records(a.getJSONArray("consumes"))))));
		server.route(null, root + "Account/getRechargeList", wrap(r -> session(data(r), a -> ok(records(a.getJSONArray("recharges"))))));
		server.route(null, root + "Account/setBindStatus", wrap(r -> session(data(r), a -> answerBind(a, idOf(body(data(r)).optString("receiveUserjid")),
				body(data(r)).optInt("agree")))));
		server.route(null, root + "Weixin/deleteOrAgreeBindObj", wrap(r -> session(data(r), a -> answerBind(a, body(data(r)).optInt("weixinId"),
				body(data(r)).optInt("agree")))));
		server.route(null, root + "Account/setBind", wrap(r -> setBind(body(data(r)))));
		server.route(null, root + "Account/setAccountInfo", wrap(r -> session(data(r), a -> setInfo(a, body(data(r))))));
		server.route(null, root + "ProductBuy/", wrap(r -> envelope(0, "", "unpaid", null)));
		server.route(null, root + "account/recharge", wrap(r -> envelope(0, "", "unpaid", null)));
		server.route(null, root + "ActiveCode/", wrap(r -> envelope(0, "", "activation refused", null)));
		server.route(null, root + "Authorize/", wrap(r -> AUTH_REFUSED));
		server.route(null, root + "Apk/getApkJsonForAboutActivityNew", wrap(this::aboutVersion));
		server.route("service.example", root + "FuMuBang/getAccountInfo", wrap(this::weixinAccount));
		server.route("news-site.example", root + "Recommend/getRecommandInfo", wrap(r -> recommendedApp()));
	}

	/**
	 * WeChat sign-in (AccountMainActivity): "param" is WeChat's user answer in Base64; the account is
	 * the one whose userjid, after "wx", is that user's unionid (else openid). A third-party sign-in sends
	 * its open id alone as "openid", matched the same way. It answers the account's id and whether it has
	 * a mobile number ("1") or not ("0"); an unknown WeChat user gets result 0.
	 */
	private synchronized Object weixinAccount(StubServer.Request r) throws Exception {
		String wx = r.param("openid", "");
		if (wx.isEmpty()) {
			JSONObject user = new JSONObject(new String(java.util.Base64.getDecoder().decode(r.param("param", "")), StandardCharsets.UTF_8));
			wx = user.optString("unionid");
			if (wx.isEmpty()) wx = user.optString("openid");
		}
		for (Map.Entry<String, JSONObject> e : accounts.entrySet()) {
			if (("wx" + e.getKey()).equals(wx)) {
				return ok(new JSONObject().put("userjid", e.getKey()).put("mobileState", e.getValue().optString("mobile").isEmpty() ? "0" : "1"));
			}
		}
		return envelope(0, "", "no such WeChat user", null);
	}

	interface Json {
		Object answer(StubServer.Request r) throws Exception;
	}

	private static StubServer.Endpoint wrap(Json json) {
		return r -> {
			try {
				return json.answer(r);
			} catch (java.io.IOException e) {
				throw e;
			} catch (Exception e) {
				throw new java.io.IOException(e);
			}
		};
	}

	interface Handler {
		Object answer(JSONObject account) throws Exception;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static JSONObject data(StubServer.Request r) throws Exception {
		return new JSONObject(r.param("data", "{}"));
	}

	private static JSONObject body(JSONObject data) {
		JSONObject b = data.optJSONObject("body");
		return b == null ? new JSONObject() : b;
	}

	static JSONObject envelope(int result, String sessionId, String desc, Object body) throws Exception {
		JSONObject head = new JSONObject().put("result", result).put("mid", "stub").put("sessionId", sessionId)
				.put("resultDesc", desc);
		JSONObject o = new JSONObject().put("head", head);
		if (body != null) o.put("body", body);
		return o;
	}

	private static JSONObject ok(Object body) throws Exception {
		return envelope(1, "", "success", body);
	}

	/** Runs the handler for the account of the request's session; an unknown session gets -6. */
	private synchronized Object session(JSONObject data, Handler handler) throws Exception {
		JSONObject head = data.optJSONObject("head");
		String user = head == null ? null : sessions.get(head.optString("sessionId"));
		if (user == null) {
			return envelope(-6, "", "session invalid", null);
		}
		return handler.answer(accounts.get(user));
	}

	private synchronized Object login(JSONObject data) throws Exception {
		JSONObject b = body(data);
		JSONObject a = accounts.get(b.optString("userjid"));
		if (a == null) {
			return envelope(-3, "", "no such user", null);
		}
		if (!a.getString("password").equals(b.optString("password"))) {
			return envelope(-5, "", "wrong password", null);
		}
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, a.getString("userjid"));
		JSONObject body = new JSONObject().put("user_jid", a.getString("userjid")).put("money", a.getInt("money"))
				.put("memberShipLev", a.getInt("memberShipLev")).put("expendamount", a.getInt("expendamount"));
		for (String k : new String[] {"mobile", "nickname", "gender", "birthday", "region", "personalizedSign", "icon"}) {
			body.put(k, a.opt(k));
		}
		return envelope(1, sessionId, "success", body);
	}

	private static JSONArray bindOf(JSONObject account, String peer) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray binds = account.getJSONArray("binds");
		for (int i = 0; i < binds.length(); i++) {
			if (String.valueOf(binds.getJSONObject(i).get("id")).equals(peer)) out.put(binds.getJSONObject(i));
		}
		return out;
	}

	/** The numeric id (an int, as the app reads it) of the account signed in as jid; any other requester stays as given. */
	private Object idOf(String jid) throws Exception {
		return accounts.containsKey(jid) ? (Object) accounts.get(jid).getInt("id") : jid;
	}

	private static JSONArray records(JSONArray rows) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject c = rows.getJSONObject(i);
			out.put(new JSONObject().put("id", c.getInt("consumeId")).put("productId", c.getInt("productId"))
					.put("productType", c.getInt("productType")).put("productName", c.getString("productName"))
					.put("productPrice", c.getInt("price")).put("consumpTime", c.getString("consumpTime")));
		}
		return out;
	}

	/** Agreeing adds the requester to the account's binds (result 1); refusing changes nothing (result 1). */
	private synchronized Object answerBind(JSONObject account, Object requester, int agree) throws Exception {
		if (agree == 1 && bindOf(account, String.valueOf(requester)).length() == 0) {
			account.getJSONArray("binds").put(new JSONObject().put("id", requester).put("nickname", String.valueOf(requester)).put("type", 2)
					.put("status", 1).put("mobile", "").put("gender", "null").put("birthday", "").put("friendBirthday", ""));
		}
		return ok(new JSONObject().put("agree", agree).put("binds", account.getJSONArray("binds").length()));
	}

	/** A bind request between two known accounts: 1 when new, 2 when they are bound already. */
	private synchronized Object setBind(JSONObject b) throws Exception {
		JSONObject me = accounts.get(b.optString("userjid"));
		JSONObject peer = accounts.get(b.optString("receiveUserjid"));
		if (me == null || peer == null) {
			return envelope(-3, "", "no such user", null);
		}
		if (bindOf(me, String.valueOf(peer.getInt("id"))).length() > 0) {
			return envelope(2, "", "bound already", null);
		}
		me.getJSONArray("binds").put(new JSONObject().put("id", peer.getInt("id")).put("nickname", peer.getString("nickname"))
				.put("type", 1).put("status", 0).put("mobile", peer.getString("mobile")).put("gender", peer.getString("gender"))
				.put("relationship", b.optInt("relationship")).put("birthday", peer.getString("birthday")).put("friendBirthday", ""));
		return ok(new JSONObject());
	}

	private synchronized Object setInfo(JSONObject account, JSONObject b) throws Exception {
		for (String k : new String[] {"nickname", "birthday", "personalizedSign", "icon", "gender"}) {
			if (b.has(k)) account.put(k, String.valueOf(b.get(k)));
		}
		if (b.has("phone")) account.put("mobile", b.getString("phone"));
		return ok(new JSONObject());
	}

	/** The newest version of the package, from the market's update list. */
	private Object aboutVersion(StubServer.Request r) throws Exception {
		JSONArray ups = new JSONObject(read(new File("stubs/data/market/store.json"))).getJSONArray("updates");
		for (int i = 0; i < ups.length(); i++) {
			JSONObject u = ups.getJSONObject(i);
			if (u.getString("packageName").equals(r.param("packageName", ""))) {
				return ok(new JSONObject().put("id", u.getInt("id")).put("name", u.getString("name"))
						.put("packageName", u.getString("packageName")).put("versionCode", u.getInt("versionCode"))
						.put("size", String.valueOf(new File("stubs/data/market", u.getString("file")).length()))
						.put("url", "http://" + r.host + "/index.php/Public/uploads/" + u.getString("file")).put("icon", u.getString("icon")));
			}
		}
		return envelope(0, "", "unknown package", null);
	}

	/** The browser's recommended app: the market's first app marked "recommend" (result 0 if none is). */
	private Object recommendedApp() throws Exception {
		JSONArray apps = new JSONObject(read(new File("stubs/data/market/store.json"))).getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			JSONObject a = apps.getJSONObject(i);
			if (a.optBoolean("recommend")) {
				return ok(new JSONObject().put("appName", a.getString("name")).put("appPackageName", a.getString("packageName"))
						.put("appDescribe", a.getString("description")));
			}
		}
		return envelope(0, "", "no recommended app", null);
	}
}
