// Stand-in for the salon's HTTP backend (a service): the data of data.json in memory and
// the answer to each "Controller/action", built from that data; write actions change it.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the given JSON into one object of tables and answers each "Controller/action" name
 * through call, which stores the request parameters in the field p before handle dispatches, so
 * every helper reads that call's parameters. A table is a JSON array; rows filters it by exact
 * string equality of fields. Write actions change rows in place, and new ids are one above the
 * largest numeric id. Refused gives status "100" with its message as show_data, while Invalid and
 * other exceptions leave call uncaught. An unknown action gives null, and list results become a
 * JSONArray. Lists are paged by perpage (default 10) and pagenum (default 1).
 */
class BackendData {

	/** Refused action: status "100" with the message as show_data. */
	static class Refused extends RuntimeException {
		Refused(String message) {
			super(message);
		}
	}

	/** Unknown member/id or a call that can't apply: HTTP 400 with the message. */
	static class Invalid extends RuntimeException {
		Invalid(String message) {
			super(message);
		}
	}

	// collect/default/rating/comment codes: 1 master, 2 work, 3 shop
	private static final String[] TABLE = {null, "masters", "works", "shops"};
	private static final String[] ID = {null, "ma_id", "w_id", "s_id"};
	private static final String[] NAME = {null, "name", "w_name", "s_name"};
	private static final String[] IMG = {null, "ma_photo", "w_default_img", "s_default_img"};

	private final JSONObject db;
	private Map<String, String> p;

	BackendData(String json) throws Exception {
		db = new JSONObject(json);
	}

	String apkPath() {
		return "/apk/daiweina" + db.optString("version") + ".apk";
	}

	JSONObject call(String action, Map<String, String> params) throws Exception {
		p = params;
		Object show;
		String status = "200";
		try {
			show = handle(action);
		} catch (Refused r) {
			show = r.getMessage();
			status = "100";
		}
		if (show instanceof List) {
			show = new JSONArray((List<?>) show);
		}
		return show == null ? null : new JSONObject().put("status", status).put("show_data", show);
	}

	private Object handle(String action) throws Exception {
		switch (action) {
		case "advert/startimg":
			return rows("adverts", "i_type", "1");
		case "advert/getimg":
			return rows("adverts", "i_type", "2");
		case "Area/areaindex":
			return has("ciid") ? rows("areas", "ci_id", p.get("ciid")) : rows("areas");
		case "Contact/getdata":
			return db.get("contact");
		case "Service/getdata":
			return db.get("service");
		case "About/getdata":
			return db.get("about");
		case "Version/update":
			return apkPath();
		case "Member/login":
			return login();
		case "Reserve/istype":
			return rows("works", "w_class", p.get("is")).size();
		case "Coupon/getdata": {
			List<JSONObject> l = rows("member_coupons", "c_id", p.get("cid"), "co_id", p.get("coid"));
			if (l.isEmpty()) {
				throw new Invalid("优惠券不存在");
			}
			return coupon(l.get(0));
		}
		case "Work/classification": {
			JSONObject r = new JSONObject();
			for (JSONObject c : rows("classification", "w_class", p.get("w_class"))) {
				r.put(c.getString("w_type"), c.getString("name"));
			}
			return r;
		}
		case "Work/getdata":
			return works();
		case "Work/info":
			return info(2, p.get("wid"));
		case "Work/collect":
			return collect(2, p.get("wid"));
		case "Work/star":
			return star(2, p.get("wid"));
		case "Work/getcomments":
			return comments(2, p.get("wid"));
		case "Work/comments":
			return comment(2, p.get("wid"));
		case "Master/getdata":
			return masters();
		case "Master/info": {
			JSONObject r = info(1, p.get("maid"));
			return r.put("s_name", item(3, r.getString("s_id")).getString("s_name"));
		}
		case "Master/collect":
			return collect(1, p.get("maid"));
		case "Master/star":
			return star(1, p.get("maid"));
		case "Master/getcomments":
			return comments(1, p.get("maid"));
		case "Master/comments":
			return comment(1, p.get("maid"));
		case "Master/gettime":
			return gettime();
		case "Shop/getdata":
			return page("shop", rows("shops"));
		case "Shop/info":
			return info(3, p.get("sid"));
		case "Shop/collect":
			return collect(3, p.get("sid"));
		case "Share/getshare":
			return getshare();
		case "Share/share":
			return award(member(), "share");
		case "Reserve/reserve":
			return reserve();
		case "Reserve/order":
			return order();
		case "Reserve/distance":
			return distance();
		case "Reserve/againres":
			return againres();
		case "Payment/getdata":
			return payInfo();
		case "Payment/upstatus":
			return pay();
		case "Order/getdata":
			return orders();
		case "Order/info":
			return orderInfo();
		case "Archives/show": {
			JSONObject m = member();
			return copy(m, "c_id", "c_mobile", "c_nickname", "c_photo", "c_number", "c_integral", "m_type")
					.put("nickname", m.getString("c_nickname"));
		}
		case "Archives/updateinfo":
			member().put("c_nickname", p.get("nickname"));
			return "修改成功";
		case "Archives/getaddress":
			return addresses();
		case "Archives/address":
			return addAddress();
		case "Archives/deladdress":
			return delAddress();
		case "Archives/defaults":
			address();
			member().put("mid", p.get("aid"));
			return "设置成功";
		case "Archives/integral":
			return integral();
		case "Archives/exchange":
			return exchange();
		case "Archives/coupon":
			return coupons();
		case "Archives/getdefault":
			return defaults();
		case "Archives/getcollect":
			return favourites();
		case "Archives/collect": {
			int code = num(p.get("type"), 0);
			JSONArray favs = member().getJSONObject("collect").optJSONArray(String.valueOf(code));
			if (favs == null || !remove(favs, p.get("id"))) {
				throw new Invalid("未收藏");
			}
			return "取消收藏成功";
		}
		default:
			return null;
		}
	}

