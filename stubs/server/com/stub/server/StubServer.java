// Stand-in for the app's server (and for the Weibo sign-in token exchange), run on this machine.
package com.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers every call of com.http.HttpUtil from state kept while it runs, seeded afresh from
 * stubs/server/seed.json (relative to the project root) at each start. Replies are
 * {"code":200,"msg":"ok","data":...}; on failure code is not 200 and msg says why, and a call
 * that needs a token and has a bad one answers code 13. Keys inside data are those of
 * com.jalretix.WebContentMap. Dates are Unix seconds. Images named by the seed are served as
 * solid-colour PNGs.
 */
public class StubServer {
	static final String SEED = "stubs/server/seed.json";
	static final String CONFIG = "src/main/res/values/config.xml";
	static final int ARTICLES_PER_PAGE = 5;
	static final int COMMENTS_PER_PAGE = 10;

	/** A failed call: its code and message go into the reply. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private final HttpServer mServer;
	private final String mBase;
	private final JSONObject mSeed;
	private final List<JSONObject> mUsers = new ArrayList<>();
	private final List<JSONObject> mArticles = new ArrayList<>();
	private final List<JSONObject> mComments = new ArrayList<>();
	private final Map<String, JSONObject> mTokens = new HashMap<>();
	/** uid -> tids, in the order added */
	private final Map<String, LinkedHashSet<String>> mFavs = new HashMap<>();
	/** cid -> uids that liked it */
	private final Map<String, Set<String>> mCommentLikers = new HashMap<>();
	private final List<JSONObject> mFeedback = new ArrayList<>();
	/** device info as sent, each with the device's ANDROID_ID "did" when it has one */
	private final List<JSONObject> mDevices = new ArrayList<>();
	/** image_id -> uploaded bytes */
	private final Map<Integer, byte[]> mUploads = new HashMap<>();
	/** Weibo sign-in code -> access token */
	private final Map<String, String> mSinaTokens = new HashMap<>();
	/** image paths the seed names */
	private final Set<String> mImages = new HashSet<>();
	private int mNextId = 100;

	private StubServer(int port) throws Exception {
		String seed = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
		mSeed = new JSONObject(seed);
		addAll(mUsers, mSeed.getJSONArray("users"));
		addAll(mArticles, mSeed.getJSONArray("articles"));
		addAll(mComments, mSeed.getJSONArray("comments"));
		Matcher m = Pattern.compile("/img/[\\w.-]+\\.png").matcher(seed);
		while (m.find()) {
			mImages.add(m.group());
		}
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		mServer.createContext("/", this::handle);
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
		mServer.start();
	}

