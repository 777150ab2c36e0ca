// Stand-in for the IM trigger server (UDP heartbeat/trigger/ack, HTTP "params" interface) and the file upload server, from in-memory state seeded from stubs/data/campus.json and im.json.
package stub.im;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImServer {
	static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String UPLOAD = "/FileServer/servlet/Upload", FILES = "/FileServer/files/";
	static final ThreadFactory DAEMON = r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	};
	final DatagramSocket udp;
	final HttpServer http, up;
	final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(DAEMON);
	final ExecutorService pool = Executors.newCachedThreadPool(DAEMON);
	final File dir = Files.createTempDirectory("imupload").toFile();
	final JsonArray types;
	final Map<String, JsonObject> users = new LinkedHashMap<>();
	final Map<String, Set<String>> friends = new HashMap<>();
	final List<JsonObject> requests = new ArrayList<>();
	final Map<Long, Grp> groups = new LinkedHashMap<>();
	final Map<Long, JsonObject> msgs = new HashMap<>();
	final Map<String, LinkedHashMap<Long, int[]>> pending = new HashMap<>();
	final Map<String, SocketAddress> addr = new HashMap<>();
	long seq, gseq = 1000, fseq;

	static class Grp {
		long code;
		String name, owner;
		int type;
		Map<String, String> nick = new LinkedHashMap<>();
	}

	ImServer(String host, int udpPort, int httpPort, int uploadPort) throws IOException {
		JsonObject c = read(System.getProperty("campus.data", "stubs/data/campus.json")), d = read(System.getProperty("im.data", "stubs/data/im.json"));
		types = d.getAsJsonArray("msgTypes");
		for (JsonElement e : c.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject(), b = new JsonObject();
			String id = s(u, "uid") + "@" + s(u, "domain");
			b.addProperty("userCode", id);
			b.addProperty("userName", s(u, "name"));
			b.addProperty("userHead", "");
			b.addProperty("sign", s(d.getAsJsonObject("signs"), id));
			users.put(id, b);
		}
		for (JsonElement e : d.getAsJsonArray("friends")) link(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString());
		for (JsonElement e : d.getAsJsonArray("requests")) requests.add(e.getAsJsonObject());
		for (JsonElement e : d.getAsJsonArray("groups")) {
			JsonObject o = e.getAsJsonObject();
			Grp g = new Grp();
			g.code = o.get("groupCode").getAsLong();
			g.name = s(o, "groupName");
			g.owner = s(o, "owner");
			g.type = o.get("type").getAsInt();
			for (JsonElement m : o.getAsJsonArray("members")) g.nick.put(m.getAsString(), "");
			groups.put(g.code, g);
			gseq = Math.max(gseq, g.code);
		}
		for (JsonElement e : d.getAsJsonArray("system")) {
			JsonObject o = e.getAsJsonObject();
			String to = s(o, "to");
			JsonObject m = sys(s(o, "title"), s(o, "content"), null, null);
			m.addProperty("url", s(o, "url"));
			post(o.get("msg_type").getAsInt(), m, to.equals("*") ? users.keySet() : Collections.singleton(to));
		}
		for (JsonElement e : d.getAsJsonArray("sendIM")) call("sendIM", e.getAsJsonObject());
		udp = new DatagramSocket(new InetSocketAddress(host, udpPort));
		http = HttpServer.create(new InetSocketAddress(host, httpPort), 0);
		http.createContext("/", this::api);
		http.setExecutor(pool);
		up = HttpServer.create(new InetSocketAddress(host, uploadPort), 0);
		up.createContext("/", this::upload);
		up.setExecutor(pool);
		DAEMON.newThread(this::receive).start();
		timer.scheduleWithFixedDelay(this::resend, 2, 2, TimeUnit.SECONDS);
		http.start();
		up.start();
	}

	public static ImServer start(String host, int udpPort, int httpPort, int uploadPort) throws IOException {
		return new ImServer(host, udpPort, httpPort, uploadPort);
	}

	public int udpPort() {
		return udp.getLocalPort();
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int uploadPort() {
		return up.getAddress().getPort();
	}

	/** The system properties that point the app at this server. */
	public Map<String, String> props() {
		Map<String, String> m = new LinkedHashMap<>();
		String h = http.getAddress().getHostString(), u = "http://" + h + ":" + uploadPort() + UPLOAD;
		m.put("ImAppConfig.TRIGER_SERVER", h);
		m.put("ImAppConfig.TRIGER_UDP_PORT", "" + udpPort());
		m.put("ImAppConfig.TRIGER_HTTP_PORT", "" + httpPort());
		m.put("ImAppConfig.FILE_UPLOAD_URL", u);
		m.put("Config.SERVER_UPLOAD", u);
		return m;
	}

	public void stop() {
		udp.close();
		http.stop(0);
		up.stop(0);
		timer.shutdownNow();
		pool.shutdownNow();
		for (File f : dir.listFiles()) f.delete();
		dir.delete();
	}

	public static void main(String[] a) throws IOException {
		ImServer s = start(a.length > 0 ? a[0] : "127.0.0.1", a.length > 1 ? Integer.parseInt(a[1]) : 9099,
				a.length > 2 ? Integer.parseInt(a[2]) : 9098, a.length > 3 ? Integer.parseInt(a[3]) : 9097);
		for (Map.Entry<String, String> e : s.props().entrySet()) System.out.println("-D" + e.getKey() + "=" + e.getValue());
	}

	static JsonObject read(String f) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(f)), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	static String s(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
	}

	static JsonObject res(int error, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("error", error);
		r.addProperty("errormsg", msg);
		return r;
	}

	static JsonObject ok(String k, JsonElement v) {
		JsonObject r = res(0, "");
		if (k != null) r.add(k, v);
		return r;
	}

	// ---- UDP: heartbeat (1) -> reply and remember the address; ack (2) stops the trigger (4) resend

	void receive() {
		byte[] buf = new byte[2048];
		while (!udp.isClosed()) {
			try {
				DatagramPacket pk = new DatagramPacket(buf, buf.length);
				udp.receive(pk);
				ByteBuffer b = ByteBuffer.wrap(buf, 0, pk.getLength());
				short t = b.getShort();
				synchronized (this) {
					if (t == 1) {
						b.getShort();
						int n = (int) b.getLong();
						b.getInt();
						b.getInt();
						String id = str(b, n);
						udp.send(new DatagramPacket(new byte[]{0, 1}, 2, pk.getSocketAddress()));
						if (!pk.getSocketAddress().equals(addr.put(id, pk.getSocketAddress())))
							for (Map.Entry<Long, int[]> m : pend(id).entrySet()) {
								m.getValue()[0] = 0;
								trigger(id, m.getKey(), m.getValue());
							}
					} else if (t == 2) {
						int n = (int) b.getLong();
						long mid = b.getLong();
						pend(str(b, n)).remove(mid);
					}
				}
			} catch (Exception e) {
				if (!udp.isClosed()) e.printStackTrace();
			}
		}
	}

	static String str(ByteBuffer b, int n) {
		byte[] a = new byte[n];
		b.get(a);
		return new String(a, StandardCharsets.UTF_8);
	}

	LinkedHashMap<Long, int[]> pend(String u) {
		return pending.computeIfAbsent(u, k -> new LinkedHashMap<>());
	}

	synchronized void resend() {
		for (Map.Entry<String, LinkedHashMap<Long, int[]>> e : pending.entrySet())
			for (Map.Entry<Long, int[]> m : e.getValue().entrySet()) trigger(e.getKey(), m.getKey(), m.getValue());
	}

	void trigger(String u, long id, int[] tries) {
		SocketAddress a = addr.get(u);
		if (a == null || tries[0] >= 30) return;
		tries[0]++;
		JsonObject p = new JsonObject();
		p.addProperty("msgType", msgs.get(id).get("msg_type").getAsInt());
		p.addProperty("id", id);
		byte[] pl = p.toString().getBytes(StandardCharsets.UTF_8);
		ByteBuffer b = ByteBuffer.allocate(14 + pl.length);
		b.putShort((short) 4).putLong(id).putInt(pl.length).put(pl);
		try {
			udp.send(new DatagramPacket(b.array(), b.capacity(), a));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Stores a new message for the recipients (offline until fetched or acked) and triggers them. */
	long post(int type, JsonObject m, Collection<String> to) {
		long id = ++seq;
		m.addProperty("id", id);
		m.addProperty("msg_type", type);
		m.addProperty("create_time", LocalDateTime.now().format(DT));
		msgs.put(id, m);
		for (String u : to) {
			int[] c = new int[1];
			pend(u).put(id, c);
			trigger(u, id, c);
		}
		return id;
	}

	JsonObject sys(String title, String content, Grp g, String user) {
		JsonObject m = new JsonObject();
		m.addProperty("title", title);
		m.addProperty("content", content);
		m.addProperty("url", "");
		m.addProperty("icon_url", "");
		if (g != null) {
			m.addProperty("groupCode", "" + g.code);
			m.addProperty("groupName", g.name);
			m.addProperty("userCode", user);
			m.addProperty("userName", name(user));
		}
		return m;
	}

	String name(String u) {
		return users.containsKey(u) ? s(users.get(u), "userName") : u;
	}

	void link(String a, String b) {
		friends.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b);
		friends.computeIfAbsent(b, k -> new LinkedHashSet<>()).add(a);
	}

	JsonObject bean(String u) {
		if (users.containsKey(u)) return users.get(u).deepCopy();
		JsonObject b = new JsonObject();
		b.addProperty("userCode", u);
		b.addProperty("userName", u);
		return b;
	}

	static List<String> list(String s) {
		List<String> l = new ArrayList<>();
		for (String x : s.replace("[", "").replace("]", "").split(","))
			if (!x.trim().isEmpty()) l.add(x.trim());
		return l;
	}

	// ---- HTTP interface: POST <name> with form field params=<json>

	void api(HttpExchange x) throws IOException {
		JsonObject r;
		try {
			String body = new String(readAll(x.getRequestBody()), StandardCharsets.UTF_8), q = x.getRequestURI().getRawQuery(), params = null;
			for (String kv : ((q == null ? "" : q) + "&" + body).split("&"))
				if (kv.startsWith("params=")) params = URLDecoder.decode(kv.substring(7), "UTF-8");
			JsonObject p = params == null ? new JsonObject() : JsonParser.parseString(params).getAsJsonObject();
			synchronized (this) {
				r = call(x.getRequestURI().getPath().substring(1), p);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = res(1, "参数错误");
		}
		if (r == null) send(x, 404, "text/plain", "no such method".getBytes());
		else send(x, 200, "application/json;charset=UTF-8", r.toString().getBytes(StandardCharsets.UTF_8));
	}

	JsonObject call(String name, JsonObject p) {
		String me = s(p, "userCode");
		JsonArray a = new JsonArray();
		Grp g = p.has("groupCode") ? groups.get(p.get("groupCode").getAsLong()) : null;
		switch (name) {
			case "getMsgType":
				return ok("datas", types);
			case "getOfflineMsgByType": {
				int t = p.get("msg_type").getAsInt();
				for (Iterator<Long> it = pend(me).keySet().iterator(); it.hasNext(); ) {
					JsonObject m = msgs.get(it.next());
					if (m.get("msg_type").getAsInt() == t) {
						a.add(m);
						it.remove();
					}
				}
				return ok("datas", a);
			}
			case "getMessageByID": {
				long id = p.get("id").getAsLong();
				if (!msgs.containsKey(id)) return res(1, "消息不存在");
				pend(me).remove(id);
				return ok("datas", msgs.get(id));
			}
			case "sendIM": {
				String from = s(p, "from_id"), to = s(p, "to_id");
				boolean group = p.get("to_user_type").getAsInt() == 99;
				JsonObject m = new JsonObject();
				Collection<String> rcpt;
				if (group) {
					g = to.matches("\\d+") ? groups.get(Long.parseLong(to)) : null;
					if (g == null || !g.nick.containsKey(from)) return res(2, "你已经被移除该群");
					m.addProperty("groupId", g.code);
					m.addProperty("groupName", g.name);
					m.addProperty("group_head", "");
					rcpt = new ArrayList<>(g.nick.keySet());
					rcpt.remove(from);
				} else {
					if (!users.containsKey(to)) return res(1, "用户不存在");
					rcpt = Collections.singleton(to);
				}
				m.addProperty("from_id", from);
				m.addProperty("to_id", to);
				m.addProperty("from_name", users.containsKey(from) ? name(from) : s(p, "from_name"));
				m.addProperty("from_head", s(p, "from_head"));
				m.addProperty("type", p.has("type") ? p.get("type").getAsInt() : 1);
				m.addProperty("content", s(p, "content"));
				m.addProperty("fileSize", p.has("fileSize") ? p.get("fileSize").getAsLong() : 0);
				return ok("id", new JsonPrimitive(post(group ? 99 : 98, m, rcpt)));
			}
			case "getFriendList":
				for (String f : friends.getOrDefault(me, Collections.emptySet())) a.add(bean(f));
				return ok("datas", a);
			case "getFriendInfo": {
				if (!users.containsKey(me)) return res(1, "用户不存在");
				JsonObject r = bean(me);
				r.addProperty("error", 0);
				return r;
			}
			case "getSearchFriendList": {
				String k = s(p, "friendCode").toLowerCase();
				for (String u : users.keySet())
					if (!u.equals(me) && (u.toLowerCase().contains(k) || name(u).contains(k))) a.add(bean(u));
				return ok("datas", a);
			}
			case "addFriend": {
				String f = s(p, "friendCode");
				if (!users.containsKey(f) || f.equals(me)) return res(1, "用户不存在");
				if (friends.getOrDefault(me, Collections.emptySet()).contains(f)) return res(3, "已经是好友");
				requests.removeIf(o -> s(o, "from").equals(me) && s(o, "to").equals(f) && o.get("state").getAsInt() == 1);
				JsonObject o = new JsonObject();
				o.addProperty("from", me);
				o.addProperty("to", f);
				o.addProperty("state", 1);
				requests.add(o);
				post(97, sys("新朋友", name(me) + "请求添加你为好友", null, null), Collections.singleton(f));
				return ok(null, null);
			}
			case "getNewFriendList":
				for (int i = requests.size() - 1; i >= 0; i--) {
					JsonObject o = requests.get(i);
					String from = s(o, "from"), to = s(o, "to");
					if (!from.equals(me) && !to.equals(me)) continue;
					JsonObject b = bean(from.equals(me) ? to : from);
					b.addProperty("applyerCode", from);
					b.addProperty("applyerName", name(from));
					b.addProperty("dealState", o.get("state").getAsInt());
					a.add(b);
				}
				return ok("datas", a);
			case "auditFriend": {
				String f = s(p, "friendCode");
				int st = p.get("dealState").getAsInt();
				for (JsonObject o : requests)
					if (s(o, "from").equals(f) && s(o, "to").equals(me) && o.get("state").getAsInt() == 1) {
						o.addProperty("state", st);
						if (st == 2) link(me, f);
						post(97, sys("新朋友", name(me) + (st == 2 ? "同意" : "拒绝") + "了你的好友请求", null, null), Collections.singleton(f));
						return ok(null, null);
					}
				return res(1, "没有该好友请求");
			}
			case "addGroup": {
				g = new Grp();
				g.code = ++gseq;
				g.name = s(p, "groupName");
				g.owner = me;
				for (String u : list(s(p, "groupUser"))) g.nick.put(u, "");
				g.nick.put(me, "");
				groups.put(g.code, g);
				return ok("groupCode", new JsonPrimitive(g.code));
			}
			case "getGroupList": {
				for (Grp o : groups.values())
					if (o.nick.containsKey(me)) {
						JsonObject b = new JsonObject();
						b.addProperty("groupCode", o.code);
						b.addProperty("groupName", o.name);
						a.add(b);
					}
				return ok("data", a);
			}
		}
		if (g == null) return name.matches("getGroupInfo|editGroup|editMyNameInGroup|addGroupMember|delGroupMember|delGroup") ? res(1, "群不存在") : null;
		switch (name) {
			case "getGroupInfo": {
				JsonObject r = res(0, "");
				r.addProperty("groupCode", g.code);
				r.addProperty("groupName", g.name);
				r.addProperty("group_type", g.type);
				r.addProperty("owerCode", g.owner);
				r.addProperty("otherName", g.nick.getOrDefault(me, ""));
				for (Map.Entry<String, String> e : g.nick.entrySet()) {
					JsonObject b = bean(e.getKey());
					b.addProperty("otherName", e.getValue());
					if (!e.getValue().isEmpty()) b.addProperty("userName", e.getValue());
					a.add(b);
				}
				r.add("groupUser", a);
				return r;
			}
			case "editGroup":
				if (!g.owner.equals(me) || g.type == 1) return res(1, "不能修改群名称");
				g.name = s(p, "groupName");
				return ok(null, null);
			case "editMyNameInGroup":
				if (!g.nick.containsKey(me)) return res(2, "你已经被移除该群");
				g.nick.put(me, s(p, "userName"));
				return ok(null, null);
			case "addGroupMember":
				for (String u : list(me)) g.nick.putIfAbsent(u, "");
				return ok(null, null);
			case "delGroupMember":
				if (g.nick.remove(me) != null) post(95, sys("群消息通知", "你已被移出" + g.name, g, me), Collections.singleton(me));
				return ok(null, null);
			case "delGroup":
				if (p.get("type").getAsInt() == 2) {
					if (!g.owner.equals(me)) return res(1, "只有群主可以解散该群");
					groups.remove(g.code);
					g.nick.remove(me);
					post(94, sys("群解散通知", g.name + "已被解散", g, me), g.nick.keySet());
				} else if (g.type == 1 || g.nick.remove(me) == null) return res(1, "不能退出该群");
				return ok(null, null);
		}
		return null;
	}

	// ---- Upload server: POST /FileServer/servlet/Upload (multipart or raw body) -> download URL; GET /FileServer/files/<name>

	synchronized long nextFile() {
		return ++fseq;
	}

	void upload(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		if (path.startsWith(FILES)) {
			File f = new File(dir, path.substring(FILES.length()));
			if (f.getName().isEmpty() || !f.getParentFile().equals(dir) || !f.isFile()) send(x, 404, "text/plain", "not found".getBytes());
			else {
				String ct = URLConnection.guessContentTypeFromName(f.getName());
				send(x, 200, ct == null ? "application/octet-stream" : ct, Files.readAllBytes(f.toPath()));
			}
			return;
		}
		if (!path.equals(UPLOAD) || !x.getRequestMethod().equals("POST")) {
			send(x, 404, "text/plain", "not found".getBytes());
			return;
		}
		byte[] b = readAll(x.getRequestBody());
		String ct = x.getRequestHeaders().getFirst("Content-Type"), fn = "file", q = x.getRequestURI().getQuery();
		if (q != null && q.startsWith("name=")) fn = q.substring(5);
		if (ct != null && ct.contains("boundary=")) {
			String s = new String(b, StandardCharsets.ISO_8859_1), bd = "\r\n--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
			int h = Math.max(0, s.indexOf("filename=")), st = s.indexOf("\r\n\r\n", h) + 4, end = s.indexOf(bd, st);
			Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(s.substring(h, st));
			if (m.find()) fn = new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			b = Arrays.copyOfRange(b, st, end < 0 ? b.length : end);
		}
		String name = nextFile() + "_" + fn.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "");
		Files.write(new File(dir, name).toPath(), b);
		String host = x.getRequestHeaders().getFirst("Host");
		if (host == null) host = up.getAddress().getHostString() + ":" + uploadPort();
		send(x, 200, "text/plain;charset=UTF-8", ("http://" + host + FILES + name).getBytes(StandardCharsets.UTF_8));
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
		return o.toByteArray();
	}

	static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		OutputStream o = x.getResponseBody();
		o.write(b);
		o.close();
	}
}