	// ---- helpers

	private boolean has(String key) {
		return p.get(key) != null && p.get(key).length() > 0;
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** Rows of a table whose fields equal the given key/value pairs. */
	private List<JSONObject> rows(String table, String... kv) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = db.optJSONArray(table);
		next: for (int i = 0; i < a.length(); i++) {
			JSONObject r = a.optJSONObject(i);
			for (int k = 0; k < kv.length; k += 2) {
				if (!r.optString(kv[k]).equals(kv[k + 1])) {
					continue next;
				}
			}
			l.add(r);
		}
		return l;
	}

	private JSONObject find(String table, String key, String value) {
		List<JSONObject> l = rows(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	private JSONObject item(int code, String id) {
		JSONObject r = find(TABLE[code], ID[code], id);
		if (r == null) {
			throw new Invalid("不存在");
		}
		return r;
	}

	private JSONObject member() {
		JSONObject m = find("members", "c_id", p.get("cid"));
		if (m == null) {
			throw new Invalid("请先登录");
		}
		return m;
	}

	private String nextId(String table, String key) {
		int max = 0;
		for (JSONObject r : rows(table)) {
			max = Math.max(max, num(r.optString(key), 0));
		}
		return String.valueOf(max + 1);
	}

	private JSONObject add(String table, JSONObject row) {
		db.optJSONArray(table).put(row);
		return row;
	}

	private static int indexOf(JSONArray a, Object value) {
		for (int i = 0; i < a.length(); i++) {
			if (a.opt(i) == value || a.opt(i).toString().equals(value)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean remove(JSONArray a, Object value) {
		int i = indexOf(a, value);
		if (i >= 0) {
			a.remove(i);
		}
		return i >= 0;
	}

	private static JSONObject copy(JSONObject r, String... keys) throws Exception {
		if (keys.length == 0) {
			return new JSONObject(r.toString());
		}
		JSONObject c = new JSONObject();
		for (String k : keys) {
			c.put(k, r.optString(k));
		}
		return c;
	}

	private JSONObject page(String key, List<JSONObject> l) throws Exception {
		int per = Math.max(1, num(p.get("perpage"), 10));
		int page = Math.max(1, num(p.get("pagenum"), 1));
		int from = Math.min(l.size(), (page - 1) * per);
		List<JSONObject> part = l.subList(from, Math.min(l.size(), from + per));
		return new JSONObject().put(key, new JSONArray(part)).put("count", l.size())
				.put("nowpage", page).put("totalpages", (l.size() + per - 1) / per);
	}

	private static void sort(List<JSONObject> l, final String key, final boolean desc) {
		Collections.sort(l, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = Double.compare(dbl(a.optString(key)), dbl(b.optString(key)));
				return desc ? -c : c;
			}
		});
	}

	private static double km(double lat, double lng, JSONObject shop) {
		double la = Math.toRadians(dbl(shop.optString("s_lat")) - lat);
		double lo = Math.toRadians(dbl(shop.optString("s_lng")) - lng);
		double h = Math.pow(Math.sin(la / 2), 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(dbl(shop.optString("s_lat")))) * Math.pow(Math.sin(lo / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}

	private String award(JSONObject m, String what) throws Exception {
		String pts = db.getJSONObject("points").getString(what);
		m.put("c_integral", String.valueOf(num(m.optString("c_integral"), 0) + num(pts, 0)));
		return pts;
	}

	// ---- works, masters, shops

	private JSONObject works() throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject w : rows("works")) {
			if ((num(p.get("w_class"), 0) == 0 || w.optString("w_class").equals(p.get("w_class")))
					&& (num(p.get("w_type"), 0) == 0 || w.optString("w_type").equals(p.get("w_type")))) {
				l.add(w);
			}
		}
		int order = num(p.get("order"), 0);
		sort(l, order == 2 ? "w_sales" : order == 3 ? "w_time" : "w_id", "desc".equals(p.get("sort")));
		return page("works", l);
	}

	private JSONObject info(int code, String id) throws Exception {
		JSONObject r = copy(item(code, id));
		JSONObject m = find("members", "c_id", p.get("cid"));
		String c = String.valueOf(code);
		JSONArray favs = m == null ? null : m.getJSONObject("collect").optJSONArray(c);
		r.put("coll", favs != null && indexOf(favs, id) >= 0 ? "1" : "0");
		r.put("default", m != null && id.equals(m.getJSONObject("default").optString(c)) ? "1" : "0");
		r.put("count", String.valueOf(rows("comments", "type", c, "id", id).size()));
		List<JSONObject> stars = rows("ratings", "type", c, "id", id);
		int sum = 0;
		for (JSONObject s : stars) {
			sum += num(s.optString("star"), 0);
		}
		return r.put("star", String.valueOf(stars.isEmpty() ? 0 : Math.round((float) sum / stars.size())));
	}

	private String collect(int code, String id) throws Exception {
		JSONObject m = member();
		item(code, id);
		String c = String.valueOf(code);
		if ("1".equals(p.get("type"))) {
			m.getJSONObject("default").put(c, id);
			return "设置默认成功";
		}
		JSONObject coll = m.getJSONObject("collect");
		if (!coll.has(c)) {
			coll.put(c, new JSONArray());
		}
		if (remove(coll.getJSONArray(c), id)) {
			return "已取消收藏";
		}
		coll.getJSONArray(c).put(id);
		return "收藏成功";
	}

	private String star(int code, String id) throws Exception {
		JSONObject m = member();
		item(code, id);
		String c = String.valueOf(code);
		if (!rows("ratings", "type", c, "id", id, "c_id", m.getString("c_id")).isEmpty()) {
			throw new Refused("您已经评价过了");
		}
		add("ratings", new JSONObject().put("type", c).put("id", id).put("c_id", m.getString("c_id"))
				.put("star", String.valueOf(num(p.get("star"), 0))));
		return award(m, "star");
	}

	private JSONObject comments(int code, String id) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject cm : rows("comments", "type", String.valueOf(code), "id", id)) {
			JSONObject m = find("members", "c_id", cm.optString("c_id"));
			l.add(copy(cm).put("c_nickname", m == null ? "" : m.optString("c_nickname"))
					.put("c_photo", m == null ? "" : m.optString("c_photo")));
		}
		sort(l, "time", true);
		return page("comments", l);
	}

	private String comment(int code, String id) throws Exception {
		JSONObject m = member();
		item(code, id);
		if (!has("content")) {
			throw new Refused("评论内容不能为空");
		}
		add("comments", new JSONObject().put("cm_id", nextId("comments", "cm_id")).put("type", String.valueOf(code))
				.put("id", id).put("c_id", m.getString("c_id")).put("content", p.get("content")).put("time", now()));
		return award(m, "comment");
	}

	/** {date, hour} of a booking time such as "2030-06-01  14:00", or null. */
	private static String[] slot(String time) {
		String t = time == null ? "" : time.replaceAll("\\s", "");
		return t.matches("\\d{4}-\\d{2}-\\d{2}\\d{1,2}:\\d{2}") ? new String[] {t.substring(0, 10), t.substring(10)} : null;
	}

	private static int hour(String[] slot) {
		return num(slot[1].substring(0, slot[1].indexOf(':')), -1);
	}

	private boolean busy(String maid, String date, int hour) {
		for (JSONObject o : rows("orders", "o_master", maid)) {
			String[] s = slot(o.optString("o_maketime"));
			if (s != null && s[0].equals(date) && hour(s) == hour) {
				return true;
			}
		}
		return false;
	}

	private JSONObject masters() throws Exception {
		double lat = dbl(p.get("lat")), lng = dbl(p.get("lng"));
		int dist = num(p.get("distance"), 0);
		String[] when = slot(p.get("o_maketime"));
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject ma : rows("masters")) {
			JSONObject shop = item(3, ma.getString("s_id"));
			double d = lat == 0 && lng == 0 ? 0 : km(lat, lng, shop);
			if ((has("sid") ? shop.getString("s_id").equals(p.get("sid"))
					: !has("arid") || shop.getString("s_area").equals(p.get("arid")))
					&& (num(p.get("w_class"), 0) == 0 || ma.optString("w_class").equals(p.get("w_class")))
					&& (when == null || !busy(ma.getString("ma_id"), when[0], hour(when)))
					&& (dist <= 0 || d <= dist)) {
				l.add(copy(ma).put("s_name", shop.getString("s_name")).put("d_distance", String.format(Locale.US, "%.2f", d)));
			}
		}
		return page("master", l).put("shop", new JSONArray(has("arid") ? rows("shops", "s_area", p.get("arid")) : rows("shops")));
	}