	/**
	 * Starts a server with fresh state on the port (0 takes a free one).
	 */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		mServer.stop(0);
	}

	/** The device and phone info received, oldest first. */
	public synchronized List<JSONObject> devices() {
		return new ArrayList<>(mDevices);
	}

	/** The feedback received, oldest first. */
	public synchronized List<JSONObject> feedback() {
		return new ArrayList<>(mFeedback);
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	/**
	 * The port of server_url in config.xml.
	 */
	public static int configuredPort() throws IOException {
		String config = new String(Files.readAllBytes(Paths.get(CONFIG)), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("\"server_url\"[^>]*>http://127\\.0\\.0\\.1:(\\d+)/").matcher(config);
		if (!m.find()) {
			throw new IllegalStateException("no server_url on 127.0.0.1 in " + CONFIG);
		}
		return Integer.parseInt(m.group(1));
	}

	/**
	 * Runs on the port given, or else on the one of server_url in config.xml.
	 */
	public static void main(String[] args) throws Exception {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : configuredPort());
		System.out.println("Stub server on " + server.mBase + "/");
	}

	private static void addAll(List<JSONObject> list, JSONArray array) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
	}

	// Transport

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			p.putAll(parse(new String(body, StandardCharsets.UTF_8)));
		}
		try {
			if (path.startsWith("/img/") || path.startsWith("/upload/") || path.startsWith("/download/")) {
				file(ex, path);
				return;
			}
			Object reply;
			try {
				reply = answer(path.substring(1), p, body);
			} catch (Fail f) {
				reply = new JSONObject().put("code", f.code).put("msg", f.getMessage());
			}
			if (reply == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> map = new HashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/**
	 * A named placeholder image, an uploaded image or the update package.
	 */
	private void file(HttpExchange ex, String path) throws Exception {
		if (mImages.contains(path)) {
			send(ex, 200, "image/png", png(path));
		} else if (path.startsWith("/upload/") && mUploads.containsKey(uploadId(path))) {
			send(ex, 200, "image/png", mUploads.get(uploadId(path)));
		} else if (path.equals(mSeed.getJSONObject("version").getString("download_url"))) {
			send(ex, 200, "application/vnd.android.package-archive",
					("update package " + path).getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Integer uploadId(String path) {
		String name = path.substring("/upload/".length()).replace(".png", "");
		return name.matches("\\d+") ? Integer.valueOf(name) : null;
	}

	/**
	 * A 320x200 PNG of one colour picked from the path.
	 */
	private static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// Replies

	private static JSONObject ok(Object data) throws Exception {
		JSONObject reply = new JSONObject().put("code", 200).put("msg", "ok");
		return data == null ? reply : reply.put("data", data);
	}

	/**
	 * The envelope for a call, or null for an unknown path.
	 */
	private Object answer(String path, Map<String, String> p, byte[] body) throws Exception {
		switch (path) {
		case "guide":
			return ok(slides(mSeed.getJSONArray("guide")));
		case "slide":
			return ok(slides(mSeed.getJSONArray("slides")));
		case "startimg":
			return ok(new JSONObject().put("img", url(mSeed.getString("start_img"))));
		case "columns": {
			JSONArray list = new JSONArray();
			JSONArray columns = mSeed.getJSONArray("columns");
			for (int i = 0; i < columns.length(); i++) {
				JSONObject c = columns.getJSONObject(i);
				list.put(new JSONObject().put("pid", c.getString("pid")).put("pname", c.getString("pname"))
						.put("summary", c.getString("summary")).put("icon", url(c.getString("icon"))));
			}
			return ok(list);
		}
		case "articles":
			return ok(feed(p));
		case "article": {
			JSONObject a = article(p.get("tid"));
			a.put("views", a.getInt("views") + 1);
			return ok(detail(a));
		}
		case "laud": {
			JSONObject a = article(p.get("tid"));
			a.put("like", a.getInt("like") + 1);
			return ok(new JSONObject().put("like", a.getInt("like")));
		}
		case "fav/add": {
			JSONObject u = user(p, true);
			String tid = article(p.get("tid")).getString("tid");
			if (!favs(u).add(tid)) {
				throw new Fail(1, "已经收藏过了");
			}
			return ok(null);
		}
		case "fav/del": {
			JSONObject u = user(p, true);
			if (!favs(u).remove(p.get("tid"))) {
				throw new Fail(1, "尚未收藏");
			}
			return ok(null);
		}
		case "fav/list": {
			List<JSONObject> list = new ArrayList<>();
			for (String tid : favs(user(p, true))) {
				list.add(0, article(tid));
			}
			return ok(articlePage(list, page(p), "collectlist"));
		}
		case "comments": {
			String tid = article(p.get("tid")).getString("tid");
			List<JSONObject> list = comments(c -> c.optString("tid").equals(tid));
			int page = page(p);
			JSONArray items = new JSONArray();
			for (int i = (page - 1) * COMMENTS_PER_PAGE; i < Math.min(list.size(), page * COMMENTS_PER_PAGE); i++) {
				items.put(comment(list.get(i)));
			}
			return ok(new JSONObject().put("comlist", items).put("total", pages(list.size(), COMMENTS_PER_PAGE)));
		}
		case "comment":
			return ok(postComment(user(p, true), p));
		case "comment/laud": {
			JSONObject c = commentById(p.get("cid"));
			JSONObject u = user(p, false);
			if (u != null && !mCommentLikers.computeIfAbsent(c.getString("cid"), k -> new HashSet<>())
					.add(u.getString("uid"))) {
				throw new Fail(1, "已经赞过了");
			}
			c.put("likes", c.getInt("likes") + 1);
			return ok(new JSONObject().put("likes", c.getInt("likes")));
		}
		case "comments/sent": {
			String uid = user(p, true).getString("uid");
			return ok(commentList(comments(c -> c.optString("uid").equals(uid)), page(p), false));
		}
		case "comments/received":
			return ok(commentList(received(user(p, true)), page(p), true));
		case "msg": {
			JSONObject u = user(p, true);
			int unread = 0;
			for (JSONObject c : received(u)) {
				unread += c.optBoolean("read") ? 0 : 1;
			}
			String uid = u.getString("uid");
			return ok(new JSONObject().put("comment", unread)
					.put("reply", comments(c -> c.optString("uid").equals(uid)).size()));
		}
		case "feedback":
			mFeedback.add(new JSONObject().put("did", p.get("did")).put("detail", required(p, "detail"))
					.put("date", now()));
			return ok(null);
		case "device":
			mDevices.add(new JSONObject(p));
			return ok(null);
		case "login": {
			JSONObject u = userByName(p.get("name"));
			if (u == null || !u.getString("pwd").equals(p.get("pwd"))) {
				throw new Fail(1, "用户名或密码错误");
			}
			return ok(login(u));
		}
		case "register": {
			String name = required(p, "name");
			if (userByName(name) != null) {
				throw new Fail(1, "用户名已被注册");
			}
			return ok(login(newUser(name, required(p, "pwd"), required(p, "email"))));
		}
		case "oauth2/access_token": {
			// The Weibo token exchange: its own reply shape, no envelope.
			String code = required(p, "code");
			String token = mSinaTokens.computeIfAbsent(code, k -> "sina-" + UUID.randomUUID());
			// expires_in is always 86400, and uid is a hex hash of the token rather than a Weibo
			// account id as in Weibo's reply.
			return new JSONObject().put("access_token", token).put("expires_in", 86400)
					.put("uid", Integer.toHexString(token.hashCode()));
		}
		case "thirdlogin": {
			JSONObject u = userBySina(required(p, "token"));
			if (u == null) {
				throw new Fail(1, "该微博帐号尚未绑定");
			}
			return ok(login(u));
		}
		case "thirdreg": {
			String token = required(p, "token");
			JSONObject u = userBySina(token);
			if (u == null) {
				u = newUser(null, UUID.randomUUID().toString(), "").put("sina", token);
			}
			return ok(login(u));
		}
		case "upload": {
			user(p, true);
			if (body.length == 0) {
				throw new Fail(1, "没有收到图片");
			}
			int id = mNextId++;
			mUploads.put(id, body);
			return ok(image(id));
		}
		case "user/avatar": {
			JSONObject u = user(p, true);
			Integer id = Integer.valueOf(required(p, "image_id"));
			if (!mUploads.containsKey(id)) {
				throw new Fail(1, "图片不存在");
			}
			u.put("avatar", "/upload/" + id + ".png");
			return ok(image(id));
		}
		case "version": {
			JSONObject v = mSeed.getJSONObject("version");
			return ok(new JSONObject().put("version_code", v.getInt("version_code"))
					.put("version_name", v.getString("version_name"))
					.put("download_url", url(v.getString("download_url"))));
		}
		case "about": {
			JSONObject a = mSeed.getJSONObject("about");
			return ok(new JSONObject().put("offical_info", a.getString("offical_info"))
					.put("offical_url", url(a.getString("offical_url"))).put("icon_path", url(a.getString("icon_path"))));
		}
		default:
			return null;
		}
	}

	// State lookups

	private String url(String path) {
		return path.startsWith("/") ? mBase + path : path;
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static String required(Map<String, String> p, String key) {
		String value = p.get(key);
		if (value == null || value.trim().isEmpty()) {
			throw new Fail(1, "缺少参数 " + key);
		}
		return value;
	}

	private static int page(Map<String, String> p) {
		String page = p.get("page");
		return page == null ? 1 : Math.max(1, Integer.parseInt(page));
	}

	private static int pages(int count, int perPage) {
		return Math.max(1, (count + perPage - 1) / perPage);
	}

	/**
	 * The user of the token; without a token null, or code 13 when required. An unknown token is
	 * code 13.
	 */
	private JSONObject user(Map<String, String> p, boolean required) {
		String token = p.get("token");
		if (token == null || token.isEmpty()) {
			if (required) {
				throw new Fail(13, "请先登录");
			}
			return null;
		}
		JSONObject u = mTokens.get(token);
		if (u == null) {
			throw new Fail(13, "登录已失效，请重新登录");
		}
		return u;
	}

	private JSONObject userByName(String name) throws Exception {
		for (JSONObject u : mUsers) {
			if (u.getString("uname").equals(name)) {
				return u;
			}
		}
		return null;
	}

	private JSONObject userById(String uid) throws Exception {
		for (JSONObject u : mUsers) {
			if (u.getString("uid").equals(uid)) {
				return u;
			}
		}
		throw new IllegalStateException("no user " + uid);
	}

	private JSONObject userBySina(String token) {
		for (JSONObject u : mUsers) {
			if (token.equals(u.optString("sina"))) {
				return u;
			}
		}
		return null;
	}

	/**
	 * A new user; a Weibo user (name null) is named after the uid.
	 */
	private JSONObject newUser(String name, String pwd, String email) throws Exception {
		String uid = String.valueOf(mNextId++);
		JSONObject u = new JSONObject().put("uid", uid).put("uname", name == null ? "微博用户" + uid : name).put("pwd", pwd)
				.put("email", email).put("sign", "").put("avatar", mSeed.getString("default_avatar"));
		mUsers.add(u);
		return u;
	}

	/**
	 * A new token for the user, and the user as LoginRegistResolve reads it.
	 */
	private JSONObject login(JSONObject u) throws Exception {
		String token = UUID.randomUUID().toString();
		mTokens.put(token, u);
		return new JSONObject().put("userinfo", new JSONObject().put("uid", u.getString("uid"))
				.put("uname", u.getString("uname")).put("avatar", url(u.getString("avatar")))
				.put("email", u.getString("email")).put("sign", u.getString("sign")).put("token", token));
	}

	private LinkedHashSet<String> favs(JSONObject u) throws Exception {
		return mFavs.computeIfAbsent(u.getString("uid"), k -> new LinkedHashSet<>());
	}

	private JSONObject article(String tid) throws Exception {
		for (JSONObject a : mArticles) {
			if (a.getString("tid").equals(tid)) {
				return a;
			}
		}
		throw new Fail(1, "文章不存在");
	}

	private JSONObject commentById(String cid) {
		for (JSONObject c : mComments) {
			if (c.optString("cid").equals(cid)) {
				return c;
			}
		}
		throw new Fail(1, "评论不存在");
	}

	/**
	 * The comments that match, newest first.
	 */
	private List<JSONObject> comments(Predicate<JSONObject> match) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject c : mComments) {
			if (match.test(c)) {
				list.add(0, c);
			}
		}
		return list;
	}

	/**
	 * Replies by others quoting the user's comments, newest first.
	 */
	private List<JSONObject> received(JSONObject u) throws Exception {
		String uid = u.getString("uid");
		return comments(c -> c.has("quote") && !c.optString("uid").equals(uid)
				&& commentById(c.optString("quote")).optString("uid").equals(uid));
	}

	// Building replies

	private JSONArray slides(JSONArray seed) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < seed.length(); i++) {
			JSONObject s = seed.getJSONObject(i);
			list.put(new JSONObject().put("tid", s.optString("tid")).put("path", url(s.getString("path")))
					.put("desc", s.getString("desc")));
		}
		return list;
	}

	/**
	 * A page of articles, newest first: all those up to "time", or those of column "pid".
	 */
	private JSONObject feed(Map<String, String> p) throws Exception {
		String pid = p.get("pid");
		String time = p.get("time");
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject a : mArticles) {
			if ((pid == null || a.getString("pid").equals(pid))
					&& (time == null || Long.parseLong(a.getString("date")) <= Long.parseLong(time))) {
				list.add(a);
			}
		}
		list.sort((a, b) -> Long.compare(Long.parseLong(b.optString("date")), Long.parseLong(a.optString("date"))));
		return articlePage(list, page(p), "artlist");
	}

	private JSONObject articlePage(List<JSONObject> list, int page, String key) throws Exception {
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * ARTICLES_PER_PAGE; i < Math.min(list.size(), page * ARTICLES_PER_PAGE); i++) {
			items.put(summary(list.get(i)));
		}
		return new JSONObject().put(key, items).put("pages", pages(list.size(), ARTICLES_PER_PAGE));
	}

	private String columnName(String pid) throws Exception {
		JSONArray columns = mSeed.getJSONArray("columns");
		for (int i = 0; i < columns.length(); i++) {
			if (columns.getJSONObject(i).getString("pid").equals(pid)) {
				return columns.getJSONObject(i).getString("pname");
			}
		}
		return "";
	}

	private int replyCount(String tid) {
		return comments(c -> c.optString("tid").equals(tid)).size();
	}

	/**
	 * An article as a feed row (WebSummaryMode).
	 */
	private JSONObject summary(JSONObject a) throws Exception {
		String tid = a.getString("tid");
		return new JSONObject().put("tid", tid).put("uid", a.getString("uid"))
				.put("uname", userById(a.getString("uid")).getString("uname")).put("title", a.getString("title"))
				.put("summary", a.getString("summary")).put("date", a.getString("date"))
				.put("cover", url(a.getString("cover"))).put("reply", replyCount(tid)).put("like", a.getInt("like"))
				.put("tag", a.getJSONArray("tags")).put("column_name", columnName(a.getString("pid")));
	}

	/**
	 * An article with its HTML (ArticleDetailMode); image sources become the server's URLs.
	 */
	private JSONObject detail(JSONObject a) throws Exception {
		String tid = a.getString("tid");
		JSONObject author = userById(a.getString("uid"));
		JSONArray tags = a.getJSONArray("tags");
		return new JSONObject().put("tid", tid).put("uid", a.getString("uid"))
				.put("uname", author.getString("uname")).put("avatar", url(author.getString("avatar")))
				.put("title", a.getString("title")).put("summary", a.getString("summary"))
				.put("date", a.getString("date"))
				.put("detail", a.getString("detail").replace("src=\"/", "src=\"" + mBase + "/"))
				.put("reply", replyCount(tid)).put("like", a.getInt("like")).put("views", a.getInt("views"))
				.put("cover", url(a.getString("cover"))).put("source", a.getString("source"))
				.put("allow_comment", 1).put("author", a.getString("author"))
				.put("tag", tags.join(",").replace("\"", ""));
	}

	/**
	 * A comment (CommentItemMode); quot is {} when nothing is quoted.
	 */
	private JSONObject comment(JSONObject c) throws Exception {
		JSONObject u = userById(c.getString("uid"));
		JSONObject quot = new JSONObject();
		if (c.has("quote")) {
			JSONObject q = commentById(c.getString("quote"));
			quot.put("uname", userById(q.getString("uid")).getString("uname")).put("date", q.getString("date"))
					.put("detail", q.getString("detail")).put("title", article(q.getString("tid")).getString("title"));
		}
		return new JSONObject().put("cid", c.getString("cid")).put("tid", c.getString("tid"))
				.put("uid", u.getString("uid")).put("uname", u.getString("uname")).put("avatar", url(u.getString("avatar")))
				.put("title", article(c.getString("tid")).getString("title")).put("date", c.getString("date"))
				.put("detail", c.getString("detail")).put("likes", c.getInt("likes")).put("quot", quot);
	}

	/**
	 * A page of a user's comment list; marks the received replies on it as read.
	 */
	private JSONObject commentList(List<JSONObject> list, int page, boolean markRead) throws Exception {
		JSONArray items = new JSONArray();
		for (JSONObject c : list.subList(Math.min(list.size(), (page - 1) * COMMENTS_PER_PAGE),
				Math.min(list.size(), page * COMMENTS_PER_PAGE))) {
			items.put(comment(c));
			if (markRead) {
				c.put("read", true);
			}
		}
		return new JSONObject().put("comlist", items);
	}

	/**
	 * A comment on an article ("type" 1) or a reply quoting comment "cid" ("type" 2).
	 */
	private JSONObject postComment(JSONObject u, Map<String, String> p) throws Exception {
		String tid = article(p.get("tid")).getString("tid");
		JSONObject c = new JSONObject().put("cid", String.valueOf(mNextId++)).put("tid", tid)
				.put("uid", u.getString("uid")).put("date", now()).put("detail", required(p, "detail")).put("likes", 0);
		if ("2".equals(p.get("type"))) {
			JSONObject q = commentById(p.get("cid"));
			if (!q.getString("tid").equals(tid)) {
				throw new Fail(1, "评论不存在");
			}
			c.put("quote", q.getString("cid"));
		}
		mComments.add(c);
		return new JSONObject().put("cid", c.getString("cid"));
	}

	/**
	 * An uploaded image (PostPicMode).
	 */
	private JSONObject image(int id) throws Exception {
		return new JSONObject().put("image_id", id).put("image_name", id + ".png")
				.put("url", mBase + "/upload/" + id + ".png");
	}
}
