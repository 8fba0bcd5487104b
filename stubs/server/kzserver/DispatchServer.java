/*
 * Stands in for the dispatch server, which can't be had here: a small working replacement built on
 * the JDK's HTTP server. It keeps its state in memory, starting from the seed file, and answers the
 * paths the app posts to (form-urlencoded UTF-8 in, one JSON object with "result" and "SystemTime"
 * out), plus version.xml, the apk it names, the drivers' photos and the reverse geocoder.
 * Start: java stubs/server/kzserver/DispatchServer.java PORT [SEED]
 */
package kzserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class DispatchServer {
	/** Every record of the seed, by table; a record is its fields in seed order. */
	public final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
	/** The last position each driver reported: Longitude, Latitude, Address. */
	public final Map<String, Map<String, String>> positions = new LinkedHashMap<>();
	/** What the server was sent on the report paths, newest last. */
	public final List<Map<String, String>> reports = new ArrayList<>();
	private HttpServer server;
	private int nextOrderId = 30001;

	public DispatchServer(Path seed) throws IOException {
		long now = System.currentTimeMillis();
		for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] parts = line.split("\t");
			Map<String, String> record = new LinkedHashMap<>();
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				String value = parts[i].substring(eq + 1);
				if (value.startsWith("@")) value = "" + (now + Long.parseLong(value.substring(1)) * 60000);
				record.put(parts[i].substring(0, eq), value);
			}
			table(parts[0]).add(record);
		}
	}

	public List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	public Map<String, String> find(String table, String key, String value) {
		synchronized (this) {
			for (Map<String, String> r : table(table)) if (value != null && value.equals(r.get(key))) return r;
		}
		return null;
	}

	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.endsWith("/version.xml")) {
				send(ex, 200, "text/xml; charset=UTF-8", versionXml().getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith(".apk")) {
				Map<String, String> v = find("version", "url", path);
				int size = v == null ? 0 : Integer.parseInt(v.getOrDefault("size", "40960"));
				send(ex, size > 0 ? 200 : 404, "application/vnd.android.package-archive", new byte[size]);
			} else if (path.startsWith("/photo/")) {
				send(ex, 200, "image/png", png(82, 103, path.contains("1002") ? 0xEC407A : 0x6495ED));
			} else if (path.startsWith("/geocoder/v2/")) {
				send(ex, 200, "text/javascript; charset=UTF-8", geocode(ex.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8));
			} else {
				Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				Map<String, Object> reply = new LinkedHashMap<>();
				int result;
				synchronized (this) {
					result = post(path.substring(path.lastIndexOf('/') + 1), form, reply);
				}
				Map<String, Object> out = new LinkedHashMap<>();
				out.put("result", result);
				out.put("SystemTime", System.currentTimeMillis());
				out.putAll(reply);
				send(ex, 200, "application/json; charset=UTF-8", json(out).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	/** One post: checks the driver, does the work, fills reply and returns the result code. */
	int post(String name, Map<String, String> f, Map<String, Object> reply) {
		Map<String, String> driver = find("driver", "UserName", f.get("UserName"));
		if (driver == null) return -2;
		if (!driver.get("Password").equals(f.get("Password"))) return -3;
		String user = driver.get("UserName");
		Map<String, String> order = currentOrder(user);
		switch (name) {
		case "driver_login_2":
			if ("1".equals(driver.get("Banned"))) {
				reply.put("DenyCause", driver.get("DenyCause"));
				reply.put("DenyExpDt", Long.parseLong(driver.get("DenyExpDt")));
				return -29;
			}
			if (driver.get("IMEINO").isEmpty()) return -24;
			if (!driver.get("IMEINO").equals(f.get("IMEINO"))) return -10;
			driverInfo(driver, reply);
			return 0;
		case "driver_bind_IMEI":
			if (!driver.get("CheckCode").equals(f.get("CheckCode")) || driver.get("CheckCode").isEmpty()) return -7;
			driver.put("IMEINO", f.get("IMEINO"));
			driverInfo(driver, reply);
			return 0;
		case "driver_logout":
			driver.put("Status", "3");
			return 0;
		case "driver_personal_information":
			driverInfo(driver, reply);
			return 0;
		case "driver_get_currnt_sysconfig_socre":
			reply.putAll(table("score").get(0));
			return 0;
		case "driver_report_position":
			positions.put(user, Map.of("Longitude", f.get("Longitude"), "Latitude", f.get("Latitude"),
					"Address", String.valueOf(f.get("Address"))));
			return 0;
		case "driver_change_password":
			driver.put("Password", f.get("NewPwd"));
			return 0;
		case "driver_change_email":
			driver.put("EmailAddress", f.get("Email"));
			return 0;
		case "driver_change_telephone":
			driver.put("Telephone", f.get("Telephone"));
			return 0;
		case "driver_change_service_status":
			driver.put("Status", f.get("ServiceStatus"));
			return 0;
		case "driver_get_order":
			if (order == null && "0".equals(driver.get("Status"))) order = offerNext(user);
			if (order == null) return -11;
			reply.put("OrderInfo", orderInfo(order));
			return 0;
		case "driver_get_order_by_id": {
			Map<String, String> o = find("order", "OrderId", f.get("OrderId"));
			if (o == null) return -11;
			reply.put("OrderInfo", orderInfo(o));
			return 0;
		}
		case "driver_accept_order":
			if (order == null || !order.get("OrderId").equals(f.get("OrderId")) || !"1".equals(order.get("OrderStatus"))) return -11;
			order.put("OrderStatus", "2");
			order.put("ConfirmTime", "" + System.currentTimeMillis());
			driver.put("Status", "2");
			return 0;
		case "driver_reject_order":
			if (order == null || !order.get("OrderId").equals(f.get("OrderId"))) return -11;
			order.put("OrderStatus", "4");
			driver.put("Status", "0");
			return 0;
		case "driver_finish":
			if (order == null || !order.get("OrderId").equals(f.get("OrderId"))) return -11;
			order.put("OrderStatus", "5");
			order.put("Cost", f.get("Cost"));
			order.put("CompleteTime", "" + System.currentTimeMillis());
			return 0;
		case "driver_change_service_status_from_working":
			if (order != null) {
				order.put("OrderStatus", "7");
				order.put("DriverCancelReason", f.get("Description"));
			}
			driver.put("Status", f.get("ServiceStatus"));
			return 0;
		case "driver_finish_report": {
			if (!"".equals(f.get("VIPCardNo")) && f.get("VIPCardNo") != null && !"0".equals(f.get("UseScore")) && !"".equals(f.get("UseScore"))) {
				Map<String, String> vip = find("vip", "VipCardNo", f.get("VIPCardNo"));
				if (vip == null) vip = find("vip", "Telphone", f.get("VIPCardNo"));
				if (vip == null) return -34;
				if (Double.parseDouble(f.get("UseScore")) > Double.parseDouble(vip.get("Score"))) {
					reply.put("UseScore", Integer.parseInt(vip.get("Score")));
					return -41;
				}
			}
			Map<String, String> o = find("order", "OrderId", f.get("OrderId"));
			if (o == null) return -11;
			o.put("OrderStatus", "5");
			driver.put("Status", "0");
			reports.add(f);
			return 0;
		}
		case "driver_order_report": {
			Map<String, String> r = find("record", "OrderId", f.get("OrderId"));
			if (r == null) return -11;
			r.put("NeedReport", "0");
			r.put("ServiceCharge", f.get("RealCharge"));
			reports.add(f);
			return 0;
		}
		case "driver_query_order_need_report":
			return records(user, f, reply, true);
		case "driver_query_record":
			return records(user, f, reply, false);
		case "driver_get_billinfo":
			return page("bill", "Driver", user, "Time", f, reply, "BillInfo", -1);
		case "driver_system_message":
			return page("notice", "Receiver", user, "NoticeTime", f, reply, "NoticeInfo", -1);
		case "driver_query_customer_call_uncheck": {
			List<Object> calls = new ArrayList<>();
			for (Map<String, String> c : table("call")) if (user.equals(c.get("Driver"))) calls.add(c);
			if (calls.isEmpty()) return -11;
			reply.put("CallRecord", calls);
			return 0;
		}
		case "driver_cancel_call_record":
		case "driver_create_order":
		case "driver_create_order_report_for_call":
			if (!table("call").removeIf(c -> ("," + f.get("Ids") + ",").contains("," + c.get("Id") + ","))) return -11;
			if (!name.equals("driver_cancel_call_record")) {
				Map<String, String> r = new LinkedHashMap<>();
				r.put("Driver", user);
				r.put("OrderId", "" + nextOrderId++);
				r.put("CustomName", String.valueOf(f.get("CustomerName")));
				r.put("Telephone", String.valueOf(f.get("CustomerPhone")));
				r.put("OrderStatus", "105");
				r.put("CompleteTime", "" + System.currentTimeMillis());
				r.put("ServiceCharge", String.valueOf(f.getOrDefault("RealCharge", "-1")));
				r.put("NeedReport", "0");
				table("record").add(r);
			}
			reports.add(f);
			return 0;
		case "get_customer_vipcard_Info_ByTelphone": {
			Map<String, String> vip = find("vip", "Telphone", f.get("Telphone"));
			if (vip == null) return -34;
			reply.put("VipCardNo", vip.get("VipCardNo"));
			reply.put("Score", vip.get("Score"));
			return 0;
		}
		case "driver_income":
			reply.put("Total", driver.get("Total"));
			reply.put("Month", driver.get("Month"));
			reply.put("Day", driver.get("Day"));
			return 0;
		default:
			return -1;
		}
	}

	/** The driver's order that is waiting for it (1) or accepted (2). */
	Map<String, String> currentOrder(String user) {
		for (Map<String, String> o : table("order"))
			if (user.equals(o.get("BelongDriver")) && ("1".equals(o.get("OrderStatus")) || "2".equals(o.get("OrderStatus")))) return o;
		return null;
	}

	/** An idle driver gets the next assigning order (status 0) of its own as a waiting one. */
	Map<String, String> offerNext(String user) {
		for (Map<String, String> o : table("order"))
			if (user.equals(o.get("BelongDriver")) && "0".equals(o.get("OrderStatus"))) {
				o.put("OrderStatus", "1");
				o.put("LastHandleTime", "" + System.currentTimeMillis());
				return o;
			}
		return null;
	}

	void driverInfo(Map<String, String> d, Map<String, Object> reply) {
		Map<String, Object> info = new LinkedHashMap<>();
		for (String k : new String[] { "DriverId", "DriverName", "Photograph", "HomeProvince", "Gender", "Idcard", "Id", "Lat",
				"Lon", "Birthday", "DrivingLicense", "DrivingAge", "Telephone", "EmailAddress", "Address", "Status", "Grade",
				"AccountStatus" }) info.put(k, d.get(k));
		if (d.get("Photograph").startsWith("/")) info.put("Photograph", base + d.get("Photograph"));
		Map<String, Object> driving = new LinkedHashMap<>();
		for (String k : new String[] { "CallNum", "DrivingNum", "GoodNum", "BadNum", "Grade", "AccountBalance", "OrdinaryNum" })
			driving.put(k, d.get(k));
		reply.put("DriverInfo", info);
		reply.put("DriveringInfo", driving);
	}

	/** The address the photos are served under; set by main and by tests. */
	public String base = "";

	Map<String, Object> orderInfo(Map<String, String> o) {
		Map<String, Object> info = new LinkedHashMap<>();
		for (String k : new String[] { "OrderId", "CustomName", "Telephone", "AppointmentTime", "BeginTime", "ConfirmTime",
				"CompleteTime", "LastHandleTime", "OrderStatus", "AppointmentId", "BelongDriver", "UseScore", "VipCardNo" })
			info.put(k, o.getOrDefault(k, "0"));
		info.put("From", Map.of("Address", o.getOrDefault("FromAddress", ""), "Latitude", o.getOrDefault("FromLatitude", "0"),
				"Longitude", o.getOrDefault("FromLongitude", "0")));
		info.put("To", Map.of("Address", o.getOrDefault("ToAddress", ""), "Latitude", o.getOrDefault("ToLatitude", "0"),
				"Longitude", o.getOrDefault("ToLongitude", "0")));
		if (o.containsKey("DriverCancelReason")) info.put("DriverCancelReason", o.get("DriverCancelReason"));
		return info;
	}

	int records(String user, Map<String, String> f, Map<String, Object> reply, boolean needReport) {
		List<Map<String, String>> hits = new ArrayList<>();
		for (Map<String, String> r : table("record")) {
			if (!user.equals(r.get("Driver"))) continue;
			if (needReport && !"1".equals(r.get("NeedReport"))) continue;
			if (!needReport && !inRange(r.get("CompleteTime"), f)) continue;
			String pick = f.getOrDefault("StatusPick", "-1");
			if (!needReport && !"-1".equals(pick) && !pick.equals(r.get("OrderStatus"))) continue;
			hits.add(r);
		}
		List<Object> items = new ArrayList<>();
		for (Map<String, String> r : pageOf(hits, f, reply, needReport)) {
			Map<String, Object> item = new LinkedHashMap<>();
			Map<String, String> o = new LinkedHashMap<>(r);
			o.put("BelongDriver", user);
			o.putIfAbsent("BeginTime", r.get("CompleteTime"));
			o.putIfAbsent("ConfirmTime", r.get("CompleteTime"));
			o.putIfAbsent("AppointmentTime", r.get("CompleteTime"));
			o.putIfAbsent("LastHandleTime", r.get("CompleteTime"));
			item.put("OrderInfo", orderInfo(o));
			for (String k : new String[] { "ServiceCharge", "SystemCharge", "CommentType", "Remark", "CommentTime" })
				if (r.containsKey(k)) item.put(k, r.get(k));
			items.add(item);
		}
		if (items.isEmpty()) return -11;
		reply.put("RecordInfo", items);
		return 0;
	}

	int page(String table, String owner, String user, String time, Map<String, String> f, Map<String, Object> reply, String key, int none) {
		List<Map<String, String>> hits = new ArrayList<>();
		for (Map<String, String> r : table(table)) if (user.equals(r.get(owner)) && inRange(r.get(time), f)) hits.add(r);
		hits.sort((a, b) -> Long.compare(Long.parseLong(b.get(time)), Long.parseLong(a.get(time))));
		List<Object> items = new ArrayList<>();
		for (Map<String, String> r : pageOf(hits, f, reply, false)) {
			Map<String, String> item = new LinkedHashMap<>(r);
			item.remove(owner);
			if (table.equals("notice")) item.put("NoticeReceiver", user);
			items.add(item);
		}
		if (items.isEmpty()) return -11;
		reply.put(key, items);
		return 0;
	}

	List<Map<String, String>> pageOf(List<Map<String, String>> hits, Map<String, String> f, Map<String, Object> reply, boolean all) {
		if (all || !f.containsKey("PageSize")) {
			reply.put("TotalPage", 1);
			return hits;
		}
		int size = Math.max(1, Integer.parseInt(f.get("PageSize")));
		int no = Integer.parseInt(f.getOrDefault("PageNo", "0"));
		reply.put("TotalPage", (hits.size() + size - 1) / size);
		return hits.subList(Math.min(hits.size(), no * size), Math.min(hits.size(), (no + 1) * size));
	}

	static boolean inRange(String time, Map<String, String> f) {
		long t = Long.parseLong(time);
		String b = f.get("BeginTime"), e = f.get("EndTime");
		return (b == null || b.equals("null") || t >= Long.parseLong(b)) && (e == null || e.equals("null") || t <= Long.parseLong(e));
	}

	String versionXml() {
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>\n<KZ>\n");
		for (Map<String, String> v : table("version")) {
			s.append("<download");
			for (Map.Entry<String, String> e : v.entrySet())
				s.append(' ').append(e.getKey()).append("=\"").append(e.getKey().equals("url") ? base + e.getValue() : e.getValue()).append('"');
			s.append(" />\n");
		}
		return s.append("</KZ>\n</root>\n").toString();
	}

	/** JSONP answer with the nearest named place to location=lat,lng. */
	String geocode(String query) {
		Map<String, String> q = parse(query == null ? "" : query);
		String[] ll = q.getOrDefault("location", "0,0").split(",");
		double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
		String best = "";
		double bestD = Double.MAX_VALUE;
		for (Map<String, String> p : table("place")) {
			double d = Math.pow(lat - Double.parseDouble(p.get("Lat")), 2) + Math.pow(lng - Double.parseDouble(p.get("Lng")), 2);
			if (d < bestD) {
				bestD = d;
				best = p.get("Name");
			}
		}
		return q.getOrDefault("callback", "renderReverse") + "&&" + q.getOrDefault("callback", "renderReverse") + "("
				+ json(Map.of("status", 0, "result", Map.of("formatted_address", best))) + ")";
	}

	static Map<String, String> parse(String body) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	static String json(Object o) {
		if (o instanceof Map) {
			StringBuilder s = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (s.length() > 1) s.append(',');
				s.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
			}
			return s.append('}').toString();
		}
		if (o instanceof List) {
			StringBuilder s = new StringBuilder("[");
			for (Object i : (List<?>) o) s.append(s.length() > 1 ? "," : "").append(json(i));
			return s.append(']').toString();
		}
		if (o instanceof Number) return o.toString();
		String v = String.valueOf(o);
		if (v.matches("-?(0|[1-9]\\d{0,17})(\\.\\d+)?")) return v;
		return "\"" + v.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}

	/** A solid-colour PNG. */
	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0);
				for (int x = 0; x < w; x++) raw.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
			}
			Deflater d = new Deflater();
			d.setInput(raw.toByteArray());
			d.finish();
			byte[] buf = new byte[raw.size() + 1024];
			int n = d.deflate(buf);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
			chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		DispatchServer s = new DispatchServer(Path.of(args.length > 1 ? args[1] : "stubs/server/seed.txt"));
		s.base = "http://127.0.0.1:" + port;
		s.start(port);
		System.out.println("dispatch server replacement on " + s.base);
	}
}