	private JSONObject gettime() throws Exception {
		JSONObject ma = item(1, p.get("maid"));
		JSONObject times = new JSONObject();
		for (int k = 1; k <= 11; k++) {
			boolean b = busy(ma.getString("ma_id"), p.get("search_time"), 9 + k);
			times.put(String.valueOf(k), new JSONObject().put("hour", b ? "2" : "1").put("time", (9 + k) + ":00"));
		}
		return new JSONObject().put("master", copy(ma, "ma_id", "name", "ma_photo", "ma_star_rating", "s_id")
				.put("s_name", item(3, ma.getString("s_id")).getString("s_name"))).put("maketime", times);
	}

	// ---- booking, payment, orders

	private JSONObject parts(JSONObject r, String wid, String maid, String sid) throws Exception {
		JSONObject w = find("works", "w_id", wid), ma = find("masters", "ma_id", maid);
		JSONObject s = find("shops", "s_id", sid == null || sid.length() == 0 ? (ma == null ? "" : ma.getString("s_id")) : sid);
		if (w != null) {
			r.put("work", copy(w, "w_id", "w_name", "w_price", "w_default_img", "w_class"));
		}
		if (s != null) {
			r.put("shop", copy(s, "s_id", "s_name", "s_area", "s_address"));
		}
		if (ma != null) {
			r.put("master", copy(ma, "ma_id", "name", "ma_photo", "s_id"));
		}
		return r.put("distance", db.getString("service_distance"));
	}

