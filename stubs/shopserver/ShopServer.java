/*
 * A small stand-in for the shop's HTTP API (index.php?act=api&op=...), which can't be had here.
 * JDK only. The app reaches it through the JVM proxy settings (http.proxyHost, http.proxyPort), so
 * it answers whatever host the request line names, on any path ending in index.php with act=api;
 * op picks the action. GET query and POST form both count, a repeated key keeps its last value, an
 * empty value is no filter. Image paths (.png, .jpg) get a small placeholder PNG. Members, carts,
 * addresses and orders live in memory, seeded from shop-data.txt beside this class; every answer is
 * JSON {status, message, attach}, with ids and prices as strings.
 * Standalone: java -cp target/classes shopserver.ShopServer [port]
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Keeps every table in memory and answers each request through one synchronized handle, so
 * requests run one at a time on this instance and the maps need no other locking; sentCode takes
 * the same lock.
 */
public class ShopServer {
	private static final String UPLOAD = "http://www.store.example/shop/data/upload/";
	/** A 16x16 grey PNG, the answer for every image path. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR42mM4QyJgGNUwqmH4agAAWfdkH0+lDlAAAAAASUVORK5CYII=");
	/**
	 * The fields each goods_list entry is cut to, in this order: pick keeps the key order given,
	 * so the JSON objects list their keys this way.
	 */
	private static final String[] GOODS = { "goods_id", "goods_name", "goods_image", "goods_store_price", "store_id",
			"store_name", "store_logo", "area_info", "goods_image_more" };
	/**
	 * The only form keys that add_user_address and update_user_address copy onto an address row;
	 * other keys in the form are ignored there.
	 */
	private static final String[] ADDRESS = { "true_name", "mob_phone", "tel_phone", "province_name", "city_name",
			"area_name", "area_info", "zip_code", "address" };

	/** One record: a JSON object whose values are strings, lists or records. */
	static class Row extends LinkedHashMap<String, Object> {
		/**
		 * A missing key reads as "", so the equals checks elsewhere never meet null; a list value
		 * comes back as its toString.
		 */
		String s(String key) {
			Object v = get(key);
			return v == null ? "" : v.toString();
		}

		/**
		 * Builds a new Row with just these keys, in this order, and puts "" for a key this row
		 * lacks, so each answer object always carries every requested key; list and Row values are
		 * the same objects, not copies.
		 */
		Row pick(String... keys) {
			Row r = new Row();
			for (String k : keys) {
				r.put(k, get(k) == null ? "" : get(k));
			}
			return r;
		}
	}

	private final HttpServer http;
	/**
	 * Each table is keyed by its id string; LinkedHashMap keeps insertion order (file order for
	 * seeded rows), and every list answer walks the rows in that order.
	 */
	private final Map<String, Row> classes = new LinkedHashMap<>(), stores = new LinkedHashMap<>(),
			goods = new LinkedHashMap<>(), members = new LinkedHashMap<>(), addresses = new LinkedHashMap<>(),
			carts = new LinkedHashMap<>(), orders = new LinkedHashMap<>();
	private final List<Row> pavilions = new ArrayList<>(), adverts = new ArrayList<>(), specials = new ArrayList<>(),
			brands = new ArrayList<>();
	/**
	 * The last code per mobile; sending again overwrites it, and login_by_mobile does not remove
	 * it after use.
	 */
	private final Map<String, String> codes = new HashMap<>();
	private final Random random = new Random();
	/**
	 * Counter for out_sn; order and reset_order_out_sn both pre-increment it, so the first number
	 * handed out is 7000000001 and none repeats while the server runs.
	 */
	private long sn = 7000000000L;
	/**
	 * Cart ids count up from 1 on their own, unlike the max+1 ids of newId.
	 */
	private int cartSeq;

