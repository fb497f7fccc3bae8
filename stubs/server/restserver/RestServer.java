/*
 * 测试与启动用的 REST 服务替身：在本进程内代替应用的各个 REST 服务器（新闻、游戏、礼包、会员）。
 * Replaces the app's REST servers for tests and the start: one com.sun.net.httpserver on
 * port 80 of the address stubs/hosts gives every host the code names (127.0.0.1), routed by path alone.
 * Data comes from stubs/server/data.json; users, follows, sign-ins, claims and stock live in memory.
 * Beyond the shared contract it answers the paths the app's newer tasks ask: guides and reviews
 * /content/list/page/{p}/limit/{n}/channel/{guide|review}/..., article search
 * /content/search/page/{p}/limit/{n}/keyword/{kw}/..., new games /app/list/os/android/page/{p}/limit/{n},
 * and the claim /fahao/getcard/id/{id}/uid/{uid} (status "1" with serial_no and the user's credit;
 * -1 unknown user, -2 none left, -3 too little credit, -4 already claimed).
 */
package restserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers every request from one static state: start binds the server and, on the first start of
 * this class copy, calls reset to load data.json and seed the members as users. handle logs each
 * request, then calls route under the class lock; route picks a handler from the first two path
 * segments and reads the remaining segments as key/value pairs. The handler's result becomes a
 * JSON, text or byte body, or a 404. Because start, reset and route all hold the class lock, no
 * two requests change users, claims or card stock at the same time. Calling reset again clears
 * users, claims, stock and the request log.
 */
public class RestServer {
	/**
	 * The fields an article keeps in list answers; the body and the other detail fields come only
	 * from content/articledetail.
	 */
	private static final String[] ARTICLE = { "contentid", "url", "thumb", "title", "published", "description" };
	/**
	 * The fields of a card in fahao/listcard answers and, without leftNum, in fahao/lscardno
	 * answers.
	 */
	private static final String[] CARD = { "id", "card_name", "iconUrl", "leftNum", "credit", "starttime", "endtime", "type", "gamename" };

	private static final String GLOBAL = "restserver.RestServer.server";
	private static HttpServer sServer;
	/**
	 * Every request path with its raw query, in arrival order; a synchronized list because handle
	 * adds to it before taking the class lock.
	 */
	private static final List<String> sRequests = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * One PNG, built by start and served for every /img/ path, so also for every avatar that
	 * addUser hands out.
	 */
	private static byte[] sPng;

	private static JSONObject sData;
	/**
	 * A user's uid is its position plus one, since addUser derives it from the size and no user is
	 * ever removed.
	 */
	private static List<User> sUsers = new ArrayList<User>();
	/**
	 * Third-party users keyed "type:sina_uid", so repeated sign-ins with the same outside account
	 * reach the same user.
	 */
	private static Map<String, User> sOutside = new HashMap<String, User>();
	private static List<String[]> sClaims = new ArrayList<String[]>(); // uid, card id, serial
	/**
	 * Counts the claims made since reset; it gives the last six digits of each serial.
	 */
	private static int sSerial;

	/**
	 * password holds the data file's value for members, the MD5 hex for registered users and ""
	 * for third-party users, who therefore cannot log in by password; signDate is the yyyy-MM-dd
	 * of the last sign-in; follows keeps game ids in the order first added.
	 */
	private static class User {
		String uid, username, password, email, avatar, type;
		int credit;
		String signDate;
		LinkedHashSet<String> follows = new LinkedHashSet<String>();
	}