	private JSONObject reserve() throws Exception {
		JSONObject m = find("members", "c_id", p.get("cid"));
		JSONObject def = m == null ? new JSONObject() : m.getJSONObject("default");
		String buy = p.get("o_buy"), id = p.get("obid");
		return parts(new JSONObject(), "1".equals(buy) ? id : def.optString("2"), "2".equals(buy) ? id : def.optString("1"),
				"3".equals(buy) ? id : "2".equals(buy) ? "" : def.optString("3"));
	}

	private String order() throws Exception {
		JSONObject m = member();
		JSONObject w = find("works", "w_id", p.get("o_work")), ma = find("masters", "ma_id", p.get("o_master"));
		String[] s = slot(p.get("o_maketime"));
		String shop = has("o_shop") ? p.get("o_shop") : ma != null ? ma.getString("s_id") : "";
		String price = w != null ? w.getString("w_price") : has("o_price") ? p.get("o_price") : "0";
		String id = nextId("orders", "o_id");
		add("orders", new JSONObject().put("o_id", id).put("c_id", m.getString("c_id"))
				.put("o_order_number", "DWN" + now() + id).put("o_order_status", "2")
				.put("o_buy", has("o_buy") ? p.get("o_buy") : "1").put("o_type", has("o_type") ? p.get("o_type") : "2")
				.put("w_class", w != null ? w.getString("w_class") : has("w_class") ? p.get("w_class") : "1")
				.put("o_work", w == null ? "" : p.get("o_work")).put("o_master", ma == null ? "" : p.get("o_master"))
				.put("o_shop", shop).put("o_address", has("o_address") ? p.get("o_address") : "")
				.put("o_maketime", s == null ? String.valueOf(p.get("o_maketime")) : s[0] + " " + s[1])
				.put("o_price", price).put("o_money", price).put("cc_id", "").put("o_time", now()));
		return "预约成功";
	}