	private ShopServer(int port) throws IOException {
		load();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server with fresh seeded state on 127.0.0.1; port 0 takes a free port. */
	public static ShopServer start(int port) throws IOException {
		return new ShopServer(port);
	}

	public int port() {
		// The port actually bound, which is how a caller of start(0) learns the free port it got.
		return http.getAddress().getPort();
	}

	public void stop() {
		// A delay of 0 stops at once, without waiting for exchanges still running.
		http.stop(0);
	}

	/** The last code send_message_code "sent" to that mobile, or null. */
	public synchronized String sentCode(String mobile) {
		return codes.get(mobile);
	}

	public static void main(String[] args) {
		try {
			// With no argument the server listens on 8080.
			int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).port();
			System.out.println("ShopServer listening on 127.0.0.1:" + port
					+ "; use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Takes alternating key and value arguments; a key given twice keeps its first position but
	 * gets the later value.
	 */
	private static Row row(Object... kv) {
		Row r = new Row();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	private static String img(String name) {
		// Every image name becomes a .png path under the upload base, which handle then answers
		// with the placeholder PNG.
		return UPLOAD + name + ".png";
	}

	@SuppressWarnings("unchecked")
	private void load() throws IOException {
		// The resource is read as UTF-8 lines, one record each, the first field naming its kind.
		try (BufferedReader in = new BufferedReader(
				new InputStreamReader(ShopServer.class.getResourceAsStream("/shopserver/shop-data.txt"), UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				// The -1 limit keeps trailing empty fields, so f[n] stays at the same index even
				// when the last fields are blank.
				String[] f = line.split("\\|", -1);
				// A line of an unknown kind, such as a blank line, matches no case and is skipped.
				switch (f[0]) {
				case "class":
					classes.put(f[1], row("gc_id", f[1], "gc_parent_id", f[2], "gc_name", f[3]));
					break;
				case "store":
					stores.put(f[1], row("store_id", f[1], "store_name", f[2], "store_logo", img(f[3]), "area_info", f[4]));
					break;
				case "pavilion":
					pavilions.add(row("national_name", f[1], "national_ico", img(f[2]), "country_list",
							Arrays.asList(f[3].split(","))));
					break;
				case "goods":
					List<String> images = new ArrayList<>();
					StringBuilder body = new StringBuilder("<p>" + f[2] + "</p>");
					// f[9] is a comma list of image names; the first becomes goods_image, and each
					// is also appended as an img tag after the name paragraph to build goods_body.
					for (String n : f[9].split(",")) {
						images.add(img(n));
						body.append("<img src=\"").append(img(n)).append("\"/>");
					}
					// spec_id is the goods id plus 100, e.g. goods 101 gets spec 201, the value
					// add_cart looks goods up by.
					Row g = row("goods_id", f[1], "goods_name", f[2], "gc_id", f[3], "country_id", f[5],
							"goods_store_price", f[6], "salenum", f[7], "live", f[8], "goods_image", images.get(0),
							"goods_image_more", images, "spec_id", String.valueOf(Integer.parseInt(f[1]) + 100),
							"goods_body", body.toString());
					// Copies the store's fields (store_id, store_name, store_logo, area_info) into
					// the goods row, so a store line must come before any goods that name it.
					g.putAll(stores.get(f[4]));
					goods.put(f[1], g);
					break;
				case "adv":
					adverts.add(row("ap_id", f[1], "adv_pic", img(f[2])));
					break;
				case "special":
					specials.add(row("special_name", f[1], "special_image", img(f[2])));
					break;
				case "brand":
					brands.add(row("gc_id", f[1], "brand_name", f[2]));
					break;
				case "member":
					members.put(f[1], row("member_id", f[1], "member_mobile", f[2]));
					break;
				case "address":
					addresses.put(f[1], row("address_id", f[1], "member_id", f[2], "true_name", f[3], "mob_phone", f[4],
							"province_name", f[5], "city_name", f[6], "area_name", f[7],
							"area_info", f[5] + "\t" + f[6] + "\t" + f[7], "address", f[8], "zip_code", f[9]));
					break;
				case "order":
					order(f[1], f[2], f[3], f[4], Arrays.asList(f[5].split(",")));
					break;
				case "track":
					((List<Row>) orders.get(f[1]).get("tracks")).add(row("track_time", f[2], "track_content", f[3]));
					break;
				}
			}
		}
	}

	/** Adds an order of one store's lines ("goods_id:num") at the goods' current prices. */
	private Row order(String id, String buyer, String state, String addressId, List<String> lines) {
		// Sums price times quantity exactly in BigDecimal, e.g. "12.50" x 3 plus "8" x 1 gives
		// 45.50; setScale(2) prints two decimals.
		List<Row> list = new ArrayList<>();
		BigDecimal amount = BigDecimal.ZERO;
		Row g = null;
		for (String line : lines) {
			String[] l = line.split(":");
			g = goods.get(l[0]);
			list.add(row("goods_id", l[0], "goods_name", g.s("goods_name"), "goods_image", g.s("goods_image"),
					"goods_price", g.s("goods_store_price"), "goods_num", l[1]));
			amount = amount.add(new BigDecimal(g.s("goods_store_price")).multiply(new BigDecimal(l[1])));
		}
		// Seller and store fields come from the last line's goods, matching the one-store rule in
		// the comment above; an existing id is replaced.
		Row o = row("order_id", id, "out_sn", String.valueOf(++sn), "buyer_id", buyer, "seller_id", g.s("store_id"),
				"store_name", g.s("store_name"), "store_logo", g.s("store_logo"), "state", state, "address_id",
				addressId, "order_amount", amount.setScale(2).toPlainString(), "goods_list", list, "tracks",
				new ArrayList<Row>());
		orders.put(id, o);
		return o;
	}

	private static String newId(Map<String, Row> table) {
		// Returns the largest numeric key plus one ("1" for an empty table), so the keys must
		// parse as integers; keys {1, 2, 7} give "8".
		int max = 0;
		for (String k : table.keySet()) {
			max = Math.max(max, Integer.parseInt(k));
		}
		return String.valueOf(max + 1);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			// Image paths keep this placeholder body and skip all parsing.
			byte[] body = PNG;
			if (!path.endsWith(".png") && !path.endsWith(".jpg")) {
				Map<String, String> p = new HashMap<>();
				// Query first, then body: a POST form value overrides the same key in the query
				// string.
				form(ex.getRequestURI().getRawQuery(), p);
				form(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
				if (!path.endsWith("index.php") || !"api".equals(p.get("act"))) {
					// -1 sends the 404 with no body.
					ex.sendResponseHeaders(404, -1);
					return;
				}
				Row answer;
				try {
					// Any RuntimeException in an action (a bad number, a missing row) becomes a
					// status-0 answer instead of a dropped connection.
					answer = answer(p.getOrDefault("op", ""), p, ex.getRequestHeaders().getFirst("Host"));
				} catch (RuntimeException e) {
					answer = fail("参数错误");
				}
				StringBuilder sb = new StringBuilder();
				json(answer, sb);
				body = sb.toString().getBytes(UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			} else {
				ex.getResponseHeaders().set("Content-Type", "image/png");
			}
			// The length is known up front, so the response is sent with a fixed Content-Length.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} finally {
			// Closing in finally ends the exchange on every path, the 404 and thrown exceptions
			// included.
			ex.close();
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			// A pair without '=' gets the value "", e.g. "a=1&b" gives a=1 and b=""; URLDecoder
			// also turns '+' into a space.
			int i = pair.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
					i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
		}
	}

	private static Row ok(String message, Object attach) {
		// status is a string, "1" for success; fail's "0" answers always carry an empty list as
		// attach.
		return row("status", "1", "message", message, "attach", attach);
	}

	private static Row fail(String message) {
		return row("status", "0", "message", message, "attach", new ArrayList<>());
	}

	/** The rows whose field equals value (null: all), each cut to keys. */
	private static List<Row> select(Collection<Row> rows, String field, String value, String... keys) {
		List<Row> out = new ArrayList<>();
		for (Row r : rows) {
			// Callers pass field "" with a null value to take every row.
			if (value == null || r.s(field).equals(value)) {
				out.add(r.pick(keys));
			}
		}
		return out;
	}

	/** Whether class gc is ancestor or one of its descendants. */
	private boolean under(String gc, String ancestor) {
		// Walks up the parent chain from gc until a parent id isn't in the table (such as the top
		// level's "0"); with class 12 under 1, under("12", "1") and under("12", "12") are true.
		for (Row c = classes.get(gc); c != null; c = classes.get(c.s("gc_parent_id"))) {
			if (c.s("gc_id").equals(ancestor)) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private Row answer(String op, Map<String, String> p, String host) {
		// Looked up once for every op; m is null when member_id is absent or unknown, which the
		// ops needing a signed-in member check.
		String member = p.getOrDefault("member_id", "");
		Row m = members.get(member);
		switch (op) {
		case "get_adv_list": {
			String ap = p.getOrDefault("ap_id", "");
			// An empty ap_id lists every advert.
			return ok("", select(adverts, "ap_id", ap.isEmpty() ? null : ap, "adv_pic"));
		}
		case "get_national_pavilions_list":
			return ok("", select(pavilions, "", null, "national_name", "national_ico", "country_list"));
		case "get_special_list":
			return ok("", select(specials, "", null, "special_name", "special_image"));
		case "get_goods_class": {
			String parent = p.getOrDefault("gc_parent_id", "");
			// With no gc_parent_id the top-level classes, those whose parent is "0", are listed.
			return ok("", select(classes.values(), "gc_parent_id", parent.isEmpty() ? "0" : parent, "gc_id", "gc_name"));
		}
		case "get_brand": {
			String gc = p.getOrDefault("gc_id", "");
			List<Row> list = new ArrayList<>();
			for (Row b : brands) {
				// A brand shows when its own class is the requested class or lies below it.
				if (gc.isEmpty() || under(b.s("gc_id"), gc)) {
					list.add(b.pick("brand_name"));
				}
			}
			return ok("", list);
		}
		case "get_goods_list":
			return ok("", goodsList(p));
		case "get_goods_info": {
			Row g = goods.get(p.getOrDefault("goods_id", ""));
			// An unknown goods id still answers status 1, with an empty object.
			return ok("", g == null ? new Row() : g.pick("goods_id", "goods_name", "goods_image", "goods_body",
					"goods_store_price", "store_name", "store_logo", "spec_id", "goods_image_more"));
		}
		case "get_store_info": {
			Row s = stores.get(p.getOrDefault("store_id", ""));
			return ok("", s == null ? new Row() : s);
		}
		case "send_message_code": {
			String mobile = p.getOrDefault("mobile", "");
			if (mobile.isEmpty()) {
				return fail("请输入手机号");
			}
			// Six digits, zero-padded, e.g. 42 becomes "000042".
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			// the SMS gateway's stand-in
			System.out.println("短信验证码 " + mobile + ": " + code);
			return ok("验证码已发送", new ArrayList<>());
		}
		case "login_by_mobile": {
			String mobile = p.getOrDefault("member_mobile", ""), code = p.getOrDefault("code", "");
			// An empty code is refused even for a mobile with no stored code, and only the latest
			// code sent to the mobile matches.
			if (code.isEmpty() || !code.equals(codes.get(mobile))) {
				return fail("验证码错误");
			}
			for (Row r : members.values()) {
				if (r.s("member_mobile").equals(mobile)) {
					return ok("登录成功", r.pick("member_id"));
				}
			}
			// A mobile with no member yet gets a new member on first sign-in.
			String id = newId(members);
			members.put(id, row("member_id", id, "member_mobile", mobile));
			return ok("登录成功", row("member_id", id));
		}
		case "add_cart": {
			String spec = p.getOrDefault("spec_id", ""), num = p.getOrDefault("goods_num", "");
			// goods_num defaults to 1; a non-number throws and handle turns it into a failure.
			int n = Integer.parseInt(num.isEmpty() ? "1" : num);
			Row g = null;
			for (Row r : goods.values()) {
				// Scans every goods row; should several share the spec_id, the last one wins.
				if (r.s("spec_id").equals(spec)) {
					g = r;
				}
			}
			// The sign-in check comes before the goods check, so an unsigned request always gets
			// the sign-in failure.
			if (m == null) {
				return fail("请先登录");
			} else if (g == null || n < 1) {
				return fail("商品不存在");
			}
			for (Row c : carts.values()) {
				if (c.s("member_id").equals(member) && c.s("spec_id").equals(spec)) {
					// Adding a spec already in this member's cart raises its count, e.g. 2 then 3
					// gives 5, and no new cart line is made.
					c.put("goods_num", String.valueOf(Integer.parseInt(c.s("goods_num")) + n));
					return ok("已加入购物车", new ArrayList<>());
				}
			}
			String id = String.valueOf(++cartSeq);
			carts.put(id, row("cart_id", id, "member_id", member, "goods_id", g.s("goods_id"), "spec_id", spec,
					"goods_num", String.valueOf(n)));
			return ok("已加入购物车", new ArrayList<>());
		}
		case "get_cart_list": {
			// one entry a store with its lines; the legacy list's host: one flat entry a line
			List<Row> list = new ArrayList<>();
			Map<String, Row> byStore = new HashMap<>();
			for (Row c : carts.values()) {
				if (c.s("member_id").equals(member)) {
					Row g = goods.get(c.s("goods_id"));
					Row line = row("cart_id", c.s("cart_id"), "goods_id", g.s("goods_id"), "goods_name",
							g.s("goods_name"), "goods_images", g.s("goods_image"), "goods_store_price",
							g.s("goods_store_price"), "goods_num", c.s("goods_num"), "spec_id", g.s("spec_id"),
							"store_name", g.s("store_name"), "store_logo", g.s("store_logo"));
					if ("www.shop-api.example".equals(host)) {
						list.add(line);
					} else {
						((List<Row>) byStore.computeIfAbsent(g.s("store_id"), k -> {
							Row entry = line.pick("store_name", "store_logo");
							entry.put("goods_list", new ArrayList<Row>());
							list.add(entry);
							return entry;
						}).get("goods_list")).add(line);
					}
				}
			}
			return ok("", list);
		}
		case "delete_cart":
			// Removes by cart id alone, whichever member owns it.
			return carts.remove(p.getOrDefault("cart_id", "")) == null ? fail("购物车中没有该商品")
					: ok("删除成功", new ArrayList<>());
		case "get_address_list":
			return ok("", select(addresses.values(), "member_id", member, "address_id", "true_name", "mob_phone",
					"address", "area_info"));
		case "add_user_address":
		case "update_user_address": {
			// An added row is only stored after the checks below pass; an update edits the stored
			// row in place.
			Row a = op.equals("add_user_address") ? row("address_id", newId(addresses), "member_id", member)
					: addresses.get(p.getOrDefault("address_id", ""));
			if (m == null) {
				return fail("请先登录");
			} else if (a == null || !a.s("member_id").equals(member)) {
				return fail("地址不存在");
			}
			for (String k : ADDRESS) {
				// Only keys sent in the form change; others keep their value, and on add they stay
				// absent, so the address list shows them as "".
				if (p.containsKey(k)) {
					a.put(k, p.get(k));
				}
			}
			addresses.put(a.s("address_id"), a);
			return ok(op.equals("add_user_address") ? "添加成功" : "修改成功", new ArrayList<>());
		}
		case "create_order":
			return createOrder(p, member, m);
		case "reset_order_out_sn": {
			Row o = orders.get(p.getOrDefault("order_id", ""));
			if (o == null) {
				return fail("订单不存在");
			}
			o.put("out_sn", String.valueOf(++sn));
			// Reuses the sn counter, so the new out_sn differs from every earlier one.
			return ok("修改成功", o.pick("order_id", "out_sn"));
		}
		case "get_order_list": {
			String buyer = p.getOrDefault("buyer_id", ""), state = p.getOrDefault("state_type", "");
			List<Row> list = new ArrayList<>();
			for (Row o : orders.values()) {
				// Filters by buyer_id rather than member_id; an empty state_type keeps every
				// state.
				if (o.s("buyer_id").equals(buyer) && (state.isEmpty() || o.s("state").equals(state))) {
					Row r = o.pick("order_id", "out_sn", "seller_id", "store_name", "store_logo");
					List<Row> lines = new ArrayList<>();
					for (Row l : (List<Row>) o.get("goods_list")) {
						lines.add(l.pick("goods_name", "goods_image", "goods_price", "goods_num"));
					}
					r.put("goods_list", lines);
					// Inserting at the front lists the latest-inserted orders first.
					list.add(0, r);
				}
			}
			return ok("", list);
		}
		case "get_order_track_info": {
			Row o = orders.get(p.getOrDefault("order_id", ""));
			// The copy lets desc reverse the answer without changing the stored track order; an
			// unknown order gives an empty list.
			List<Row> list = o == null ? new ArrayList<>() : new ArrayList<>((List<Row>) o.get("tracks"));
			if ("desc".equals(p.get("track_order"))) {
				Collections.reverse(list);
			}
			return ok("", list);
		}
		case "update_member_info":
			if (m == null) {
				return fail("请先登录");
			}
			for (Map.Entry<String, String> e : p.entrySet()) {
				// Every other form key, new ones included, is written onto the member row.
				if (!e.getKey().equals("act") && !e.getKey().equals("op") && !e.getKey().equals("member_id")) {
					m.put(e.getKey(), e.getValue());
				}
			}
			return ok("提交成功", new ArrayList<>());
		default:
			return fail("未知操作");
		}
	}

	private List<Row> goodsList(Map<String, String> p) {
		String gc = p.getOrDefault("gc_id", ""), country = p.getOrDefault("country_id", ""),
				min = p.getOrDefault("min_price", ""), max = p.getOrDefault("max_price", ""),
				order = p.getOrDefault("order", ""), size = p.getOrDefault("page_size", ""),
				page = p.getOrDefault("page", "");
		// country_id may be a comma list; goods in any listed country pass.
		List<String> countries = Arrays.asList(country.split(","));
		boolean live = "live".equals(p.get("goods_flag"));
		List<Row> list = new ArrayList<>();
		for (Row g : goods.values()) {
			double price = Double.parseDouble(g.s("goods_store_price"));
			if ((gc.isEmpty() || under(g.s("gc_id"), gc)) && (country.isEmpty() || countries.contains(g.s("country_id")))
					&& (!live || g.s("live").equals("1")) && (min.isEmpty() || price >= Double.parseDouble(min))
					&& (max.isEmpty() || price <= Double.parseDouble(max))) {
				list.add(g);
			}
		}
		// recent_sales: the newest goods first
		String field = order.startsWith("price") ? "goods_store_price" : order.equals("recent_sales") ? "goods_id"
				: "salenum";
		// "price_up" sorts by price ascending and "salenum_down" by sales descending; any other
		// order gives sign 0, so the comparator returns 0 and the stable sort keeps table order.
		int sign = order.endsWith("_up") ? 1 : order.endsWith("_down") || order.equals("recent_sales") ? -1 : 0;
		list.sort((a, b) -> sign * Double.compare(Double.parseDouble(a.s(field)), Double.parseDouble(b.s(field))));
		if (!size.isEmpty()) {
			// page is 1-based and values below 1 count as 1; page_size 10 with page 3 takes rows
			// 20 to 29, clamped to the list, and a page past the end is empty.
			int n = Integer.parseInt(size), from = (Math.max(1, Integer.parseInt(page.isEmpty() ? "1" : page)) - 1) * n;
			list = list.subList(Math.min(from, list.size()), Math.min(from + n, list.size()));
		}
		return select(list, "", null, GOODS);
	}

	/**
	 * Form keys: member_id, address_id (one of the member's), goods = goods_id:num lines joined by
	 * commas ("101:1,104:3"). Makes one unpaid order (order_pay) per store at the goods' current
	 * prices; attach lists each order's order_id, out_sn and order_amount.
	 */
	private Row createOrder(Map<String, String> p, String member, Row m) {
		// The address must exist and belong to this member, and the sign-in check runs first.
		Row a = addresses.get(p.getOrDefault("address_id", ""));
		if (m == null) {
			return fail("请先登录");
		} else if (a == null || !a.s("member_id").equals(member)) {
			return fail("请选择收货地址");
		}
		Map<String, List<String>> byStore = new LinkedHashMap<>();
		// Every line is checked before any order is made, so one bad line creates nothing; an
		// empty goods value splits to one empty id and fails here.
		for (String line : p.getOrDefault("goods", "").split(",")) {
			String[] l = line.split(":");
			Row g = goods.get(l[0]);
			if (g == null || l.length != 2 || Integer.parseInt(l[1]) < 1) {
				return fail("商品不存在");
			}
			// Lines are grouped by store in the order their stores first appear, e.g.
			// "101:1,104:3" makes two orders when 101 and 104 belong to different stores.
			byStore.computeIfAbsent(g.s("store_id"), k -> new ArrayList<>()).add(line);
		}
		List<Row> made = new ArrayList<>();
		for (List<String> lines : byStore.values()) {
			// newId runs after the previous order was stored, so the orders of one request get
			// consecutive ids.
			made.add(order(newId(orders), member, "order_pay", a.s("address_id"), lines).pick("order_id", "out_sn",
					"order_amount"));
		}
		return ok("下单成功", made);
	}

	@SuppressWarnings("unchecked")
	private static void json(Object v, StringBuilder sb) {
		// Maps become objects, lists arrays and any other value a quoted string, which is why ids
		// and prices always go out as strings.
		if (v instanceof Map) {
			sb.append('{');
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				json(e.getKey(), sb);
				sb.append(':');
				json(e.getValue(), sb);
				// Each member is followed by a comma; close removes the last one.
				sb.append(',');
			}
			close(sb, '}');
		} else if (v instanceof List) {
			sb.append('[');
			for (Object o : (List<Object>) v) {
				json(o, sb);
				sb.append(',');
			}
			close(sb, ']');
		} else {
			sb.append('"');
			for (char c : v.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	private static void close(StringBuilder sb, char end) {
		// An empty map or list has '{' or '[' as its last character, so nothing is removed and it
		// closes as {} or [].
		if (sb.charAt(sb.length() - 1) == ',') {
			sb.setLength(sb.length() - 1);
		}
		sb.append(end);
	}
}
