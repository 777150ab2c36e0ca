// Stand-in for the campus SOAP web service (namespace Passport_APP): answers the methods the app calls from in-memory state seeded from stubs/data/campus.json.
package stub.campus;

import com.google.gson.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.*;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CampusServer {
	static final Gson G = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), DM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final String[] WD = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
	static final String[] KQ = {"应出勤(天)", "实出勤(天)", "白班(时)", "周末加班(时)", "缺勤(时)"};
	final HttpServer http;
	final ExecutorService pool = Executors.newCachedThreadPool();
	final JsonObject d;
	final Map<String, JsonObject> users, ous, tasks, nodes, rooms, buildings, courses, campuses;
	final Map<String, Object[]> tokens = new HashMap<>();
	final Map<String, TreeMap<LocalDate, List<String>>> punches = new HashMap<>();

	static class Tok extends RuntimeException {
	}

	CampusServer(String host, int port, String data) throws IOException {
		d = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8)).getAsJsonObject();
		users = index("users", "uid");
		ous = index("ous", "id");
		tasks = index("tasks", "id");
		nodes = index("nodes", "id");
		rooms = index("rooms", "id");
		buildings = index("buildings", "id");
		courses = index("courses", "id");
		campuses = index("campuses", "id");
		LocalDateTime now = LocalDateTime.now();
		// today's records lie "ago" seconds before the start, and never before midnight
		for (JsonElement e : d.getAsJsonArray("trans")) {
			JsonObject t = e.getAsJsonObject();
			LocalDateTime at = t.has("ago") ? Collections.max(Arrays.asList(now.minusSeconds(i(t, "ago")), now.toLocalDate().atStartOfDay()))
					: LocalDateTime.of(now.toLocalDate().plusDays(i(t, "day")), LocalTime.parse(s(t, "time")));
			t.addProperty("at", at.format(DT));
		}
		// terms start "week" weeks from the start's week; an exam lies in its course's term, on a week and weekday
		LocalDate monday = now.toLocalDate().with(DayOfWeek.MONDAY);
		for (JsonElement e : d.getAsJsonArray("terms"))
			e.getAsJsonObject().addProperty("start", monday.plusWeeks(i(e.getAsJsonObject(), "week")).toString());
		for (JsonElement e : d.getAsJsonArray("exams")) {
			JsonObject x = e.getAsJsonObject();
			LocalDate start = LocalDate.parse(s(term(s(courses.get(s(x, "course")), "term")), "start"));
			x.addProperty("date", start.plusWeeks(i(x, "week") - 1).plusDays(i(x, "day") - 1).toString());
		}
		for (JsonElement e : d.getAsJsonArray("attendance")) {
			JsonObject a = e.getAsJsonObject();
			TreeMap<LocalDate, List<String>> m = new TreeMap<>();
			for (int n = 0, wd = 0; n <= i(a, "days"); n++) {
				LocalDate day = now.toLocalDate().minusDays(n);
				int dow = day.getDayOfWeek().getValue();
				List<String> t = new ArrayList<>();
				if (dow < 6 && !a.getAsJsonArray("absent").contains(new JsonPrimitive(n > 0 ? ++wd : 0))) {
					t.add(LocalTime.parse(s(a, "in")).minusMinutes(n * 7 % 9).toString());
					t.add(LocalTime.parse(s(a, "out")).plusMinutes(n * 5 % 13).toString());
				} else if (dow == 6 && a.has("sat"))
					for (JsonElement x : a.getAsJsonArray("sat")) t.add(x.getAsString());
				t.removeIf(x -> LocalDateTime.of(day, LocalTime.parse(x)).isAfter(now));
				if (!t.isEmpty()) m.put(day, t);
			}
			punches.put(s(a, "uid"), m);
		}
		http = HttpServer.create(new InetSocketAddress(host, port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public static CampusServer start(String host, int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		return new CampusServer(host, port, System.getProperty("campus.data", "stubs/data/campus.json"));
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://" + http.getAddress().getHostString() + ":" + getPort() + "/api/app.asmx";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] a) throws IOException {
		System.out.println(start("127.0.0.1", a.length > 0 ? Integer.parseInt(a[0]) : 8090).url());
	}

	Map<String, JsonObject> index(String k, String id) {
		Map<String, JsonObject> m = new LinkedHashMap<>();
		for (JsonElement e : d.getAsJsonArray(k)) m.put(s(e.getAsJsonObject(), id), e.getAsJsonObject());
		return m;
	}

	static String s(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
	}

	static int i(JsonObject o, String k) {
		return o.get(k).getAsInt();
	}

	static int num(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static long lng(String v, long def) {
		try {
			return Long.parseLong(v.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static JsonObject jo(Object... kv) {
		JsonObject o = new JsonObject();
		for (int k = 0; k < kv.length; k += 2) {
			Object v = kv[k + 1];
			if (v instanceof JsonElement) o.add((String) kv[k], (JsonElement) v);
			else if (v instanceof Number) o.addProperty((String) kv[k], (Number) v);
			else if (v instanceof Boolean) o.addProperty((String) kv[k], (Boolean) v);
			else o.addProperty((String) kv[k], v == null ? null : String.valueOf(v));
		}
		return o;
	}

	static JsonObject env(int e, String msg, Object data) {
		return jo("error", e, "errormsg", msg, "data", data == null ? JsonNull.INSTANCE : data);
	}

	static JsonArray page(List<? extends JsonElement> l, int size, int no) {
		JsonArray r = new JsonArray();
		for (int k = Math.max(0, (no - 1) * size); k < l.size() && k < no * size; k++) r.add(l.get(k));
		return r;
	}

	static JsonElement abs(JsonElement e, String base) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), abs(x.getValue(), base));
			return o;
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray()) a.add(abs(x, base));
			return a;
		}
		return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/") ? new JsonPrimitive(base + e.getAsString()) : e;
	}

	static String fmt(double v) {
		return String.valueOf(Math.round(v * 10) / 10.0);
	}

	// ---- people and org units
	JsonObject me(Map<String, String> p) {
		String t = p.get("Token");
		if (t == null || t.isEmpty()) t = p.get("token");
		Object[] v = t == null ? null : tokens.get(t);
		if (v == null || (Long) v[1] < System.currentTimeMillis()) throw new Tok();
		return users.get(v[0]);
	}

	String ouDn(String id) {
		JsonObject o = ous.get(id);
		return o.has("dn") ? s(o, "dn") : "OU=" + s(o, "name") + "," + ouDn(s(o, "parent"));
	}

	String ouPath(String id) {
		JsonObject o = ous.get(id);
		return o.has("parent") ? ouPath(s(o, "parent")) + "/" + s(o, "name") : s(o, "name");
	}

	String dn(JsonObject u) {
		return "CN=" + s(u, "name") + "," + ouDn(s(u, "ou"));
	}

	JsonObject byDn(String dn) {
		for (JsonObject u : users.values()) if (dn(u).equals(dn) || s(u, "uid").equals(dn)) return u;
		return null;
	}

	JsonObject ou(String key) {
		for (JsonObject o : ous.values()) if (s(o, "id").equals(key) || ouDn(s(o, "id")).equals(key)) return o;
		return null;
	}

	JsonObject info(JsonObject u) {
		if (u == null) return env(1, "用户不存在", null);
		JsonObject r = u.getAsJsonObject("info").deepCopy(), l = users.get(s(u, "leader"));
		r.addProperty("显示名", s(u, "name"));
		r.addProperty("用户可分辨名称", dn(u));
		r.addProperty("部门", s(ous.get(s(u, "ou")), "name"));
		r.addProperty("用户路径", ouPath(s(u, "ou")));
		r.addProperty("直接领导", l == null ? "" : dn(l));
		r.addProperty("上次登录时间", s(u, "prevLogin"));
		return r;
	}

	JsonArray ouChildren(JsonObject o, String teacher) {
		JsonArray r = new JsonArray();
		if (o == null) return r;
		if (teacher == null)
			for (JsonObject c : ous.values()) if (s(c, "parent").equals(s(o, "id"))) r.add(jo("id", ouDn(s(c, "id")), "name", s(c, "name"), "isParent", true));
		for (JsonObject u : users.values())
			if (s(u, "ou").equals(s(o, "id")) && (teacher == null || teacher.isEmpty() || s(u, "teacher").equals(teacher)))
				r.add(jo("id", dn(u), "name", s(u, "name"), "isParent", false));
		return r;
	}

	String photo(JsonObject u, String kind) throws IOException {
		return u == null || u.has("noPhoto") ? "NoPhoto" : Base64.getEncoder().encodeToString(png(kind, s(u, "uid")));
	}

	// ---- terms and timetables
	JsonObject term(String key) {
		for (JsonElement e : d.getAsJsonArray("terms")) {
			JsonObject t = e.getAsJsonObject();
			if (s(t, "id").equals(key) || s(t, "name").equals(key)) return t;
		}
		return null;
	}

	JsonObject termAt(LocalDate day) {
		JsonObject last = null;
		for (JsonElement e : d.getAsJsonArray("terms")) {
			JsonObject t = e.getAsJsonObject();
			if (!LocalDate.parse(s(t, "start")).isAfter(day)) last = t;
		}
		return last;
	}

	static int weekOf(JsonObject t, LocalDate day) {
		return (int) Math.floorDiv(LocalDate.parse(s(t, "start")).until(day, java.time.temporal.ChronoUnit.DAYS), 7) + 1;
	}

	static boolean inWeeks(String weeks, int w) {
		for (String r : weeks.split(",")) {
			String[] a = r.split("-");
			if (w >= num(a[0], 0) && w <= num(a[a.length - 1], 0)) return true;
		}
		return false;
	}

	static LocalDate date(String v) {
		Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(v == null ? "" : v);
		return m.find() ? LocalDate.of(num(m.group(1), 0), num(m.group(2), 0), num(m.group(3), 0)) : LocalDate.now();
	}

	JsonObject termOr(String key) {
		return key == null || key.isEmpty() ? termAt(LocalDate.now()) : term(key);
	}

	List<JsonObject> courses(JsonObject u, JsonObject t) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject c : courses.values())
			if (t != null && s(c, "term").equals(s(t, "id")) && (s(c, "teacher").equals(s(u, "uid")) || c.getAsJsonArray("classes").contains(u.get("ou")))) r.add(c);
		return r;
	}

	String roomName(String id) {
		return s(rooms.get(id), "name");
	}

	// ---- campus card
	List<JsonObject> ledger(JsonObject card) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : d.getAsJsonArray("trans")) if (s(e.getAsJsonObject(), "uid").equals(s(card, "uid"))) l.add(e.getAsJsonObject());
		l.sort(Comparator.comparing(x -> s(x, "at")));
		double bal = card.get("opening").getAsDouble();
		int uses = i(card, "uses");
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject t : l) {
			bal += t.get("amount").getAsDouble();
			r.add(0, jo("交易发生日期", s(t, "at"), "子系统名称", s(t, "子系统名称"), "交易类型", s(t, "交易类型"), "交易额", String.format("%.2f", t.get("amount").getAsDouble()),
					"卡片余额", String.format("%.2f", bal), "POS编号", s(t, "POS编号"), "用卡次数", String.valueOf(++uses)));
		}
		return r;
	}

	JsonObject card(JsonObject u) {
		for (JsonElement e : d.getAsJsonArray("cards")) if (s(e.getAsJsonObject(), "uid").equals(s(u, "uid"))) return e.getAsJsonObject();
		return null;
	}

	// ---- attendance
	double[] kq(LocalDate day, List<String> t) {
		boolean wk = day.getDayOfWeek().getValue() < 6;
		double h = t == null || t.size() < 2 ? 0 : Duration.between(LocalTime.parse(t.get(0)), LocalTime.parse(t.get(t.size() - 1))).toMinutes() / 60.0;
		return new double[]{wk ? 1 : 0, wk && t != null ? 1 : 0, wk ? h : 0, wk ? 0 : h, wk && t == null ? 8 : 0};
	}

	static JsonArray kqItems(double[] v, boolean blank) {
		JsonArray r = new JsonArray();
		for (int k = 0; k < 5; k++) r.add(jo(KQ[k], k < 2 ? String.valueOf((int) v[k]) : blank && k > 2 && v[k] == 0 ? "" : fmt(v[k])));
		return r;
	}

	// ---- office workflow
	List<JsonObject> todo(JsonObject u) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject t : tasks.values())
			if (!t.has("done") && t.getAsJsonArray("handlers").contains(u.get("uid"))) r.add(t);
		r.sort((a, b) -> s(b, "start").compareTo(s(a, "start")));
		return r;
	}

	JsonArray actors(JsonObject node) {
		JsonArray r = new JsonArray();
		if (node != null) for (JsonElement e : node.getAsJsonArray("actors")) {
			JsonObject u = users.get(e.getAsString());
			r.add(jo("处理人Id", s(u, "uid"), "处理人名称", s(u, "name"), "处理人组织机构", s(ous.get(s(u, "ou")), "name")));
		}
		return r;
	}

	int corner(JsonArray items, int todo) {
		int sum = 0;
		for (JsonElement e : items) {
			JsonObject m = e.getAsJsonObject();
			if (m.has("SubMenu")) m.addProperty("Corner", corner(m.getAsJsonArray("SubMenu"), todo));
			else if ("个人待办".equals(s(m, "Path"))) m.addProperty("Corner", todo);
			sum += i(m, "Corner");
		}
		return sum;
	}

	// ---- the service methods
	Object call(String m, Map<String, String> p, String base) throws IOException {
		try {
			return method(m, p, base);
		} catch (Tok t) {
			return env(2, "TokenError", null);
		}
	}

	Object method(String m, Map<String, String> p, String base) throws IOException {
		JsonObject u, t, c;
		JsonArray r = new JsonArray();
		String v;
		switch (m) {
		case "Login":
			u = users.get(p.get("Username"));
			if (u == null || !s(u, "domain").equals(p.get("UserDomain")) || !s(u, "password").equals(p.get("Password")))
				return env(1, "用户名或密码错误", null);
			v = UUID.randomUUID().toString().replace("-", "");
			tokens.put(v, new Object[]{s(u, "uid"), System.currentTimeMillis() + 60000L * i(d, "tokenMinutes")});
			u.addProperty("prevLogin", s(u, "lastLogin"));
			u.addProperty("lastLogin", LocalDateTime.now().format(DT));
			r.add(jo("token", v));
			return u.has("reset") ? env(-1, "管理员要求重置密码", r) : env(0, "登录成功", r);
		case "CheckNewVersion":
			JsonElement ver = d.getAsJsonObject("versions").get(p.get("AppID"));
			return ver == null ? env(1, "没有此应用", null) : abs(ver, base);
		case "GetLaunchScreenUpdateTime":
			return LocalDateTime.parse(s(d.getAsJsonObject("launch"), "updated"), DT).atZone(ZoneId.systemDefault())
					.format(DateTimeFormatter.RFC_1123_DATE_TIME.withZone(ZoneOffset.UTC));
		case "GetLaunchScreenImage":
			return jo("WebLink", abs(d.getAsJsonObject("launch").get("link"), base), "ImgBase64", Base64.getEncoder().encodeToString(png("launch", "1")));
		case "GetRenderMenuConfig":
			JsonObject menu = abs(d.getAsJsonObject("menu"), base).getAsJsonObject();
			int todo;
			try {
				todo = todo(me(p)).size();
			} catch (Tok e) {
				todo = 0;
			}
			corner(menu.getAsJsonArray("main"), todo);
			corner(menu.getAsJsonArray("bottom"), todo);
			return menu;
		case "GetAppMenu":
			List<JsonElement> apps = new ArrayList<>();
			d.getAsJsonArray("appMenu").forEach(apps::add);
			apps.sort(Comparator.comparing(x -> s(x.getAsJsonObject(), "Sort")));
			apps.forEach(x -> r.add(abs(x, base)));
			return r;
		case "Fun_FirstScreenBanner":
			for (JsonElement e : d.getAsJsonArray("banners")) {
				JsonObject b = e.getAsJsonObject();
				r.add(jo("pic", base + "/img/banner/" + s(b, "sort") + ".png", "url", abs(b.get("url"), base), "sort", i(b, "sort"), "iTitle", s(b, "iTitle")));
			}
			return r;
		case "News_GetTopNewsList":
			List<JsonObject> news = new ArrayList<>();
			d.getAsJsonArray("news").forEach(x -> news.add(x.getAsJsonObject()));
			news.sort((a, b) -> s(b, "date").compareTo(s(a, "date")));
			for (JsonObject n : news.subList(0, Math.min(news.size(), num(p.get("TopNum"), 10))))
				r.add(jo("NewsID", s(n, "id"), "NewsTitle", s(n, "title"), "issuedate", s(n, "date"), "NewsImg", base + "/img/news/" + s(n, "id") + ".png", "Point", s(n, "point")));
			return r;
		case "News_GetNewsContent":
			for (JsonElement e : d.getAsJsonArray("news")) {
				c = e.getAsJsonObject();
				if (s(c, "id").equals(p.get("NewsID"))) {
					c.addProperty("point", i(c, "point") + 1);
					return jo("NewsTitle", s(c, "title"), "issuedate", s(c, "date"), "NewsContent", s(c, "content"));
				}
			}
			return env(1, "新闻不存在", null);
		case "News_GetSchoolDescription":
			r.add(d.get("school"));
			return r;
		case "Sys_ChangePSW":
			u = me(p);
			if (!s(u, "password").equals(p.get("OldPassword"))) return env(1, "原密码错误", null);
			if (p.get("NewPassword") == null || p.get("NewPassword").isEmpty()) return env(1, "新密码不能为空", null);
			u.addProperty("password", p.get("NewPassword"));
			u.remove("reset");
			return env(0, "密码修改成功", null);
		case "User_GetMyInfo":
			return info(me(p));
		case "User_GetUserPhotoBase64":
			return photo(me(p), "photo");
		case "User_GetQRCode":
			u = me(p);
			return env(0, "", base + "/img/qr/" + s(u, "uid") + "@" + s(u, "domain") + "-" + num(p.get("size"), 1) + ".png");
		case "User_Search":
			me(p);
			v = p.get("Key") == null ? "" : p.get("Key").trim();
			for (JsonObject x : users.values())
				if (!v.isEmpty() && (s(x, "name").contains(v) || s(x, "uid").contains(v)))
					r.add(jo("uid", s(x, "uid"), "name", s(x, "name"), "部门", s(ous.get(s(x, "ou")), "name")));
			return r;
		case "User_GetUserList":
			me(p);
			return ouChildren(ou(p.get("ouname")), p.get("IsTeacher") == null ? "" : p.get("IsTeacher"));
		case "User_GetUserInfo":
			me(p);
			return info(users.get(p.get("UID")));
		case "User_GetUserInfoDN":
			me(p);
			return info(byDn(p.get("UserDN")));
		case "User_GetSimplePhotoDN":
			me(p);
			return photo(byDn(p.get("UserDN")), "photo");
		case "User_GetHDPhotoForURLKey":
			me(p);
			u = byDn(p.get("userDN"));
			return u == null ? "NoPhoto" : base + "/img/hd/" + s(u, "uid") + ".png";
		case "User_GetTeachOU":
		case "User_GetStuOU":
			me(p);
			t = ous.get(s(d, m.equals("User_GetTeachOU") ? "teachRoot" : "stuRoot"));
			v = p.get("ouname");
			return v == null || v.isEmpty() ? jo("id", ouDn(s(t, "id")), "name", s(t, "name"), "isParent", true) : ouChildren(ou(v), null);
		case "JWC_GetXnxq":
			me(p);
			t = termAt(LocalDate.now());
			for (JsonElement e : d.getAsJsonArray("terms")) {
				c = e.getAsJsonObject();
				r.add(jo("学期ID", s(c, "id"), "学期名称", s(c, "name"), "当前学期", c == t ? "1" : "0"));
			}
			return r;
		case "JWC_DateInJWCWeek":
			me(p);
			t = termOr(p.get("xnxqID"));
			if (t != null)
				r.add(jo("start", "1", "end", s(t, "weeks"), "current", String.valueOf(Math.max(1, Math.min(i(t, "weeks"), weekOf(t, date(p.get("D"))))))));
			return r;
		case "JWC_Grkb":
			u = me(p);
			List<JsonObject> cs = courses(u, termOr(p.get("xnxqID")));
			int zc = num(p.get("zc") == null ? "" : p.get("zc"), 0);
			for (int day = 1; day <= 7; day++) {
				JsonArray jcs = new JsonArray();
				for (JsonObject x : cs)
					if (i(x, "day") == day && (zc == 0 || inWeeks(s(x, "weeks"), zc)))
						for (int k = i(x, "from"); k <= i(x, "to"); k++) {
							JsonArray one = new JsonArray();
							one.add(jo("课程名", s(x, "name"), "教室", roomName(s(x, "room")), "教师", s(users.get(s(x, "teacher")), "name"), "周次", s(x, "weeks")));
							jcs.add(jo("节次名", (k < 10 ? "0" : "") + k, "课程", one));
						}
				r.add(jo("星期", WD[day - 1], "节次", jcs));
			}
			return r;
		case "JWC_GetXnxqKBFG":
			me(p);
			if (termOr(p.get("XQId")) != null)
				for (JsonElement e : d.getAsJsonArray("sections")) {
					JsonArray a = e.getAsJsonArray();
					r.add(jo("节次名", a.get(0), "开始时间", a.get(1), "结束时间", a.get(2)));
				}
			return r;
		case "JWC_GRBKbz":
			u = me(p);
			for (JsonObject x : courses(u, termOr(p.get("xnxqID"))))
				if (x.has("note")) r.add(jo("课程名称", s(x, "name"), "教师", s(users.get(s(x, "teacher")), "name"), "备注", s(x, "note")));
			return r;
		case "JWC_NJjson":
			me(p);
			for (JsonObject o : ous.values())
				if (s(o, "parent").equals(s(d, "stuRoot"))) r.add(jo("年级ID", s(o, "id"), "年级", s(o, "name")));
			return r;
		case "JWC_GetStudentCJ":
			u = me(p);
			t = term(p.get("xnxqID"));
			v = p.get("xnxqID") == null ? "" : p.get("xnxqID");
			for (JsonElement e : d.getAsJsonArray("scores")) {
				c = e.getAsJsonObject().deepCopy();
				if (s(c, "uid").equals(s(u, "uid")) && (v.isEmpty() || t != null && s(c, "学年学期ID").equals(s(t, "id")))
						&& s(c, "课程名称").contains(p.get("kcmc") == null ? "" : p.get("kcmc"))
						&& (p.get("lx") == null || p.get("lx").isEmpty() || p.get("lx").equals(s(c, "课程性质")))) {
					c.remove("uid");
					r.add(c);
				}
			}
			return r;
		case "JWC_GetStudentCjXfOrPjjd":
			u = me(p);
			double done = 0, all = 0, gp = 0;
			for (JsonElement e : d.getAsJsonArray("scores")) {
				c = e.getAsJsonObject();
				if (!s(c, "uid").equals(s(u, "uid"))) continue;
				double cr = c.get("学分").getAsDouble(), sc = c.get("总成绩").getAsDouble();
				all += cr;
				if (sc >= 60) {
					done += cr;
					gp += cr * (sc - 50) / 10;
				}
			}
			double need = u.has("needCredits") ? u.get("needCredits").getAsDouble() : 0;
			r.add(jo("需要学分", need, "已修学分", done, "还需学分", Math.max(0, need - done), "平均学分绩点", all == 0 ? 0 : Math.round(gp / all * 100) / 100.0));
			return r;
		case "JWC_Getkscx":
			u = me(p);
			t = termOr(p.get("学年学期ID"));
			List<JsonObject> ex = new ArrayList<>();
			d.getAsJsonArray("exams").forEach(x -> ex.add(x.getAsJsonObject()));
			ex.sort(Comparator.comparing(x -> s(x, "date")));
			for (JsonObject x : ex) {
				c = courses.get(s(x, "course"));
				if (!courses(u, t).contains(c)) continue;
				LocalDate day = LocalDate.parse(s(x, "date"));
				StringBuilder cl = new StringBuilder();
				for (JsonElement o : c.getAsJsonArray("classes")) cl.append(cl.length() > 0 ? "," : "").append(s(ous.get(o.getAsString()), "name"));
				r.add(jo("姓名", s(u, "name"), "考试时间", s(x, "date") + " " + s(x, "time"), "教务考试时间", "第" + weekOf(t, day) + "周 " + WD[day.getDayOfWeek().getValue() - 1] + " " + s(x, "time"),
						"班级", s(u, "teacher").equals("true") ? cl.toString() : s(ous.get(s(u, "ou")), "name"), "考试地点", roomName(s(x, "room")), "课程名称", s(c, "name")));
			}
			return r;
		case "JWC_GetXqcx":
			me(p);
			for (JsonObject x : campuses.values()) r.add(jo("校区ID", s(x, "id"), "校区名称", s(x, "name")));
			return r;
		case "JWC_GetJxlcx":
			me(p);
			v = p.get("校区ID");
			for (JsonObject b : buildings.values())
				if (v == null || v.isEmpty() || v.equals(s(b, "campus"))) r.add(jo("教学楼ID", s(b, "id"), "教学楼名称", s(b, "name")));
			return r;
		case "JWC_GetKxjscx":
			me(p);
			LocalDate day = date(p.get("日期"));
			t = p.get("学年学期id") == null || p.get("学年学期id").isEmpty() ? termAt(day) : term(p.get("学年学期id"));
			int wk = t == null ? 0 : weekOf(t, day), dow = day.getDayOfWeek().getValue();
			v = p.get("空档期") == null ? "" : p.get("空档期").split("-")[0];
			JsonArray pr = d.getAsJsonObject("periods").getAsJsonArray(d.getAsJsonObject("periods").has(v) ? v : "allday");
			String cap = p.get("房间容量") == null ? "" : p.get("房间容量"), xq = p.get("校区ID"), jxl = p.get("教学楼ID");
			List<Integer> n = new ArrayList<>();
			for (Matcher mt = Pattern.compile("\\d+").matcher(cap); mt.find(); ) n.add(num(mt.group(), 0));
			Map<String, JsonArray> free = new LinkedHashMap<>();
			rooms:
			for (JsonObject ro : rooms.values()) {
				JsonObject b = buildings.get(s(ro, "building"));
				int seats = i(ro, "seats");
				if (xq != null && !xq.isEmpty() && !xq.equals(s(b, "campus")) || jxl != null && !jxl.isEmpty() && !jxl.equals(s(b, "id"))
						|| cap.contains("小于") && seats >= n.get(0) || cap.contains("大于") && seats <= n.get(0) || cap.contains("到") && (seats < n.get(0) || seats > n.get(1)))
					continue;
				for (JsonObject x : courses.values())
					if (t != null && s(x, "term").equals(s(t, "id")) && s(x, "room").equals(s(ro, "id")) && i(x, "day") == dow && inWeeks(s(x, "weeks"), wk)
							&& i(x, "from") <= pr.get(1).getAsInt() && i(x, "to") >= pr.get(0).getAsInt()) continue rooms;
				free.computeIfAbsent(s(b, "name"), k -> new JsonArray()).add(jo("教学楼ID", s(b, "id"), "教室名称", s(ro, "name"), "座位数", seats,
						"校区名称", s(campuses.get(s(b, "campus")), "name"), "教学楼名称", s(b, "name"), "有效座位数", i(ro, "valid")));
			}
			free.forEach((k, a) -> r.add(jo("教学楼", k, "教室列表", a)));
			return r;
		case "ECard_GetUserInfo":
			u = me(p);
			c = card(u);
			if (c == null) return env(1, "没有一卡通账户", null);
			List<JsonObject> lg = ledger(c);
			return jo("姓名", s(u, "name"), "帐号", s(c, "帐号"), "是否需要补写卡信息", s(c, "是否需要补写卡信息"), "银行帐号", s(c, "银行帐号"),
					"卡内余额", lg.isEmpty() ? String.format("%.2f", c.get("opening").getAsDouble()) : s(lg.get(0), "卡片余额"),
					"上次过渡余额", s(c, "上次过渡余额"), "当前过渡余额", s(c, "当前过渡余额"), "卡状态", c.has("lost") ? "已挂失" : "正常");
		case "ECard_SetAccountDoLoss":
			c = card(me(p));
			if (c == null) return env(1, "没有一卡通账户", null);
			if (!s(c, "password").equals(p.get("password"))) return env(1, "卡密码错误", null);
			if (c.has("lost")) return env(1, "该卡已挂失", null);
			c.addProperty("lost", LocalDateTime.now().format(DT));
			return env(0, "挂失成功", null);
		case "ECard_GetTodayTrjnLogBrows":
		case "ECard_GetHistoryTrjnLog":
			c = card(me(p));
			List<JsonObject> sel = new ArrayList<>();
			if (c != null) for (JsonObject x : ledger(c)) {
				LocalDateTime at = LocalDateTime.parse(s(x, "交易发生日期"), DT);
				long sec = at.atZone(ZoneId.systemDefault()).toEpochSecond();
				if (m.contains("Today") ? at.toLocalDate().equals(LocalDate.now())
						: sec >= lng(p.get("sDate"), 0) && sec <= lng(p.get("eDate"), Long.MAX_VALUE)) sel.add(x);
			}
			return jo("交易流水列表", page(sel, num(p.get("pagesize"), 20), num(p.get("pageNum"), 1)), "总记录数", sel.size());
		case "Kq_GetSignInfo":
			u = me(p);
			TreeMap<LocalDate, List<String>> pk = punches.get(s(u, "uid"));
			if (pk == null) return env(1, "暂无考勤数据", null);
			LocalDate today = LocalDate.now(), from = today.withDayOfMonth(1).minusMonths(1);
			JsonArray recent = new JsonArray(), todays = new JsonArray();
			for (int k = 1; k <= 7; k++) recent.add(jo("date", today.minusDays(k).toString(), "items", kqItems(kq(today.minusDays(k), pk.get(today.minusDays(k))), true)));
			double[] sum = new double[5];
			for (LocalDate x = from; x.isBefore(today.withDayOfMonth(1)); x = x.plusDays(1)) {
				double[] a = kq(x, pk.get(x));
				for (int k = 0; k < 5; k++) sum[k] += a[k];
			}
			for (String x : pk.getOrDefault(today, new ArrayList<>())) todays.add(today + " " + x);
			return env(0, "", jo("recent", recent, "lastmonth", kqItems(sum, false), "today", todays));
		case "OA_GetToDoList":
			for (JsonObject x : todo(me(p)))
				r.add(jo("taskId", s(x, "id"), "taskStartTime", s(x, "start"), "taskTitle", s(x, "title"), "taskStarter", s(users.get(s(x, "starter")), "name"),
						"taskPrevUser", s(users.get(s(x, "prev")), "name")));
			return env(0, "", r);
		case "OA_GetTaskFormData":
			me(p);
			t = tasks.get(p.get("taskId"));
			if (t == null) return env(1, "任务不存在", null);
			for (JsonElement e : t.getAsJsonArray("attachments")) r.add(jo("附件Id", s(e.getAsJsonObject(), "id"), "附件名称", s(e.getAsJsonObject(), "name")));
			return env(0, "", jo("flag", s(t, "flag"), "form", t.get("form"), "suggestions", t.get("suggestions"), "attachments", r));
		case "OA_GetTaskContent":
			me(p);
			t = tasks.get(p.get("taskId"));
			return t == null ? env(1, "任务不存在", null) : env(0, "", base + "/files/content/" + s(t, "id") + "/content.txt");
		case "OA_GetTaskAttachment":
			me(p);
			c = attachment(p.get("attachId"));
			return c == null ? env(1, "附件不存在", null) : env(0, "", base + "/files/att/" + s(c, "id") + "/" + s(c, "name"));
		case "OA_GetUsedSuggestion":
			u = me(p);
			if (u.has("used")) u.getAsJsonArray("used").forEach(r::add);
			for (JsonElement e : d.getAsJsonArray("usedSuggestions")) if (!r.contains(e)) r.add(e);
			return env(0, "", r);
		case "OA_GetNextTransitions":
			me(p);
			t = tasks.get(p.get("taskId"));
			if (t == null || t.has("done")) return env(1, "任务不存在或已办结", null);
			for (JsonElement e : nodes.get(s(t, "node")).getAsJsonArray("next")) {
				c = e.getAsJsonObject();
				r.add(jo("迁移线Id", s(c, "id"), "迁移线名称", s(c, "name"), "并发标识", c.has("parallel") ? 1 : 0, "节点Id", s(c, "to"), "节点名称", s(nodes.get(s(c, "to")), "name")));
			}
			return env(0, "", r);
		case "OA_GetWorkflowTaskActors":
			me(p);
			c = transition(tasks.get(p.get("taskId")), p.get("nodeId"), p.get("transitionId"));
			return env(0, "", actors(c == null ? nodes.get(p.get("nodeId")) : nodes.get(s(c, "to"))));
		case "OA_SubmitWorkflowNext":
		case "getOA_SubmitWorkflowNext":
			u = me(p);
			t = tasks.get(p.get("taskId"));
			if (t == null || t.has("done") || !t.getAsJsonArray("handlers").contains(u.get("uid"))) return env(1, "该任务不在您的待办中", null);
			c = transition(t, p.get("nodeId"), null);
			if (c == null) c = transition(t, null, null, p.get("transitionName"));
			v = p.get("suggestion") == null ? "" : p.get("suggestion").trim();
			if (c == null) return env(1, "无效的流转节点", null);
			if (v.isEmpty()) return env(1, "意见不能为空", null);
			JsonObject to = nodes.get(s(c, "to"));
			for (String a : (p.get("taskActors") == null ? "" : p.get("taskActors")).split(","))
				if (to.getAsJsonArray("actors").contains(new JsonPrimitive(a.trim())) && !r.contains(new JsonPrimitive(a.trim()))) r.add(a.trim());
			if (r.size() == 0 && to.getAsJsonArray("next").size() > 0) return env(1, "请选择处理人", null);
			t.getAsJsonArray("suggestions").add(jo("处理时间", LocalDateTime.now().format(DM), "意见内容", v, "处理部门", s(ous.get(s(u, "ou")), "name"), "处理人", s(u, "name")));
			JsonArray used = new JsonArray();
			used.add(v);
			if (u.has("used")) for (JsonElement e : u.getAsJsonArray("used")) if (!e.getAsString().equals(v)) used.add(e);
			u.add("used", used);
			t.add("handlers", to.getAsJsonArray("next").size() == 0 ? new JsonArray() : r);
			if (to.getAsJsonArray("next").size() == 0) t.addProperty("done", LocalDateTime.now().format(DT));
			t.addProperty("node", s(to, "id"));
			t.addProperty("prev", s(u, "uid"));
			return env(0, "提交成功", jo("taskId", s(t, "id"), "node", s(to, "name"), "handlers", t.get("handlers")));
		case "OA_GetColumnArticleList":
			me(p);
			List<JsonObject> arts = new ArrayList<>();
			for (JsonElement e : d.getAsJsonArray("articles")) {
				c = e.getAsJsonObject();
				if (s(c, "column").equals(p.get("ColumnName")))
					arts.add(jo("articleId", s(c, "id"), "articleTitle", s(c, "title"), "articleAuthor", s(c, "author"), "articleTime", s(c, "time"), "columnName", s(c, "column"), "articleClick", s(c, "click")));
			}
			arts.sort((a, b) -> s(b, "articleTime").compareTo(s(a, "articleTime")));
			return env(0, "", jo("total", arts.size(), "list", page(arts, num(p.get("PageSize"), 20), num(p.get("PageNo"), 1))));
		case "OA_GetArticleContent":
			me(p);
			for (JsonElement e : d.getAsJsonArray("articles")) {
				c = e.getAsJsonObject();
				if (s(c, "id").equals(p.get("ArticleID"))) {
					c.addProperty("click", i(c, "click") + 1);
					return env(0, "", s(c, "content"));
				}
			}
			return env(1, "文章不存在", null);
		}
		return null;
	}

	JsonObject transition(JsonObject t, String node, String id, String... name) {
		if (t != null) for (JsonElement e : nodes.get(s(t, "node")).getAsJsonArray("next")) {
			JsonObject c = e.getAsJsonObject();
			if (s(c, "to").equals(node) || s(c, "id").equals(id) || name.length > 0 && s(c, "name").equals(name[0])) return c;
		}
		return null;
	}

	JsonObject attachment(String id) {
		for (JsonObject t : tasks.values())
			for (JsonElement e : t.getAsJsonArray("attachments")) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
		return null;
	}

	// ---- images drawn in code: the account's QR code, else a plain placeholder of one colour told apart by kind and key
	static byte[] png(String kind, String key) throws IOException {
		int w = 96, h = 96;
		switch (kind) {
		case "banner": w = 720; h = 300; break;
		case "launch": w = 360; h = 640; break;
		case "news": w = 160; h = 120; break;
		case "hd": w = h = 320; break;
		}
		BufferedImage im;
		if (kind.equals("qr")) {
			// key is account-size: the code, with a quiet zone of 2 modules, fills a square 87 px wide for each size step
			int q = 3 * Math.max(1, num(key.substring(key.lastIndexOf('-') + 1), 1));
			BitMatrix m;
			try {
				m = new QRCodeWriter().encode(key.substring(0, key.lastIndexOf('-')), BarcodeFormat.QR_CODE, 29 * q, 29 * q,
						Collections.singletonMap(EncodeHintType.MARGIN, 2));
			} catch (WriterException e) {
				throw new IOException(e);
			}
			im = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < m.getHeight(); y++)
				for (int x = 0; x < m.getWidth(); x++) im.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
		} else {
			im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = im.createGraphics();
			g.setColor(Color.getHSBColor(new Random(key.hashCode() * 31L + kind.hashCode()).nextFloat(), .45f, .85f));
			g.fillRect(0, 0, w, h);
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	// ---- HTTP: SOAP on POST, images, task files and pages on GET
	void handle(HttpExchange x) throws IOException {
		try {
			String h = x.getRequestHeaders().getFirst("Host"), base = "http://" + (h != null ? h : x.getLocalAddress().getHostString() + ":" + getPort());
			if ("POST".equals(x.getRequestMethod())) {
				soap(x, base);
				return;
			}
			String[] s = x.getRequestURI().getPath().split("/");
			byte[] b = null;
			String type = "text/plain; charset=utf-8";
			synchronized (this) {
				if (s.length == 4 && s[1].equals("img")) {
					b = png(s[2], s[3].replace(".png", ""));
					type = "image/png";
				} else if (s.length == 5 && s[1].equals("files")) {
					JsonObject o = s[2].equals("att") ? attachment(s[3]) : tasks.get(s[3]);
					b = o == null ? null : s(o, s[2].equals("att") ? "text" : "content").getBytes(StandardCharsets.UTF_8);
				} else if (s.length == 3 && s[1].equals("page") && d.getAsJsonObject("pages").has(s[2])) {
					b = s(d.getAsJsonObject("pages"), s[2]).getBytes(StandardCharsets.UTF_8);
					type = "text/html; charset=utf-8";
				}
			}
			send(x, b == null ? 404 : 200, type, b == null ? "Not found".getBytes() : b);
		} catch (Exception e) {
			send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			x.close();
		}
	}

	static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
	}

	static String local(Node n) {
		return n.getNodeName().substring(n.getNodeName().indexOf(':') + 1);
	}

	void soap(HttpExchange x, String base) throws IOException {
		String name = null, xml;
		int code = 200;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(x.getRequestBody());
			Node m = null;
			NodeList all = doc.getElementsByTagName("*");
			for (int k = 0; k < all.getLength() && m == null; k++)
				if (local(all.item(k)).equals("Body"))
					for (m = all.item(k).getFirstChild(); m != null && !(m instanceof Element); ) m = m.getNextSibling();
			String act = x.getRequestHeaders().getFirst("SOAPAction");
			name = m != null ? local(m) : act == null ? "" : act.replace("\"", "").substring(act.replace("\"", "").lastIndexOf('/') + 1);
			Map<String, String> p = new HashMap<>();
			for (Node c = m == null ? null : m.getFirstChild(); c != null; c = c.getNextSibling()) {
				if (!(c instanceof Element)) continue;
				NamedNodeMap at = c.getAttributes();
				boolean nil = false;
				for (int k = 0; k < at.getLength(); k++) nil |= local(at.item(k)).matches("nil|null") && "true".equals(at.item(k).getNodeValue());
				if (!nil) p.put(local(c), c.getTextContent());
			}
			Object r;
			synchronized (this) {
				r = call(name, p, base);
			}
			if (r == null) throw new IllegalArgumentException("Unknown method: " + name);
			String txt = r instanceof String ? (String) r : G.toJson((JsonElement) r);
			xml = "<" + name + "Response xmlns=\"Passport_APP\"><" + name + "Result>" + esc(txt) + "</" + name + "Result></" + name + "Response>";
		} catch (Exception e) {
			code = 500;
			xml = "<soap:Fault><faultcode>soap:" + (e instanceof IllegalArgumentException ? "Client" : "Server") + "</faultcode><faultstring>" + esc(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
		}
		send(x, code, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>" + xml + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