	private String distance() throws Exception {
		double lat = dbl(p.get("lat")), lng = dbl(p.get("lng"));
		JSONObject best = null;
		for (JSONObject s : rows("shops")) {
			if (best == null || km(lat, lng, s) < km(lat, lng, best)) {
				best = s;
			}
		}
		if (best == null || km(lat, lng, best) > dbl(db.getString("service_distance"))) {
			throw new Refused("超出服务范围");
		}
		return best.getString("s_id");
	}

	private JSONObject ownOrder() {
		JSONObject o = find("orders", "o_id", p.get("oid"));
		if (o == null || !o.optString("c_id").equals(member().optString("c_id"))) {
			throw new Invalid("订单不存在");
		}
		return o;
	}

	private JSONObject againres() throws Exception {
		JSONObject o = ownOrder();
		return parts(copy(o, "o_type", "o_buy", "w_class"), o.optString("o_work"), o.optString("o_master"), o.optString("o_shop"));
	}

	private boolean valid(JSONObject cc) {
		return "1".equals(cc.optString("cc_status")) && num(cc.optString("cc_overdue"), 0) > num(now(), 0);
	}

	private JSONObject coupon(JSONObject cc) throws Exception {
		JSONObject co = find("coupons", "co_id", cc.optString("co_id"));
		JSONObject r = copy(co);
		r.put("cc_id", cc.getString("cc_id")).put("cc_gettime", cc.getString("cc_gettime"))
				.put("cc_overdue", cc.getString("cc_overdue")).put("cc_status", cc.getString("cc_status"));
		return r;
	}

	private JSONObject payInfo() throws Exception {
		JSONObject m = member(), o = ownOrder();
		JSONArray list = new JSONArray();
		for (JSONObject cc : rows("member_coupons", "c_id", m.getString("c_id"))) {
			JSONObject c = coupon(cc);
			if (valid(cc) && c.optString("co_project").equals(o.optString("w_class"))) {
				list.put(c);
			}
		}
		return new JSONObject().put("vip", m.getString("m_type")).put("order", copy(o, "o_id", "o_order_number", "o_price"))
				.put("coupon", list);
	}

