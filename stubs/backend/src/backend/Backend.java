// Stand-in for the app's remote backend: a small HTTP server on 127.0.0.1 that answers every URL the app calls, computed from data.json and the request.
package backend;

import com.solvito.util.TripleDES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Backend {
	/** The secure-code salt of Utils.buildSecureCode (and R.string.url_content). */
	static final String SALT = "SECURE_CODE_SALT_PLACEHOLDER";
	/** The consumer id RegisterActivity signs registrations with. */
	static final String CONSUMER_ID = "YOUR_CONSUMER_ID";
	static final int NEWS_PAGE = 20, PAPER_PAGE = 20, SEARCH_PAGE = 10, KEJIAN_PAGE = 10;

	private static HttpServer mServer;
	private static ExecutorService mExecutor;
	private static String mBase;
	private static JSONObject mData;

	/** What the app sent and the server keeps (in memory, reset by stop() and start()). */
	public static final List<JSONObject> users = new ArrayList<>(), feedbacks = new ArrayList<>(),
			orders = new ArrayList<>(), submissions = new ArrayList<>(), plays = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend stand-in listening on " + mBase);
	}

	public static synchronized void start() throws IOException {
		if (mServer != null) {
			return;
		}
		int port = Integer.getInteger("backend.port", 18080);
		mBase = "http://127.0.0.1:" + port;
		try {
			mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			// Another copy of this class (another class loader in the same JVM) may serve the port already.
			HttpURLConnection c = (HttpURLConnection) new URL(mBase + "/recommend.xml").openConnection();
			if (c.getResponseCode() == 200) {
				return;
			}
			throw e;
		}
		try (InputStream in = Backend.class.getResourceAsStream("/data.json")) {
			mData = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			users.clear();
			for (JSONObject u : rows("users")) {
				users.add(new JSONObject(u.toString()));
			}
		} catch (Exception e) {
			throw new IOException("data.json", e);
		}
		feedbacks.clear();
		orders.clear();
		submissions.clear();
		plays.clear();
		mServer.createContext("/", Backend::handle);
		mExecutor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		mServer.setExecutor(mExecutor);
		mServer.start();
	}

	public static synchronized void stop() {
		if (mServer != null) {
			mServer.stop(0);
			mExecutor.shutdownNow();
			mServer = null;
		}
	}

	// ---------------------------------------------------------------- transport

	/** One answer: status, type, body and extra headers. */
	static class Reply {
		int code = 200;
		String type;
		byte[] body;
		Map<String, String> headers = new LinkedHashMap<>();

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	/** A request: the route, the arguments between the route and the signed action, the decrypted query, the body. */
	static class Req {
		String method, route, range;
		List<String> a = new ArrayList<>();
		Map<String, String> q = new LinkedHashMap<>();
		String plain = "";
		byte[] body;

		String a(int i) {
			return i >= 0 && i < a.size() ? a.get(i) : "";
		}

		int n(int i) {
			try {
				return Integer.parseInt(a(i).trim());
			} catch (NumberFormatException e) {
				return Integer.MIN_VALUE;
			}
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			Req req = new Req();
			req.method = ex.getRequestMethod();
			req.range = ex.getRequestHeaders().getFirst("Range");
			req.body = ex.getRequestBody().readAllBytes();
			String[] seg = ex.getRequestURI().getRawPath().substring(1).split("/", -1);
			req.route = seg[0];
			int end = seg.length;
			for (int i = 1; i < seg.length; i++) {
				if ("_android".equals(seg[i])) {
					// <args>/<Action>/_android/<md5(Action + salt)>: the action may differ from the route.
					if (i + 1 >= seg.length || !seg[i + 1].equals(md5(seg[i - 1] + SALT))) {
						r = new Reply(403, "text/plain", "bad signature".getBytes());
						send(ex, r);
						return;
					}
					end = i - 1;
					break;
				}
			}
			for (int i = 1; i < end; i++) {
				req.a.add(URLDecoder.decode(seg[i], "UTF-8"));
			}
			String raw = ex.getRequestURI().getRawQuery();
			if (raw != null && raw.startsWith("q=")) {
				String cipher = raw.substring(2);
				if (cipher.contains("%")) {
					cipher = URLDecoder.decode(cipher, "UTF-8");
				}
				req.plain = TripleDES.keyDecrypt(cipher);
				if (req.plain == null) {
					send(ex, new Reply(400, "text/plain", "bad query".getBytes()));
					return;
				}
				if (req.plain.contains("%")) {
					req.plain = URLDecoder.decode(req.plain, "UTF-8");
				}
				for (String kv : req.plain.split("&")) {
					int eq = kv.indexOf('=');
					if (eq > 0) {
						req.q.put(kv.substring(0, eq), kv.substring(eq + 1));
					}
				}
			}
			synchronized (Backend.class) {
				r = route(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		send(ex, r);
	}

	private static void send(HttpExchange ex, Reply r) throws IOException {
		ex.getResponseHeaders().set("Content-Type", r.type);
		for (Map.Entry<String, String> h : r.headers.entrySet()) {
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		}
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.getResponseHeaders().set("Content-Length", String.valueOf(r.body.length));
		ex.sendResponseHeaders(r.code, head || r.body.length == 0 ? -1 : r.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			if (!head) {
				out.write(r.body);
			}
		}
	}

	/** JSON sent so that URLDecoder on the app side keeps it intact: no raw '+' or '%'. */
	private static Reply json(JSONObject o) {
		String s = o.toString().replace("+", "\\u002b").replace("%", "\\u0025");
		return new Reply(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static Reply notFound() {
		return new Reply(404, "text/plain", "not found".getBytes());
	}

	// ---------------------------------------------------------------- routing table

	private static Reply route(Req r) throws Exception {
		switch (r.route) {
		// start-up data
		case "GetFeedBackContact": return feedBackContact(r);
		case "GetAppTiku": return tikuApps();
		case "recommend.xml": return recommendXml();
		case "update.json": return json(mData.getJSONObject("update"));
		// exam catalogue
		case "GetClass": return catalogue();
		case "GetSignUp": case "GetExam": case "GetResult": return examsOfPhase(r.route);
		case "GetProvinceList": return provinces(r);
		case "GetClassList": return subjects(r);
		case "GetExamDate": return examDate(r);
		case "GetExamInfo": return guide(r);
		// news
		case "GetChildClass": return subTests(r);
		case "GetFocusmaps": return banners(r);
		case "GetArticleList": return newsList(r);
		case "GetArticle": return newsArticle(r);
		case "SearchArticleList": return search(r);
		case "Article": return "getClass".equals(r.q.get("Action")) ? articleCategories(r) : videoArticles(r);
		// mock papers
		case "GetQuestionList": return papers(r);
		case "GetExamQuestions": return paperQuestions(r);
		case "GetQuestionDetail": return questionDetail(r);
		case "SaveScore": return saveScore(r);
		// net school
		case "GetIndex": return combos(r);
		case "GetTaoCans": return taocanPrices(r);
		case "GetDanKes": return dankePrices(r);
		case "SaveOrder2": return saveOrder(r);
		case "GetShiTings": return trialCourses(r);
		case "GetShiTingBanjis": return trialBanjis(r);
		case "GetShiTingJiangyis": return trialLessons(r);
		case "GetMyCourseList": return myCourses(r);
		case "GetMyBanjiList": return myBanjis(r);
		case "GetMyKejianList": return myLessons(r);
		case "SavePlayRecord": return savePlayRecord(r);
		// public courses
		case "PublicCourse": return publicEntries();
		case "OpenClass": return "getbanji".equals(r.q.get("Action")) ? openBanjis(r) : openClasses();
		// account
		case "Login": return login(r);
		case "Register": return register(r);
		case "Feedback": return feedback(r);
		// files
		case "img": return png(r.a(0));
		case "video": return ranged(r, media(r.a(0)), "audio/x-wav");
		case "apk": return ranged(r, apk(r.a(0)), "application/vnd.android.package-archive");
		case "html": return articlePage(r);
		default: return notFound();
		}
	}

	// ---------------------------------------------------------------- data helpers

	private static List<JSONObject> rows(String key) {
		return list(mData.optJSONArray(key));
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	private static JSONObject find(List<JSONObject> rows, String field, Object value) {
		for (JSONObject o : rows) {
			if (String.valueOf(value).equals(o.optString(field))) {
				return o;
			}
		}
		return null;
	}

	private static JSONObject find(String key, String field, Object value) {
		return find(rows(key), field, value);
	}

	private static boolean has(JSONArray a, Object value) {
		for (int i = 0; i < a.length(); i++) {
			if (String.valueOf(value).equals(a.optString(i))) {
				return true;
			}
		}
		return false;
	}

	/** A JSON object from key/value pairs. */
	private static JSONObject o(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	/** {"<name>Result":{"S":"1","Msg":"",…}} */
	private static Reply ok(String name, Object... kv) throws Exception {
		JSONObject in = o(kv);
		in.put("S", "1");
		in.put("Msg", "");
		return json(o(name + "Result", in));
	}

	private static Reply fail(String name, String msg) throws Exception {
		return json(o(name + "Result", o("S", "0", "Msg", msg, "ErrorCode", "1")));
	}

	private static String abs(String path) {
		return path.startsWith("/") ? mBase + path : path;
	}

	private static JSONArray absAll(JSONArray a) {
		JSONArray r = new JSONArray();
		for (int i = 0; a != null && i < a.length(); i++) {
			r.put(abs(a.optString(i)));
		}
		return r;
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		StringBuilder b = new StringBuilder();
		for (byte x : d) {
			b.append(String.format("%02x", x));
		}
		return b.toString();
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	// ---------------------------------------------------------------- start-up data

	private static Reply feedBackContact(Req r) throws Exception {
		String qq = mData.getJSONObject("qqGroup").optString(r.a(0));
		return qq.isEmpty() ? fail("GetFeedBackContact", "没有联系方式") : ok("GetFeedBackContact", "QQ", qq);
	}

	private static Reply tikuApps() throws Exception {
		JSONArray l = new JSONArray();
		for (JSONObject t : rows("tikuApps")) {
			l.put(o("TikuSubjectId", t.getString("id"), "appPackageName", t.getString("package"),
					"downloadUrl", abs(t.getString("apk")), "kaoshibaSubjectId", t.getString("classId"), "name", t.getString("name")));
		}
		return ok("GetAppTiku", "EntityList", l);
	}

	private static Reply recommendXml() {
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Apps>\n");
		for (JSONObject a : rows("recommendApps")) {
			x.append("<App id=\"").append(a.optString("id")).append("\"><AppName>").append(a.optString("name"))
					.append("</AppName><AppSize>").append(a.optString("size")).append("</AppSize><AppIconURL>")
					.append(abs(a.optString("icon"))).append("</AppIconURL><Version>").append(a.optString("version"))
					.append("</Version><DownloadURL>").append(abs(a.optString("apk"))).append("</DownloadURL><PackageName>")
					.append(a.optString("package")).append("</PackageName></App>\n");
		}
		return new Reply(200, "text/xml; charset=utf-8", x.append("</Apps>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- exam catalogue

	private static JSONObject examClass(JSONObject c) throws Exception {
		return o("ClassID", c.getInt("id"), "ClassName", c.getString("name"), "IsWangXiao", c.getInt("wangxiao"),
				"MokaoID", c.getString("mokao"), "ShortName", c.getString("short"));
	}

	private static Reply catalogue() throws Exception {
		JSONArray channels = new JSONArray();
		for (JSONObject ch : rows("channels")) {
			JSONArray l = new JSONArray();
			JSONArray ids = ch.getJSONArray("classes");
			for (int i = 0; i < ids.length(); i++) {
				l.put(examClass(find("classes", "id", ids.get(i))));
			}
			channels.put(o("ChannelID", ch.getInt("id"), "ChannelName", ch.getString("name"), "ClassList", l));
		}
		return ok("GetClass", "ChannelList", channels);
	}

	/** Sign-up (phase 1), coming exams (phase 2, nearest date first) and results (phase 3). */
	private static Reply examsOfPhase(String route) throws Exception {
		int phase = "GetSignUp".equals(route) ? 1 : "GetExam".equals(route) ? 2 : 3;
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : rows("classes")) {
			if (c.getInt("phase") == phase) {
				l.add(c);
			}
		}
		if (phase == 2) {
			l.sort((x, y) -> x.optInt("inDays") - y.optInt("inDays"));
		}
		JSONArray a = new JSONArray();
		for (JSONObject c : l) {
			a.put(examClass(c));
		}
		return ok(route, "ClassList", a);
	}

	private static Reply provinces(Req r) throws Exception {
		JSONObject mk = mData.getJSONObject("mokao").optJSONObject(r.a(0));
		if (mk == null) {
			return fail("GetProvinceList", "没有地区");
		}
		JSONArray l = new JSONArray(), all = mData.getJSONArray("provinces"), ids = mk.getJSONArray("provinces");
		for (int i = 0; i < ids.length(); i++) {
			for (int j = 0; j < all.length(); j++) {
				if (all.getJSONArray(j).getString(0).equals(ids.getString(i))) {
					l.put(o("Provid", ids.getString(i), "Province", all.getJSONArray(j).getString(1)));
				}
			}
		}
		return ok("GetProvinceList", "List", l);
	}

	private static Reply subjects(Req r) throws Exception {
		JSONObject mk = mData.getJSONObject("mokao").optJSONObject(r.a(0));
		if (mk == null) {
			return fail("GetClassList", "没有科目");
		}
		JSONArray l = new JSONArray(), s = mk.getJSONArray("subjects");
		for (int i = 0; i < s.length(); i++) {
			l.put(o("ClassID", s.getJSONArray(i).getString(0), "ClassName", s.getJSONArray(i).getString(1)));
		}
		return ok("GetClassList", "List", l);
	}

	/** An exam's date: its inDays (data.json) days from today. */
	private static String examDay(JSONObject c) throws Exception {
		return java.time.LocalDate.now().plusDays(c.getInt("inDays")).toString();
	}

	private static Reply examDate(Req r) throws Exception {
		JSONObject c = find("classes", "id", r.n(0));
		return c == null ? fail("GetExamDate", "没有考试时间") : ok("GetExamDate", "ClassID", c.getInt("id"), "ExamTime", examDay(c));
	}

	/** The exam guide: <classId>/<guide index 1..n>, or just <guide index>; the text is filled from the exam's data. */
	private static Reply guide(Req r) throws Exception {
		List<JSONObject> guides = rows("guides");
		int index = r.n(r.a.size() - 1);
		JSONObject c = r.a.size() > 1 ? find("classes", "id", r.n(0)) : null;
		if (index < 1 || index > guides.size()) {
			return fail("GetExamInfo", "没有考试指南");
		}
		String info = guides.get(index - 1).getString("info");
		StringBuilder subjects = new StringBuilder(), provinces = new StringBuilder();
		if (c != null) {
			JSONObject mk = mData.getJSONObject("mokao").getJSONObject(c.getString("mokao"));
			for (int i = 0; i < mk.getJSONArray("subjects").length(); i++) {
				subjects.append(i > 0 ? "、" : "").append(mk.getJSONArray("subjects").getJSONArray(i).getString(1));
			}
			JSONArray all = mData.getJSONArray("provinces");
			for (int i = 0; i < all.length(); i++) {
				if (has(mk.getJSONArray("provinces"), all.getJSONArray(i).getString(0))) {
					provinces.append(provinces.length() > 0 ? "、" : "").append(all.getJSONArray(i).getString(1));
				}
			}
		}
		info = info.replace("{name}", c != null ? c.getString("name") : "本")
				.replace("{subjects}", c != null ? subjects : "以考试大纲为准")
				.replace("{provinces}", c != null ? provinces : "全国各地")
				.replace("{sign}", c != null ? c.getString("sign") : "以各地通知为准")
				.replace("{date}", c != null ? examDay(c) : "以各地通知为准");
		return ok("GetExamInfo", "ClassID", c != null ? c.getInt("id") : -1, "Info", info);
	}

	// ---------------------------------------------------------------- news

	private static Reply subTests(Req r) throws Exception {
		int classId = r.n(0);
		JSONArray l = new JSONArray();
		for (JSONObject s : rows("subtests")) {
			if (s.getInt("classId") == classId) {
				JSONArray titles = new JSONArray();
				for (JSONObject t : list(s.getJSONArray("titles"))) {
					titles.put(o("childClassID", t.getInt("id"), "childClassName", t.getString("name")));
				}
				l.put(o("ParaClassID", classId, "ClassID", s.getInt("id"), "ClassName", s.getString("name"), "childList", titles));
			}
		}
		return l.length() == 0 ? fail("GetChildClass", "没有子分类") : ok("GetChildClass", "ParaClassID", classId, "ClassList", l);
	}

	/** The exam's banners, or the home page's (-1) when it has none; ParaClassID echoes the id asked. */
	private static Reply banners(Req r) throws Exception {
		int classId = r.n(0);
		JSONArray l = new JSONArray();
		for (int pass = 0; pass < 2 && l.length() == 0; pass++) {
			for (JSONObject b : rows("banners")) {
				if (b.getInt("classId") == (pass == 0 ? classId : -1)) {
					l.put(o("Content", b.getString("content"), "JumpUrl", abs(b.getString("jump")), "Type", b.getInt("type"),
							"OrderNumber", l.length() + 1, "picaddress", abs(b.getString("pic"))));
				}
			}
		}
		return ok("GetFocusmaps", "ParaClassID", classId, "FocusmapList", l);
	}

	/** News of a title or sub-exam id (-1: all news), newest first. */
	private static List<JSONObject> newsOf(int id) throws Exception {
		List<Integer> ids = new ArrayList<>();
		for (JSONObject s : rows("subtests")) {
			for (JSONObject t : list(s.getJSONArray("titles"))) {
				if (s.getInt("id") == id || t.getInt("id") == id) {
					ids.add(t.getInt("id"));
				}
			}
			if (s.getInt("id") == id) {
				ids.add(id);
			}
		}
		if (id != -1 && ids.isEmpty()) {
			return null;
		}
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject a : rows("news")) {
			if (id == -1 || ids.contains(a.getInt("cid"))) {
				l.add(a);
			}
		}
		l.sort((x, y) -> y.optInt("id") - x.optInt("id"));
		return l;
	}

	/** <id>/<page>/<newest id>: page 1 with a newest id gives only newer news; otherwise pages of 20. */
	private static Reply newsList(Req r) throws Exception {
		int id = r.n(0), page = Math.max(1, r.n(1)), newest = r.n(2);
		List<JSONObject> all = newsOf(id);
		if (all == null) {
			return fail("GetArticleList", "栏目不存在");
		}
		if (page == 1 && newest > 0) {
			all.removeIf(a -> a.optInt("id") <= newest);
		}
		int from = Math.min((page - 1) * NEWS_PAGE, all.size()), to = Math.min(from + NEWS_PAGE, all.size());
		JSONArray l = new JSONArray();
		for (JSONObject a : all.subList(from, to)) {
			l.put(o("ArticleID", a.getInt("id"), "title", a.getString("title"), "addTime", a.getString("time"), "CopyFrom", a.getString("from")));
		}
		return ok("GetArticleList", "NextPage", to < all.size() ? 1 : 0, "ArticleList", l);
	}

	private static Reply newsArticle(Req r) throws Exception {
		JSONObject a = find("news", "id", r.n(0));
		if (a == null) {
			return fail("GetArticle", "文章不存在");
		}
		return ok("GetArticle", "ArticleID", a.getInt("id"), "Title", a.getString("title"), "CopyFrom", a.getString("from"),
				"Addtime", a.getString("time"), "Content", a.getString("content"), "Pics", absAll(a.getJSONArray("pics")));
	}

	/** The page a banner of type 0 opens. */
	private static Reply articlePage(Req r) throws Exception {
		JSONObject a = find("news", "id", r.n(0));
		if (a == null) {
			return notFound();
		}
		String html = "<html><head><meta charset=\"utf-8\"><title>" + a.getString("title") + "</title></head><body><h3>"
				+ a.getString("title") + "</h3><p>" + a.getString("from") + " " + a.getString("time") + "</p>" + a.getString("content") + "</body></html>";
		return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** <type>/<words>/<page>: every word in the title (type 1) or in the title or text (type 2); 10 a page, newest first. */
	private static Reply search(Req r) throws Exception {
		int type = r.n(0), page = Math.max(1, r.n(2));
		String[] words = r.a(1).trim().split("\\s+");
		if (words[0].isEmpty()) {
			return fail("GetSearchInfo", "请输入搜索内容");
		}
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject a : newsOf(-1)) {
			String text = a.getString("content").replaceAll("<[^>]*>", "");
			boolean all = true;
			for (String w : words) {
				all &= a.getString("title").contains(w) || (type != 1 && text.contains(w));
			}
			if (all) {
				hits.add(a);
			}
		}
		int from = Math.min((page - 1) * SEARCH_PAGE, hits.size()), to = Math.min(from + SEARCH_PAGE, hits.size());
		JSONArray l = new JSONArray();
		for (JSONObject a : hits.subList(from, to)) {
			String title = a.getString("title"), text = a.getString("content").replaceAll("<[^>]*>", "");
			int at = Math.max(0, text.indexOf(words[0]) - 20);
			String intro = text.substring(at, Math.min(text.length(), at + 60));
			for (String w : words) {
				String mark = "<font color=\"#ff0000\">" + w + "</font>";
				title = title.replace(w, mark);
				intro = intro.replace(w, mark);
			}
			l.put(o("ArticleID", a.getInt("id"), "title", title, "Intro", intro, "addtime", a.getString("time")));
		}
		return ok("GetSearchInfo", "NextPage", to < hits.size() ? 1 : 0, "ArticleList", l);
	}

	private static Reply articleCategories(Req r) throws Exception {
		if (!mData.getString("articleChannel").equals(r.q.get("ChannelID"))) {
			return json(o("error", "频道不存在"));
		}
		JSONArray l = new JSONArray();
		for (JSONObject c : rows("articleCategories")) {
			l.put(o("ClassID", c.getInt("id"), "ClassName", c.getString("name")));
		}
		return json(o("ClassList", l));
	}

	/** Action=getArticleList&ClassID=&ArticleNum=<page size>&Page=: the category's video articles, newest first. */
	private static Reply videoArticles(Req r) throws Exception {
		int cat = Integer.parseInt(r.q.getOrDefault("ClassID", "0"));
		int size = Math.max(1, Integer.parseInt(r.q.getOrDefault("ArticleNum", "10")));
		int page = Math.max(1, Integer.parseInt(r.q.getOrDefault("Page", "1")));
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject a : rows("videoArticles")) {
			if (a.getInt("cat") == cat) {
				all.add(a);
			}
		}
		int from = Math.min((page - 1) * size, all.size()), to = Math.min(from + size, all.size());
		JSONArray l = new JSONArray();
		for (JSONObject a : all.subList(from, to)) {
			l.put(o("ArticleID", a.getString("id"), "Title", a.getString("title"), "Author", a.getString("author"),
					"CopyFrom", a.getString("from"), "UpdateTime", a.getString("time"), "MY_vtime", a.getString("time"),
					"MY_vtitle", a.getString("title"), "MY_vteacher", a.getString("author"), "MY_vAddress", a.getString("vid"),
					"MY_timelength", a.getString("seconds"), "IsAllow", a.getString("allow")));
		}
		return json(o("S", "1", "next", to < all.size() ? "1" : "0", "ArticleList", l));
	}

	// ---------------------------------------------------------------- mock papers

	private static List<JSONObject> paperQuestionRows(JSONObject p) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject s : list(p.getJSONArray("sections"))) {
			JSONArray items = s.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				l.add(find("questions", "id", items.getInt(i)));
			}
		}
		return l;
	}

	/** <subject or mock id>/<province, 0 all>/<type>/<page>, 20 a page. */
	private static Reply papers(Req r) throws Exception {
		String cls = r.a(0), prov = r.a(1);
		int type = r.n(2), page = Math.max(1, r.n(3));
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject p : rows("papers")) {
			if ((cls.equals(p.getString("mokao")) || cls.equals(p.getString("kemu"))) && p.getInt("type") == type
					&& ("0".equals(prov) || prov.equals(p.getString("prov")))) {
				all.add(p);
			}
		}
		int from = Math.min((page - 1) * PAPER_PAGE, all.size()), to = Math.min(from + PAPER_PAGE, all.size());
		JSONArray l = new JSONArray();
		for (JSONObject p : all.subList(from, to)) {
			int score = 0, taken = 0;
			List<JSONObject> qs = paperQuestionRows(p);
			for (JSONObject q : qs) {
				score += q.getInt("score");
			}
			for (JSONObject s : submissions) {
				taken += s.getInt("paper") == p.getInt("id") ? 1 : 0;
			}
			l.put(o("questionnaireId", p.getString("id"), "questionType", p.getString("type"), "title", p.getString("title"),
					"renshu", String.valueOf(p.getInt("renshu") + taken), "star", p.getInt("star"), "addtime", p.getString("time"),
					"shijian", p.getInt("minutes"), "score", score, "ticount", qs.size()));
		}
		return ok("GetQuestionList", "NextPage", to < all.size() ? 1 : 0, "List", l);
	}

	private static Reply paperQuestions(Req r) throws Exception {
		JSONObject p = find("papers", "id", r.n(0));
		if (p == null) {
			return fail("GetExamQuestions", "试卷不存在");
		}
		JSONArray l = new JSONArray();
		int order = 0;
		for (JSONObject s : list(p.getJSONArray("sections"))) {
			JSONArray infos = new JSONArray(), items = s.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				infos.put(o("OrderNumber", ++order, "QuestioninfoId", items.getInt(i)));
			}
			l.put(o("QuestionId", s.getInt("id"), "QuestionType", s.getInt("type"), "Title", s.getString("title"),
					"Content", s.getString("content"), "QuestioninfoList", infos));
		}
		return ok("GetExamQuestions", "QuestionnaireId", p.getInt("id"), "QuestionList", l);
	}

	/** <section id>/<question id>: the question with its answer and analysis; Next/Prev within the section. */
	private static Reply questionDetail(Req r) throws Exception {
		JSONObject q = find("questions", "id", r.n(1));
		if (q == null) {
			return fail("GetQuestionDetail", "试题不存在");
		}
		int next = 0, prev = 0;
		for (JSONObject p : rows("papers")) {
			for (JSONObject s : list(p.getJSONArray("sections"))) {
				if (s.getInt("id") == r.n(0)) {
					JSONArray items = s.getJSONArray("items");
					for (int i = 0; i < items.length(); i++) {
						if (items.getInt(i) == q.getInt("id")) {
							next = i + 1 < items.length() ? items.getInt(i + 1) : 0;
							prev = i > 0 ? items.getInt(i - 1) : 0;
						}
					}
				}
			}
		}
		JSONObject g = q.optJSONObject("group");
		return ok("GetQuestionDetail", "QuestionId", r.n(0), "QuestionInfoId", q.getInt("id"), "QuestiongroupId", g != null ? g.getInt("id") : 0,
				"FieldType", q.getInt("type"), "OptionNum", q.getInt("options"), "Score", q.getInt("score"), "Title", q.getString("title"),
				"Content", q.optString("content"), "Answer", q.getString("answer"), "Analyze", q.getString("analyze"),
				"GroupTitle", g != null ? g.getString("title") : "", "GroupContent", g != null ? g.getString("content") : "",
				"NextID", next, "PrveID", prev, "ContentImages", absAll(q.getJSONArray("images")), "AnalyzeImages", absAll(q.getJSONArray("analyzeImages")));
	}

	/** POST <paper id>/<user>, body {"Answers":{"AnswerList":[{"Message","QuestionInfoID","Score"}],"Id","LastTime"}}: scored against the stored answers. */
	private static Reply saveScore(Req r) throws Exception {
		JSONObject p = find("papers", "id", r.n(0));
		if (p == null || r.body.length == 0) {
			return fail("SaveScore", p == null ? "试卷不存在" : "没有答案");
		}
		JSONObject answers = new JSONObject(new String(r.body, StandardCharsets.UTF_8)).getJSONObject("Answers");
		Map<Integer, String> given = new LinkedHashMap<>();
		for (JSONObject a : list(answers.getJSONArray("AnswerList"))) {
			given.put(a.getInt("QuestionInfoID"), a.optString("Message"));
		}
		int score = 0, right = 0;
		List<JSONObject> qs = paperQuestionRows(p);
		for (JSONObject q : qs) {
			String g = given.get(q.getInt("id"));
			if (g != null && !g.trim().isEmpty() && g.trim().equals(q.getString("answer").trim())) {
				score += q.getInt("score");
				right++;
			}
		}
		int ranking = 1;
		for (JSONObject s : submissions) {
			ranking += s.getInt("paper") == p.getInt("id") && s.getInt("score") > score ? 1 : 0;
		}
		submissions.add(o("paper", p.getInt("id"), "user", r.a(1), "score", score, "right", right,
				"seconds", answers.optInt("LastTime"), "time", now("yyyy-MM-dd HH:mm:ss")));
		return ok("SaveScore", "UserName", r.a(1), "QuestionnaireId", p.getString("id"), "Score", String.valueOf(score),
				"RightNum", String.valueOf(right), "ErrNum", String.valueOf(qs.size() - right), "Ranking", String.valueOf(ranking));
	}

	// ---------------------------------------------------------------- net school

	private static Reply combos(Req r) throws Exception {
		JSONObject c = find("combos", "classId", r.n(0));
		JSONArray taocan = new JSONArray(), danke = new JSONArray();
		for (JSONObject t : c != null ? list(c.getJSONArray("taocan")) : new ArrayList<JSONObject>()) {
			JSONArray subs = new JSONArray();
			for (JSONObject s : list(t.getJSONArray("subs"))) {
				subs.put(o("CategoryID", s.getInt("id"), "Depth", s.getInt("depth"), "Title", s.getString("title"),
						"Tip", s.getString("tip"), "Introduction", s.getString("intro")));
			}
			taocan.put(o("CategoryID", t.getInt("id"), "Depth", t.getInt("depth"), "Title", t.getString("title"), "Tip", t.getString("tip"),
					"Introduction", t.getString("intro"), "SubCategoryList", subs));
		}
		for (JSONObject co : rows("courses")) {
			if (c != null && co.getInt("classId") == r.n(0) && find("banjis", "course", co.getInt("id")) != null) {
				danke.put(o("CourseID", co.getInt("id"), "CourseName", co.getString("name")));
			}
		}
		return ok("GetIndex", "WangXiaoClassID", c != null ? c.getInt("wangxiao") : 0, "Taocan", taocan, "Danke", danke);
	}

	/** <sub-category id>/<wangxiao id>: the price groups of that category of that net school. */
	private static Reply taocanPrices(Req r) throws Exception {
		boolean known = false;
		for (JSONObject c : rows("combos")) {
			for (JSONObject t : list(c.getJSONArray("taocan"))) {
				known |= c.getInt("wangxiao") == r.n(1) && find(list(t.getJSONArray("subs")), "id", r.n(0)) != null;
			}
		}
		if (!known) {
			return fail("GetTaoCans", "没有套餐");
		}
		JSONArray l = new JSONArray();
		for (JSONObject g : rows("priceGroups")) {
			if (g.getInt("cat") == r.n(0)) {
				JSONArray subs = new JSONArray();
				for (JSONObject s : list(g.getJSONArray("courses"))) {
					subs.put(o("ClassID", s.getInt("classId"), "Cuxiaoqian_Price", s.getInt("cuxiao"), "Price", s.getInt("price"),
							"Price_Original", s.getInt("orig"), "Price_oldUser", s.getInt("old"), "shortName", s.getString("short"),
							"taocanID", s.getInt("taocanId"), "taocanName", s.getString("taocanName"), "JigouName", s.getString("jigou")));
				}
				l.put(o("CategoryID", g.getInt("id"), "Depth", g.getInt("depth"), "Title", g.getString("title"), "Tip", g.getString("tip"),
						"Introduction", g.getString("intro"), "SubCourseList", subs));
			}
		}
		return ok("GetTaoCans", "TaoCanList", l);
	}

	private static List<JSONObject> banjisOf(int course) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject b : rows("banjis")) {
			if (b.getInt("course") == course) {
				l.add(b);
			}
		}
		return l;
	}

	private static Reply dankePrices(Req r) throws Exception {
		if (find("courses", "id", r.n(0)) == null) {
			return fail("GetDanKes", "没有单科课程");
		}
		JSONArray l = new JSONArray();
		for (JSONObject b : banjisOf(r.n(0))) {
			l.put(o("Price", b.getInt("price"), "Price_Original", b.getInt("orig"), "Price_oldUser", b.getInt("old"),
					"BanzhiName", b.getString("name"), "BanjiID", b.getInt("id"), "JigouName", b.getString("jigou")));
		}
		return ok("GetDanKes", "DankeList", l);
	}

	/** <user>/<taocan ids>/<banji ids>/<is xuexitong>/<tel>: kept, and numbered. */
	private static Reply saveOrder(Req r) throws Exception {
		String number = String.format("SO%s-%04d", now("yyyyMMdd"), orders.size() + 1);
		orders.add(o("number", number, "user", r.a(0), "taocan", r.a(1), "banji", r.a(2), "xuexitong", r.a(3), "tel", r.a(4),
				"time", now("yyyy-MM-dd HH:mm:ss")));
		return ok("SaveOrder2", "SignUp", o("SignUpFormNum", number));
	}

	private static Reply trialCourses(Req r) throws Exception {
		JSONObject st = find("shiting", "classId", r.n(0));
		JSONArray l = new JSONArray();
		for (JSONObject co : rows("courses")) {
			if (st != null && co.getInt("classId") == r.n(0)) {
				int keshi = 0;
				for (JSONObject b : banjisOf(co.getInt("id"))) {
					keshi += b.getJSONArray("lessons").length();
				}
				l.put(o("CourseID", co.getInt("id"), "Keshi", keshi, "CourseName", co.getString("name"), "Teacher", co.getString("teacher")));
			}
		}
		return ok("GetShiTings", "JigouID", st != null ? st.getInt("jigou") : 0, "ShiTingList", l);
	}

	private static Reply trialBanjis(Req r) throws Exception {
		JSONArray l = new JSONArray();
		for (JSONObject b : banjisOf(r.n(0))) {
			l.put(o("BanjiID", b.getInt("id"), "Keshi", b.getJSONArray("lessons").length(), "BanjiName", b.getString("name"), "Teacher", b.getString("teacher")));
		}
		return ok("GetShiTingBanjis", "ShiTingBanjiList", l);
	}

	/** The class's lessons; the free ones are allowed. */
	private static Reply trialLessons(Req r) throws Exception {
		JSONObject b = find("banjis", "id", r.n(0));
		if (b == null) {
			return fail("GetShiTingJiangyis", "班级不存在");
		}
		JSONArray l = new JSONArray(), ids = b.getJSONArray("lessons");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject k = find("lessons", "id", ids.getInt(i));
			String file = "Course" + b.getInt("id") + "_Lesson" + k.getInt("id");
			l.put(o("allow", k.getBoolean("free"), "gaoqing", "", "kejianID", k.getInt("id"), "kejianName", k.getString("name"),
					"kuanPin", "", "leaveAddress", "Ch" + (i + 1) + ".pdf", "lessionAddress", file + ".zip", "mp3Address", "",
					"RealAddress", file + ".swf", "timelength", k.getInt("time"), "UpdateTime", k.getString("date"),
					"VideoID", k.getString("vid"), "yinPin", "", "zhaiPin", ""));
		}
		return ok("GetShiTingJiangyis", "ShiTingJiangyiList", l);
	}

	private static JSONObject user(String name) {
		return find(users, "name", name);
	}

	/** The user's product with that id, or null when not bought. */
	private static JSONObject product(JSONObject u, String id) throws Exception {
		return u != null && has(u.getJSONArray("products"), id) ? find("products", "id", id) : null;
	}

	/** Lessons played by the user among these lesson ids, and the progress in percent. */
	private static int jindu(String user, List<Integer> lessons) throws Exception {
		List<Integer> seen = new ArrayList<>();
		for (JSONObject p : plays) {
			if (p.getString("user").equals(user) && lessons.contains(p.getInt("kejian")) && !seen.contains(p.getInt("kejian"))) {
				seen.add(p.getInt("kejian"));
			}
		}
		return lessons.isEmpty() ? 0 : seen.size() * 100 / lessons.size();
	}

	private static List<Integer> lessonsOf(JSONArray banjiIds) throws Exception {
		List<Integer> l = new ArrayList<>();
		for (int i = 0; i < banjiIds.length(); i++) {
			JSONArray ids = find("banjis", "id", banjiIds.getInt(i)).getJSONArray("lessons");
			for (int j = 0; j < ids.length(); j++) {
				l.add(ids.getInt(j));
			}
		}
		return l;
	}

	private static Reply myCourses(Req r) throws Exception {
		JSONObject u = user(r.a(0));
		if (u == null) {
			return fail("GetMyCourseList", "用户不存在");
		}
		JSONArray l = new JSONArray(), bought = u.getJSONArray("products");
		for (int i = 0; i < bought.length(); i++) {
			JSONObject p = find("products", "id", bought.getString(i));
			JSONArray kemus = new JSONArray(), all = new JSONArray();
			for (JSONObject k : list(p.getJSONArray("kemus"))) {
				List<Integer> ls = lessonsOf(k.getJSONArray("banjis"));
				kemus.put(o("KemuID", k.getString("id"), "KemuName", k.getString("name"), "Teacher", k.getString("teacher"),
						"Keshi", String.valueOf(ls.size()), "Jindu", String.valueOf(jindu(u.getString("name"), ls))));
				for (int j = 0; j < k.getJSONArray("banjis").length(); j++) {
					all.put(k.getJSONArray("banjis").getInt(j));
				}
			}
			List<Integer> ls = lessonsOf(all);
			String last = "";
			for (JSONObject pl : plays) {
				last = pl.getString("user").equals(u.getString("name")) && ls.contains(pl.getInt("kejian")) ? pl.getString("time") : last;
			}
			l.put(o("ProductID", p.getString("id"), "ProductName", p.getString("name"), "ProductType", p.getString("type"),
					"Teacher", p.getString("teacher"), "Keshi", String.valueOf(ls.size()), "Jindu", String.valueOf(jindu(u.getString("name"), ls)),
					"LastStudyTime", last, "KemuList", kemus));
		}
		return ok("GetMyCourseList", "UserState", bought.length() > 0 ? 1 : 0, "CourseList", l);
	}

	/** <user>/<product id>/<product type>/<subject id>: the classes of a bought subject. */
	private static Reply myBanjis(Req r) throws Exception {
		JSONObject u = user(r.a(0)), p = product(u, r.a(1));
		JSONObject k = p != null ? find(list(p.getJSONArray("kemus")), "id", r.a(3)) : null;
		if (k == null) {
			return fail("GetMyBanjiList", "没有找到班级");
		}
		JSONArray l = new JSONArray(), ids = k.getJSONArray("banjis");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject b = find("banjis", "id", ids.getInt(i));
			List<Integer> ls = lessonsOf(new JSONArray().put(b.getInt("id")));
			l.put(o("BanjiID", b.getString("id"), "BanZhiName", b.getString("name"), "Teacher", b.getString("teacher"),
					"Keshi", String.valueOf(ls.size()), "Jindu", String.valueOf(jindu(u.getString("name"), ls))));
		}
		return ok("GetMyBanjiList", "BanjiList", l);
	}

	private static boolean owns(JSONObject u, int banji) throws Exception {
		for (int i = 0; u != null && i < u.getJSONArray("products").length(); i++) {
			JSONObject p = find("products", "id", u.getJSONArray("products").getString(i));
			for (JSONObject k : list(p.getJSONArray("kemus"))) {
				if (has(k.getJSONArray("banjis"), banji)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * <user>/<class id>/<lesson id>/<Default|Prev|Next>: Default gives the 10 lessons of the page holding the last one played
	 * (the first page when none), Prev the 10 before the lesson id, Next the 10 after it.
	 */
	private static Reply myLessons(Req r) throws Exception {
		JSONObject u = user(r.a(0)), b = find("banjis", "id", r.n(1));
		if (b == null || !owns(u, b.getInt("id"))) {
			return fail("GetMyKejianList", "没有找到课件");
		}
		JSONArray ids = b.getJSONArray("lessons");
		int last = 0;
		for (JSONObject p : plays) {
			last = p.getString("user").equals(u.getString("name")) && p.getInt("banji") == b.getInt("id") ? p.getInt("kejian") : last;
		}
		int at = -1;
		for (int i = 0; i < ids.length(); i++) {
			at = ids.getInt(i) == ("Default".equals(r.a(3)) ? last : r.n(2)) ? i : at;
		}
		int from, to;
		if ("Prev".equals(r.a(3))) {
			to = Math.max(at, 0);
			from = Math.max(0, to - KEJIAN_PAGE);
		} else if ("Next".equals(r.a(3))) {
			from = at < 0 ? ids.length() : at + 1;
			to = Math.min(ids.length(), from + KEJIAN_PAGE);
		} else {
			from = Math.max(at, 0) / KEJIAN_PAGE * KEJIAN_PAGE;
			to = Math.min(ids.length(), from + KEJIAN_PAGE);
		}
		JSONArray l = new JSONArray();
		for (int i = from; i < to; i++) {
			JSONObject k = find("lessons", "id", ids.getInt(i));
			l.put(o("KejianID", k.getString("id"), "KejianName", k.getString("name"), "Teacher", k.getString("teacher"),
					"UpdateTime", k.getString("date"), "LessionAddress", k.getString("vid"), "Timelength", k.getString("time"),
					"IsAllow", k.getString("allow"), "IsLastStudy", k.getInt("id") == last ? "1" : "0"));
		}
		String classId = find("courses", "id", b.getInt("course")).getString("classId");
		return ok("GetMyKejianList", "MinID", from < to ? ids.getString(from) : "0", "MaxID", from < to ? ids.getString(to - 1) : "0",
				"next", to < ids.length() ? "1" : "0", "ClassID", classId, "KejianList", l);
	}

	/** <user>/<class id>/<lesson id>/<record id, 0 for a new one>: the record is kept; its id is answered. */
	private static Reply savePlayRecord(Req r) throws Exception {
		if (user(r.a(0)) == null || find("lessons", "id", r.n(2)) == null) {
			return json(o("S", "0", "Msg", "记录失败"));
		}
		JSONObject rec = r.n(3) > 0 ? find(plays, "id", r.n(3)) : null;
		if (rec == null) {
			rec = o("id", 5800 + plays.size() + 1, "user", r.a(0), "banji", r.n(1), "kejian", r.n(2));
		} else {
			plays.remove(rec);
		}
		rec.put("time", now("yyyy-MM-dd HH:mm"));
		plays.add(rec);
		return json(o("S", "1", "RecordID", rec.getString("id")));
	}

	// ---------------------------------------------------------------- public courses

	private static Reply publicEntries() throws Exception {
		JSONArray l = new JSONArray();
		for (JSONObject e : rows("publicEntries")) {
			l.put(o("openid", e.getString("id"), "ClassName", e.getString("name"), "ImgUrl", abs(e.getString("img"))));
		}
		return json(o("S", "1", "Msg", "", "ClassList", l));
	}

	private static Reply openClasses() throws Exception {
		JSONArray l = new JSONArray();
		for (JSONObject c : rows("openClasses")) {
			l.put(o("ClassID", c.getString("id"), "ClassName", c.getString("name"), "ImgUrl", abs(c.getString("img")),
					"info", c.getString("info"), "title", c.getString("title")));
		}
		return json(o("S", "1", "Msg", "", "OpenClassList", l));
	}

	/** Action=getbanji&ClassID=: the classes with their lessons, and every lesson in one list (the first page reads that). */
	private static Reply openBanjis(Req r) throws Exception {
		JSONArray banjis = new JSONArray(), flat = new JSONArray();
		for (JSONObject b : rows("openBanjis")) {
			if (b.getString("classId").equals(r.q.get("ClassID"))) {
				JSONArray ls = new JSONArray(), ids = b.getJSONArray("lessons");
				for (int i = 0; i < ids.length(); i++) {
					JSONObject k = find("lessons", "id", ids.getInt(i));
					JSONObject row = o("kejianID", k.getString("id"), "kejianName", k.getString("name"), "teacher", k.getString("teacher"),
							"updateTime", k.getString("date"), "lessionAddress", k.getString("vid"), "timelength", k.getString("time"),
							"IsAllow", k.getString("allow"));
					ls.put(row);
					flat.put(row);
				}
				banjis.put(o("banjiID", b.getString("id"), "banjiName", b.getString("name"), "teacher", b.getString("teacher"),
						"keshi", String.valueOf(ids.length()), "kejianList", ls));
			}
		}
		return json(o("S", "1", "Msg", "", "kejianList", flat, "banjiList", banjis));
	}

	// ---------------------------------------------------------------- account

	/** <user>/<md5 of the password, 16 middle hex digits> */
	private static Reply login(Req r) throws Exception {
		JSONObject u = user(r.a(0));
		if (u == null || !md5(u.getString("password")).substring(8, 24).equals(r.a(1))) {
			return json(o("UserLoginResult", o("S", "0", "Msg", "用户名或密码错误", "returncode", "-1")));
		}
		return ok("UserLogin", "UserID", u.getInt("id"), "UserName", u.getString("name"), "GroupID", u.getInt("group"));
	}

	/** Md5str=&Action=Reg&UserName=&PassWord=&PwdConfirm=&Email= */
	private static Reply register(Req r) throws Exception {
		Map<String, String> q = r.q;
		String name = q.getOrDefault("UserName", ""), pwd = q.getOrDefault("PassWord", ""), email = q.getOrDefault("Email", "");
		String error = null;
		if (!"Reg".equals(q.get("Action"))
				|| !md5(CONSUMER_ID + "$Reg$" + name + "$" + pwd + "$" + q.get("PwdConfirm") + "$" + email).equals(q.get("Md5str"))) {
			error = "注册校验失败";
		} else if (name.isEmpty() || pwd.isEmpty() || !pwd.equals(q.get("PwdConfirm"))) {
			error = "用户名或密码不正确";
		} else if (user(name) != null) {
			error = "用户名已存在";
		}
		if (error != null) {
			return json(o("error", o("msg", error).toString()));
		}
		int id = 1000;
		for (JSONObject u : users) {
			id = Math.max(id, u.getInt("id"));
		}
		JSONObject u = o("id", id + 1, "name", name, "password", pwd, "group", 0, "email", email, "products", new JSONArray());
		users.add(u);
		return json(o("user", o("UserID", u.getInt("id"), "UserName", name).toString()));
	}

	/** Action=Feedback&LiuyanType=&UserName=&ItemType=&Content=<the rest> */
	private static Reply feedback(Req r) throws Exception {
		int at = r.plain.indexOf("&Content=");
		String content = at < 0 ? "" : r.plain.substring(at + 9).trim();
		if (!"Feedback".equals(r.q.get("Action")) || content.isEmpty()) {
			return json(o("S", "0"));
		}
		feedbacks.add(o("user", r.q.get("UserName"), "type", r.q.get("LiuyanType"), "item", r.q.get("ItemType"), "content", content,
				"time", now("yyyy-MM-dd HH:mm:ss")));
		return json(o("S", String.valueOf(feedbacks.size())));
	}

	// ---------------------------------------------------------------- files

	/** A solid PNG whose colour comes from the name; banners are wide. */
	private static Reply png(String name) throws Exception {
		int w = name.startsWith("banner") ? 480 : name.startsWith("open_") || name.startsWith("public_") ? 320 : 160;
		int h = name.startsWith("banner") || name.startsWith("open_") || name.startsWith("public_") ? 160 : 120;
		int hash = name.hashCode();
		byte[] rgb = {(byte) (64 + (hash & 0x7f)), (byte) (64 + ((hash >> 8) & 0x7f)), (byte) (64 + ((hash >> 16) & 0x7f))};
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9))) {
			byte[] row = new byte[1 + 3 * w];
			for (int x = 0; x < w; x++) {
				System.arraycopy(rgb, 0, row, 1 + 3 * x, 3);
			}
			for (int y = 0; y < h; y++) {
				z.write(row);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		new DataOutputStream(ihdr).writeInt(w);
		new DataOutputStream(ihdr).writeInt(h);
		ihdr.write(new byte[] {8, 2, 0, 0, 0});
		chunk(d, "IHDR", ihdr.toByteArray());
		chunk(d, "IDAT", raw.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return new Reply(200, "image/png", out.toByteArray());
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		d.writeInt(data.length);
		d.write(type.getBytes(StandardCharsets.US_ASCII));
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	/** A short WAV tone made from the video id: 8 kHz, 8 bit, mono, a few KB. */
	private static byte[] media(String vid) throws IOException {
		int hash = vid.hashCode() & 0x7fffffff, n = 4000 + hash % 2000;
		double freq = 220 + hash % 660;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.writeBytes("RIFF");
		d.writeInt(Integer.reverseBytes(36 + n));
		d.writeBytes("WAVEfmt ");
		d.writeInt(Integer.reverseBytes(16));
		d.writeShort(Short.reverseBytes((short) 1));
		d.writeShort(Short.reverseBytes((short) 1));
		d.writeInt(Integer.reverseBytes(8000));
		d.writeInt(Integer.reverseBytes(8000));
		d.writeShort(Short.reverseBytes((short) 1));
		d.writeShort(Short.reverseBytes((short) 8));
		d.writeBytes("data");
		d.writeInt(Integer.reverseBytes(n));
		for (int i = 0; i < n; i++) {
			d.write((int) (128 + 100 * Math.sin(2 * Math.PI * freq * i / 8000)));
		}
		return out.toByteArray();
	}

	/** A small package file named after the request. */
	private static byte[] apk(String name) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			ZipEntry e = new ZipEntry("assets/" + name + ".txt");
			e.setTime(0);
			z.putNextEntry(e);
			z.write(name.getBytes(StandardCharsets.UTF_8));
			z.closeEntry();
		}
		return out.toByteArray();
	}

	/** The bytes, or the part asked by "Range: bytes=N-" / "bytes=N-M" (206 with Content-Range). */
	private static Reply ranged(Req r, byte[] all, String type) {
		if (r.a(0).isEmpty()) {
			return notFound();
		}
		Reply reply = new Reply(200, type, all);
		reply.headers.put("Accept-Ranges", "bytes");
		if (r.range != null && r.range.startsWith("bytes=")) {
			String[] fromTo = r.range.substring(6).split("-", -1);
			int from = Integer.parseInt(fromTo[0].trim());
			int to = fromTo.length > 1 && !fromTo[1].trim().isEmpty() ? Math.min(Integer.parseInt(fromTo[1].trim()), all.length - 1) : all.length - 1;
			if (from >= all.length || from > to) {
				reply = new Reply(416, type, new byte[0]);
				reply.headers.put("Content-Range", "bytes */" + all.length);
				return reply;
			}
			reply = new Reply(206, type, java.util.Arrays.copyOfRange(all, from, to + 1));
			reply.headers.put("Accept-Ranges", "bytes");
			reply.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
		}
		return reply;
	}
}