	public static synchronized void start() {
		// Robolectric 的每个 sandbox 用自己的类加载器载入本类：端口 80 上的服务记在 JVM 全局的
		// System 属性里，另一份本类接手时先停掉它。
		Object running = System.getProperties().get(GLOBAL);
		// This copy is already serving, so a second start does nothing.
		if (sServer != null && running == sServer) {
			return;
		}
		if (running instanceof HttpServer) {
			((HttpServer) running).stop(0);
		}
		try {
			// Only the first start of this copy loads data; if another copy took the port and this
			// one starts again, this copy's users and claims are kept.
			if (sServer == null) {
				reset();
			}
			// Lets the AWT image code below run without a display.
			System.setProperty("java.awt.headless", "true");
			BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0x3A7BD5));
			g.fillRect(0, 0, 120, 90);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			sPng = png.toByteArray();
			// 绑定到 stubs/hosts 给应用各主机的本机地址（默认 127.0.0.1）
			InetAddress here = InetAddress.getByName("rest.appnews.example");
			// A backlog of 0 leaves the queue length to the system default.
			HttpServer server = HttpServer.create(new InetSocketAddress(here, 80), 0);
			// Daemon pool threads, so open connections never keep the JVM alive.
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "RestServer");
				t.setDaemon(true);
				return t;
			}));
			server.createContext("/", RestServer::handle);
			// 分发线程继承启动它的线程的 daemon 属性：从 daemon 线程启动，进程可以正常退出
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			// Waits until server.start has returned, so the server is running before it is
			// recorded and before start returns.
			starter.join();
			// Recorded both here and in the JVM-wide property, so the next start from this copy or
			// any other finds it.
			sServer = server;
			System.getProperties().put(GLOBAL, server);
		} catch (IOException | InterruptedException e) {
			// A host name that does not resolve, or a port that cannot be bound, ends start with
			// this exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reloads data.json, replaces all users, third-party links and claims, restarts the serial
	 * counter and clears the request log. The card objects that getCard decrements belong to
	 * sData, so reloading it also restores the stock. Members become users in file order, so the
	 * first member gets uid 1.
	 */
	public static synchronized void reset() {
		try {
			String file = System.getProperty("user.dir") + "/stubs/server/data.json";
			// Read relative to the working directory, so the process must run where stubs/ lies; a
			// missing file, or a member without one of the fields, ends in IllegalStateException.
			sData = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
			sUsers = new ArrayList<User>();
			sOutside = new HashMap<String, User>();
			sClaims = new ArrayList<String[]>();
			sSerial = 0;
			JSONArray members = sData.getJSONArray("members");
			for (int i = 0; i < members.length(); i++) {
				JSONObject m = members.getJSONObject(i);
				// addUser sets the default avatar and startCredit, and the member's own values
				// then replace them.
				User u = addUser(m.getString("username"), m.getString("password"), m.getString("email"), "telvelor");
				u.avatar = m.getString("avatar");
				u.credit = m.getInt("credit");
			}
			sRequests.clear();
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static List<String> requests() {
		synchronized (sRequests) {
			// A copy taken under the list's lock, so callers can iterate over it while server
			// threads keep adding.
			return new ArrayList<String>(sRequests);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		String raw = ex.getRequestURI().getRawPath();
		String query = ex.getRequestURI().getRawQuery();
		// Logged before routing, so unknown and failing requests are recorded too.
		sRequests.add(query == null ? raw : raw + "?" + query);
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			Object out;
			synchronized (RestServer.class) {
				out = route(ex, segments(raw), query);
			}
			if (out == null) {
				code = 404;
				type = "text/plain; charset=utf-8";
				body = "not found".getBytes(StandardCharsets.UTF_8);
			} else if (out instanceof byte[]) {
				body = (byte[]) out;
				type = raw.startsWith("/img/") ? "image/png" : "application/vnd.android.package-archive";
			} else {
				body = out.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException | JSONException e) {
			code = 404;
			type = "text/plain; charset=utf-8";
			body = ("bad request: " + e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		// For sendResponseHeaders, -1 means no body while 0 would mean chunked encoding, so an
		// empty body must pass -1.
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** 路径各段按 UTF-8 解码；原样到达的 UTF-8 字节（按 ISO-8859-1 读入）也还原。 */
	private static List<String> segments(String raw) {
		// latin ends true only when no char is above 0xff and at least one is above 0x7f, which is
		// what unescaped UTF-8 bytes read one per char look like: three such chars for each
		// Chinese character. Any char above 0xff shows the path is already real text, so it is
		// left as it is.
		boolean latin = false;
		for (char c : raw.toCharArray()) {
			if (c > 0xff) {
				latin = false;
				break;
			}
			latin |= c > 0x7f;
		}
		if (latin) {
			raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		}
		// One leading and one trailing slash are dropped, so "/a/b/" gives [a, b]. The -1 in split
		// keeps inner empty segments ("a//b" gives [a, "", b]), and "/" gives [""], so route's
		// s.get(0) always exists.
		if (raw.startsWith("/")) {
			raw = raw.substring(1);
		}
		if (raw.endsWith("/")) {
			raw = raw.substring(0, raw.length() - 1);
		}
		List<String> segs = new ArrayList<String>();
		for (String s : raw.split("/", -1)) {
			// URLDecoder also turns '+' into a space.
			segs.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
		}
		return segs;
	}

	/**
	 * Splits a query or form body into decoded pairs; null gives an empty map, a pair with no '='
	 * or with an empty key is skipped, and a repeated key keeps its last value.
	 */
	private static Map<String, String> pairs(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null) {
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}

	private static Object route(HttpExchange ex, List<String> s, String query) throws IOException, JSONException {
		String first = s.get(0);
		// Any path under /img/ gets the same image.
		if (first.equals("img") && s.size() > 1) {
			return sPng;
		}
		if (first.equals("appdownload.php")) {
			// An unknown or missing application_id gives null and so a 404.
			JSONObject game = find("games", "AppID", pairs(query).get("application_id"));
			return game == null ? null : game.toString().getBytes(StandardCharsets.UTF_8);
		}
		if (s.size() < 2) {
			return null;
		}
		String r = first + "/" + s.get(1);
		if (r.equals("member/updatepwd")) {
			// Only a POST with a form body reaches updatePwd; any other method gets a 404.
			return "POST".equals(ex.getRequestMethod()) ? updatePwd(pairs(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))) : null;
		}
		if (r.equals("hyd/hot") && s.size() > 2) {
			if (s.get(2).equals("news")) {
				// Every headline article, newest first, in one page: page 1 with limit
				// Integer.MAX_VALUE, which slice handles in long arithmetic.
				return listOf(articles("headline", null, null), ARTICLE, 1, Integer.MAX_VALUE);
			}
			return s.get(2).equals("pic") ? new JSONObject().put("data", sData.getJSONArray("pics")) : null;
		}
		Map<String, String> p = new HashMap<String, String>();
		// Segments after the first two pair up as key and value, and an odd last segment is
		// dropped. Example: /content/list/page/2/limit/5/channel/guide gives r "content/list" and
		// {page=2, limit=5, channel=guide}.
		for (int i = 2; i + 1 < s.size(); i += 2) {
			p.put(s.get(i), s.get(i + 1));
		}
		switch (r) {
		case "content/list":
			// Without a channel segment, the articles of all channels are listed.
			return listOf(articles(p.get("channel"), null, null), ARTICLE, page(p), limit(p));
		case "content/search":
			return listOf(articles(null, p.get("keyword"), null), ARTICLE, page(p), limit(p));
		case "content/taglist":
			return listOf(articles(p.get("channel"), null, p.get("tagname")), ARTICLE, page(p), limit(p));
		case "content/articledetail": {
			// An unknown id answers status false, not a 404.
			JSONObject a = find("articles", "contentid", p.get("contentid"));
			if (a == null) {
				return new JSONObject().put("status", false);
			}
			return new JSONObject().put("status", true).put("data",
					pick(a, "contentid", "title", "published", "comments", "content", "editor", "relatedappname"));
		}
		case "app/list": {
			List<JSONObject> games = new ArrayList<JSONObject>();
			String kw = p.get("name");
			for (JSONObject g : all("games")) {
				// A case-sensitive substring match on AppName; with no name, every game is listed.
				if (kw == null || g.getString("AppName").contains(kw)) {
					games.add(g);
				}
			}
			return gameList(games, null, page(p), limit(p));
		}
		case "app/toplist": {
			List<JSONObject> games = all("games");
			// all builds a fresh list, so sorting never reorders sData. Games with the most
			// downloads come first, a missing count counts as 0, and ties keep file order because
			// List.sort is stable.
			games.sort((a, b) -> Long.compare(b.optLong("AppDownloadCount"), a.optLong("AppDownloadCount")));
			return gameList(games, new String[] { "AppID", "AppICON", "AppName" }, page(p), limit(p));
		}
		case "app/getselect": {
			// An unknown uid gives an empty list and so status "false".
			User u = user(p.get("uid"));
			List<JSONObject> games = new ArrayList<JSONObject>();
			if (u != null) {
				for (String id : u.follows) {
					games.add(find("games", "AppID", id));
				}
			}
			return gameList(games, null, page(p), limit(p));
		}
		case "app/saveselect":
		case "app/cannelselect": {
			User u = user(p.get("uid"));
			// appids is comma-separated. Every id is checked before anything changes, so one
			// unknown id leaves the follows untouched and answers plain-text "false".
			String[] ids = p.containsKey("appids") ? p.get("appids").split(",") : new String[0];
			if (u == null || ids.length == 0) {
				return "false";
			}
			for (String id : ids) {
				if (find("games", "AppID", id.trim()) == null) {
					return "false";
				}
			}
			for (String id : ids) {
				if (r.equals("app/saveselect")) {
					// follows is a LinkedHashSet, so following a game twice keeps one entry in its
					// first place; removing an id that is not followed still answers "true".
					u.follows.add(id.trim());
				} else {
					u.follows.remove(id.trim());
				}
			}
			return "true";
		}
		case "fahao/listcard":
			return listCards(p.get("name"), page(p), limit(p));
		case "fahao/showcard": {
			JSONObject c = find("cards", "id", p.get("id"));
			// An unknown card id gives a 404.
			return c == null ? null : new JSONObject().put("data", c);
		}
		case "rollpic/list":
			return new JSONObject().put("data", sData.getJSONArray("rollpics"));
		case "fahao/lscardno": {
			JSONArray data = new JSONArray();
			List<String[]> mine = new ArrayList<String[]>();
			for (String[] c : sClaims) {
				if (c[0].equals(p.get("uid"))) {
					mine.add(c);
				}
			}
			// This uid's claims in claim order, paged as in slice; page 0 with limit 10 gives from
			// -10, so the loop yields nothing.
			int from = (page(p) - 1) * limit(p);
			for (int i = Math.max(from, 0); i < mine.size() && i < from + limit(p); i++) {
				JSONObject info = pick(find("cards", "id", mine.get(i)[1]), CARD);
				info.remove("leftNum"); // a claimed card carries no remaining count
				data.put(new JSONObject().put("serial_no", mine.get(i)[2]).put("cardinfo", info));
			}
			return new JSONObject().put("data", data);
		}
		case "fahao/getcard":
			// user(null) finds no one, so a missing uid is refused with -1.
			return getCard(p.get("id"), user(p.get("uid")));
		case "user/register":
			return register(p.get("username"), p.get("password"), p.get("email"));
		case "member/login": {
			// -1 means an unknown name and -2 a wrong password or a user with none; on success,
			// status carries the uid.
			User u = byName(p.get("username"));
			if (u == null) {
				return new JSONObject().put("status", "-1");
			}
			// The password is compared ignoring case, so an MD5 hex matches whether it is sent in
			// upper or lower case.
			if (u.password.isEmpty() || !u.password.equalsIgnoreCase(p.get("password"))) {
				return new JSONObject().put("status", "-2");
			}
			return new JSONObject().put("status", u.uid).put("data", new JSONObject().put("uid", u.uid)
					.put("username", u.username).put("password", u.password).put("avatar", u.avatar)
					.put("credit", String.valueOf(u.credit)));
		}
		case "member/thirdparty": {
			// The first sign-in with a given type and outside id creates a user named type_id with
			// an empty password and email; later sign-ins return that user with its current
			// credit.
			String key = p.get("type") + ":" + p.get("sina_uid");
			User u = sOutside.get(key);
			if (u == null) {
				u = addUser(p.get("type") + "_" + p.get("sina_uid"), "", "", "other");
				sOutside.put(key, u);
			}
			return new JSONObject().put("data", new JSONObject().put("uid", u.uid).put("credit", String.valueOf(u.credit)));
		}
		case "member/signdecide":
		case "member/sign": {
			User u = user(p.get("uid"));
			if (u == null) {
				// An unknown uid answers status "false" for both paths.
				return new JSONObject().put("status", "false");
			}
			// Today's date in the JVM's default time zone, so a user can sign in once per calendar
			// day.
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			boolean signed = today.equals(u.signDate);
			if (r.equals("member/signdecide")) {
				// For signdecide, state "0" means already signed today and "1" means not yet.
				return new JSONObject().put("status", "true").put("state", signed ? "0" : "1");
			}
			// For sign, state "0" is a new sign-in that adds signCredit and "1" means already
			// signed, with no credit added: the opposite of signdecide's codes. Example: the first
			// sign today gives "0", the second gives "1".
			if (!signed) {
				u.signDate = today;
				u.credit += sData.getInt("signCredit");
			}
			return new JSONObject().put("status", "true").put("state", signed ? "1" : "0");
		}
		default:
			return null;
		}
	}

	/** 空段（如游客的空 uid）被 HTTP 客户端并掉后，后面的键值错位：缺的页码、条数取默认值 */
	private static int page(Map<String, String> p) {
		// A value that is not a number throws NumberFormatException, which handle answers with a
		// 404.
		return p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
	}

	private static int limit(Map<String, String> p) {
		// Ten per page when limit is missing.
		return p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : 10;
	}

	/**
	 * A new list on each call, but over the same objects as sData, so changes made to them, such
	 * as getCard's leftNum, last until reset.
	 */
	private static List<JSONObject> all(String key) throws JSONException {
		JSONArray a = sData.getJSONArray(key);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			list.add(a.getJSONObject(i));
		}
		return list;
	}

	private static JSONObject find(String key, String field, String value) throws JSONException {
		for (JSONObject o : all(key)) {
			// A null value never matches; an object without the field throws JSONException, which
			// handle answers with a 404.
			if (o.getString(field).equals(value)) {
				return o;
			}
		}
		return null;
	}

	/**
	 * Copies the named fields; a missing one throws JSONException.
	 */
	private static JSONObject pick(JSONObject o, String... fields) throws JSONException {
		JSONObject r = new JSONObject();
		for (String f : fields) {
			r.put(f, o.get(f));
		}
		return r;
	}

	private static JSONArray slice(List<JSONObject> items, String[] fields, int page, int limit) throws JSONException {
		JSONArray a = new JSONArray();
		// page is 1-based, and from is a long so page times limit cannot overflow; page 2 with
		// limit 5 gives items 5 to 9. A page below 1 starts at 0 but keeps the end at from +
		// limit, so page 0 is empty, as is any limit of 0 or less.
		long from = (long) (page - 1) * limit;
		for (long i = Math.max(from, 0); i < items.size() && i < from + limit; i++) {
			JSONObject o = items.get((int) i);
			// A null fields keeps the whole object.
			a.put(fields == null ? o : pick(o, fields));
		}
		return a;
	}

	private static JSONObject listOf(List<JSONObject> items, String[] fields, int page, int limit) throws JSONException {
		return new JSONObject().put("data", slice(items, fields, page, limit));
	}

	private static JSONObject gameList(List<JSONObject> games, String[] fields, int page, int limit) throws JSONException {
		JSONArray a = slice(games, fields, page, limit);
		// status is "true" only when this page holds at least one game.
		return new JSONObject().put("status", a.length() > 0 ? "true" : "false").put("data", a);
	}

	/** 按频道、关键字（标题或摘要）或标签筛选文章，新的在前。 */
	private static List<JSONObject> articles(String channel, String keyword, String tag) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : all("articles")) {
			if (channel != null && !channel.equals(a.getString("channel"))) {
				continue;
			}
			if (keyword != null && !a.getString("title").contains(keyword) && !a.getString("description").contains(keyword)) {
				continue;
			}
			// Looks for the tag in quotes in the array's JSON text, so "rpg" matches an entry
			// "rpg" but not "rpgs".
			if (tag != null && !a.getJSONArray("tags").toString().contains("\"" + tag + "\"")) {
				continue;
			}
			list.add(a);
		}
		// A missing published counts as 0, and ties keep file order.
		list.sort((x, y) -> Long.compare(y.optLong("published"), x.optLong("published")));
		return list;
	}

	private static JSONObject listCards(String name, int page, int limit) throws JSONException {
		// The three category names map to types 1 to 3. Any other name is a substring search over
		// card_name and gamename, and a missing name throws and gets a 404.
		int type = "礼包".equals(name) ? 1 : "激活码".equals(name) ? 2 : "新手卡".equals(name) ? 3 : 0;
		List<JSONObject> cards = new ArrayList<JSONObject>();
		for (JSONObject c : all("cards")) {
			if (type != 0 ? c.getInt("type") == type
					: c.getString("card_name").contains(name) || c.getString("gamename").contains(name)) {
				cards.add(c);
			}
		}
		JSONArray a = slice(cards, CARD, page, limit);
		// status is "1" when the page holds cards, else "0".
		return new JSONObject().put("status", a.length() > 0 ? "1" : "0").put("data", a);
	}

	private static JSONObject getCard(String id, User u) throws JSONException {
		JSONObject c = find("cards", "id", id);
		String refusal = null;
		// The checks run in this order and the first one that fails answers, so a user who lacks
		// credit for a card already claimed gets -3, not -4.
		if (u == null) {
			refusal = "-1";
		} else if (c == null || c.getInt("leftNum") <= 0) {
			refusal = "-2";
		} else if (u.credit < c.getInt("credit")) {
			refusal = "-3";
		} else {
			for (String[] claim : sClaims) {
				if (claim[0].equals(u.uid) && claim[1].equals(id)) {
					refusal = "-4";
				}
			}
		}
		if (refusal != null) {
			return new JSONObject().put("status", refusal);
		}
		// Changes the card object inside sData, so the lower stock lasts until reset.
		c.put("leftNum", c.getInt("leftNum") - 1);
		u.credit -= c.getInt("credit");
		// The serial is HYD, the card id, the uid padded to four digits and the claim counter
		// padded to six: the third claim, made by uid 3 for card 7, gives HYD70003000003.
		String serial = String.format("HYD%s%04d%06d", id, Integer.parseInt(u.uid), ++sSerial);
		sClaims.add(new String[] { u.uid, id, serial });
		return new JSONObject().put("status", "1").put("data",
				new JSONObject().put("serial_no", serial).put("credit", String.valueOf(u.credit)));
	}

	private static JSONObject register(String name, String password, String email) throws JSONException {
		String code = null;
		// Codes in order: -1 the name is not 3 to 15 letters, digits, underscores or Chinese
		// characters; -2 the name holds a forbidden word, ignoring case; -3 the name is taken; -4
		// the email is malformed; -5 its domain is refused; -6 the email is already used, ignoring
		// case. Otherwise status is the new uid.
		if (name == null || !name.matches("[A-Za-z0-9_\\u4e00-\\u9fa5]{3,15}")) {
			code = "-1";
		} else if (contains(sData.getJSONArray("forbiddenWords"), name.toLowerCase())) {
			code = "-2";
		} else if (byName(name) != null) {
			code = "-3";
		} else if (email == null || !email.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}")) {
			code = "-4";
		} else if (domainRefused(email.substring(email.indexOf('@') + 1).toLowerCase())) {
			code = "-5";
		} else {
			for (User u : sUsers) {
				if (u.email.equalsIgnoreCase(email)) {
					code = "-6";
				}
			}
		}
		if (code == null) {
			// Stored as the MD5 hex of the password; a missing password is hashed as "".
			code = addUser(name, md5(password == null ? "" : password), email, "telvelor").uid;
		}
		return new JSONObject().put("status", code);
	}

	private static boolean contains(JSONArray words, String s) throws JSONException {
		for (int i = 0; i < words.length(); i++) {
			// s arrives lowercased, so lowering each word makes the test ignore case: "AbcBad" is
			// refused by the word "bad".
			if (s.contains(words.getString(i).toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	private static boolean domainRefused(String domain) throws JSONException {
		JSONArray d = sData.getJSONArray("refusedDomains");
		for (int i = 0; i < d.length(); i++) {
			// An exact match on the lowercased domain, so entries in the file take effect only if
			// they are lowercase.
			if (domain.equals(d.getString(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Answers "01" for an unknown user, a missing field, a user with no password or a wrong old
	 * password; "09" when the new password equals the old; "00" after storing the new MD5 hex.
	 */
	private static JSONObject updatePwd(Map<String, String> form) throws JSONException {
		User u = user(form.get("uid"));
		String old = form.get("oldpwd"), now = form.get("newpwd");
		// Compares the md5 output with case, so it matches only a lowercase MD5 hex in the store,
		// unlike member/login, which ignores case.
		if (u == null || old == null || now == null || u.password.isEmpty() || !u.password.equals(md5(old))) {
			return new JSONObject().put("code", "01");
		}
		if (now.equals(old)) {
			return new JSONObject().put("code", "09");
		}
		u.password = md5(now);
		return new JSONObject().put("code", "00");
	}

	private static User addUser(String name, String password, String email, String type) throws JSONException {
		User u = new User();
		// Uids run 1, 2, 3 in creation order and stay unique until reset.
		u.uid = String.valueOf(sUsers.size() + 1);
		u.username = name;
		u.password = password;
		u.email = email;
		u.type = type;
		// Points at this server's own /img/ path, which serves sPng.
		u.avatar = "http://rest.appnews.example/img/avatar.png";
		u.credit = sData.getInt("startCredit");
		sUsers.add(u);
		return u;
	}

	/**
	 * A linear search by uid; a null or unknown uid gives null.
	 */
	private static User user(String uid) {
		for (User u : sUsers) {
			if (u.uid.equals(uid)) {
				return u;
			}
		}
		return null;
	}

	private static User byName(String name) {
		for (User u : sUsers) {
			// An exact, case-sensitive name match.
			if (u.username.equals(name)) {
				return u;
			}
		}
		return null;
	}

	/**
	 * Gives the lowercase 32-digit hex MD5 of the UTF-8 bytes.
	 */
	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