	private String pay() throws Exception {
		JSONObject m = member(), o = ownOrder();
		if (!"2".equals(o.optString("o_order_status"))) {
			throw new Invalid("订单已支付");
		}
		JSONObject cc = find("member_coupons", "cc_id", p.get("ccid"));
		if (cc != null && cc.optString("c_id").equals(m.getString("c_id")) && valid(cc)) {
			cc.put("cc_status", "2");
			o.put("cc_id", cc.getString("cc_id"));
		}
		o.put("o_order_status", "3").put("o_money", has("money") ? p.get("money") : o.getString("o_price"))
				.put("o_pay_type", has("pay_type") ? p.get("pay_type") : "1");
		return "支付成功";
	}

	private JSONObject orders() throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : has("status") ? rows("orders", "c_id", p.get("cid"), "o_order_status", p.get("status"))
				: rows("orders", "c_id", p.get("cid"))) {
			JSONObject w = find("works", "w_id", o.optString("o_work")), ma = find("masters", "ma_id", o.optString("o_master"));
			JSONObject s = find("shops", "s_id", o.optString("o_shop"));
			l.add(copy(o).put("w_default_img", w == null ? "" : w.getString("w_default_img"))
					.put("name", ma == null ? "" : ma.getString("name")).put("s_name", s == null ? "" : s.getString("s_name")));
		}
		sort(l, "o_id", true);
		JSONObject r = page("order", l);
		if (r.getJSONArray("order").length() == 0) {
			r.remove("order");
		}
		return r;
	}

	private JSONObject orderInfo() throws Exception {
		JSONObject o = ownOrder(), r = new JSONObject().put("orders", copy(o));
		JSONObject w = find("works", "w_id", o.optString("o_work")), ma = find("masters", "ma_id", o.optString("o_master"));
		JSONObject s = find("shops", "s_id", o.optString("o_shop")), cc = find("member_coupons", "cc_id", o.optString("cc_id"));
		if (w != null) {
			r.put("works", copy(w));
		}
		if (s != null) {
			r.put("shop", copy(s));
		}
		if (ma != null) {
			r.put("master", copy(ma).put("ma_star_rating", num(ma.optString("ma_star_rating"), 0)));
		}
		if (cc != null) {
			JSONObject c = coupon(cc);
			r.put("coupon", c.put("co_type", num(c.optString("co_type"), 0)).put("co_project", num(c.optString("co_project"), 0)));
		}
		return r;
	}

	// ---- member: login, addresses, points, coupons, favourites

	private JSONObject login() throws Exception {
		if (!has("phone")) {
			throw new Refused("请输入手机号");
		}
		JSONObject m = find("members", "c_mobile", p.get("phone"));
		boolean isNew = m == null;
		if (isNew) {
			String id = nextId("members", "c_id"), phone = p.get("phone");
			m = add("members", new JSONObject().put("c_id", id).put("c_mobile", phone)
					.put("c_nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)))
					.put("c_photo", "Uploads/member/default.png").put("c_number", String.format("DWN%06d", num(id, 0)))
					.put("c_integral", "0").put("m_type", "普通会员").put("mid", "")
					.put("default", new JSONObject()).put("collect", new JSONObject()));
		}
		return copy(m, "c_id", "c_mobile", "c_nickname", "c_photo").put("is_new", isNew ? "1" : "0");
	}

	private JSONObject address() {
		JSONObject a = find("addresses", "a_id", p.get("aid"));
		if (a == null || !a.optString("c_id").equals(member().optString("c_id"))) {
			throw new Invalid("地址不存在");
		}
		return a;
	}

	private JSONObject addresses() throws Exception {
		JSONObject m = member();
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject a : rows("addresses", "c_id", m.getString("c_id"))) {
			l.add(a.optString("a_id").equals(m.optString("mid")) ? 0 : l.size(), a);
		}
		return new JSONObject().put("mid", m.optString("mid")).put("address", new JSONArray(l));
	}

	private String addAddress() throws Exception {
		JSONObject m = member();
		String id = nextId("addresses", "a_id");
		add("addresses", new JSONObject().put("a_id", id).put("c_id", m.getString("c_id")).put("a_address", p.get("address"))
				.put("a_province", p.get("province")).put("a_city", p.get("city")).put("a_area", p.get("area"))
				.put("a_street", p.get("street")).put("a_lat", p.get("lat")).put("a_lng", p.get("lng")));
		if (m.optString("mid").length() == 0) {
			m.put("mid", id);
		}
		return "添加成功";
	}

	private String delAddress() throws Exception {
		JSONObject a = address(), m = member();
		remove(db.getJSONArray("addresses"), a);
		if (a.getString("a_id").equals(m.optString("mid"))) {
			List<JSONObject> rest = rows("addresses", "c_id", m.getString("c_id"));
			m.put("mid", rest.isEmpty() ? "" : rest.get(0).getString("a_id"));
		}
		return "删除成功";
	}

	private JSONObject integral() throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject co : rows("coupons")) {
			if (num(co.optString("co_exchange_score"), 0) > 0) {
				l.add(co);
			}
		}
		return new JSONObject().put("integral", copy(member(), "c_integral")).put("counpon", new JSONArray(l));
	}

	private String exchange() throws Exception {
		JSONObject m = member(), co = find("coupons", "co_id", p.get("coid"));
		int score = co == null ? 0 : num(co.optString("co_exchange_score"), 0), have = num(m.optString("c_integral"), 0);
		if (score <= 0) {
			throw new Invalid("优惠券不存在");
		}
		if (have < score) {
			throw new Refused("积分不足");
		}
		m.put("c_integral", String.valueOf(have - score));
		long t = num(now(), 0);
		add("member_coupons", new JSONObject().put("cc_id", nextId("member_coupons", "cc_id")).put("c_id", m.getString("c_id"))
				.put("co_id", co.getString("co_id")).put("cc_gettime", String.valueOf(t))
				.put("cc_overdue", String.valueOf(t + 86400L * num(co.optString("co_overdue"), 0))).put("cc_status", "1"));
		return m.getString("c_integral");
	}

	private JSONObject coupons() throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject cc : rows("member_coupons", "c_id", member().getString("c_id"))) {
			JSONObject c = coupon(cc);
			if ((!has("project") || c.optString("co_project").equals(p.get("project")))
					&& (!has("failure") || valid(cc) == "1".equals(p.get("failure")))) {
				l.add(c);
			}
		}
		return page("coupon", l);
	}

	private JSONObject getshare() throws Exception {
		JSONObject m = member(), r = new JSONObject().put("c_number", m.getString("c_number"));
		JSONObject last = null;
		for (JSONObject cc : rows("member_coupons", "c_id", m.getString("c_id"))) {
			if ("2".equals(find("coupons", "co_id", cc.optString("co_id")).optString("co_type"))) {
				last = cc;
			}
		}
		if (last == null) {
			return r.put("is", 1);
		}
		return r.put("is", valid(last) ? 1 : 0).put("img", coupon(last).getString("co_photo"));
	}

	private JSONObject entry(int code, String id) throws Exception {
		JSONObject r = find(TABLE[code], ID[code], id);
		return r == null ? null : new JSONObject().put("id", id).put("name", r.optString(NAME[code])).put("img", r.optString(IMG[code]));
	}

	private JSONArray defaults() throws Exception {
		JSONObject def = member().getJSONObject("default");
		JSONArray a = new JSONArray();
		int[] order = {2, 1, 3};
		for (int i = 0; i < 3; i++) {
			JSONObject e = entry(order[i], def.optString(String.valueOf(order[i])));
			if (e != null) {
				a.put(e.put("url", String.valueOf(i + 1)));
			}
		}
		return a;
	}

	private JSONArray favourites() throws Exception {
		int code = num(p.get("type"), 0);
		JSONArray favs = code < 1 || code > 3 ? null : member().getJSONObject("collect").optJSONArray(String.valueOf(code));
		JSONArray a = new JSONArray();
		for (int i = 0; favs != null && i < favs.length(); i++) {
			JSONObject e = entry(code, favs.optString(i));
			if (e != null) {
				a.put(e);
			}
		}
		return a;
	}
}
