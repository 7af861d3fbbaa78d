// Stand-in for the app's one backend (stubs/backend): the endpoints of risk orders.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Risk orders from orders.json: the lists by status and keyword, the order form, save, submit,
 * refuse, reject, assign, the grab pool and the address cities. An order waits on its "handler" at
 * its node; a manager of the company sees every waiting order of it.
 */
final class OrdersApi {

    static void register(Backend b) {
        b.json("/zzzs_v3_order_list/orderlist", OrdersApi::list);
        b.json("/zzzs_v1_loanbefore_detail/detailv3", OrdersApi::detail);
        b.json("/zzzs_v1_loanbefore_detail/save", OrdersApi::save);
        b.json("/zzzs_v1_loanbefore_detail/submit", OrdersApi::submit);
        b.json("/zzzs_v1_loanbefore_detail/refuse", OrdersApi::refuse);
        b.json("/zzzs_v1_loanbefore_detail/reject", OrdersApi::reject);
        b.json("/zzzs_v3_order_assign/getUsers", OrdersApi::users);
        b.json("/zzzs_v1_loanbefore_index/assign", OrdersApi::assign);
        b.json("/zzzs_v2_order_list/grablist", OrdersApi::grabList);
        b.json("/zzzs_v1_loanbefore_index/grab", OrdersApi::grab);
        b.json("/zzzs_v1_loanbefore_city/getaddress", OrdersApi::cities);
    }

    private static JsonObject data() {
        return Backend.seed("orders.json").getAsJsonObject();
    }

    private static String str(JsonObject o, String k) {
        return Backend.str(o, k);
    }

    private static String me(Call c) {
        return str(c.user, "user_code");
    }

    private static boolean manager(Call c) {
        JsonObject staff = data().getAsJsonObject("staff").getAsJsonObject(c.companyK());
        return staff != null && has(staff.getAsJsonArray("managers"), me(c));
    }

    private static boolean pending(JsonObject o) {
        return !str(o, "node_k").isEmpty() && !str(o, "handler").isEmpty();
    }

    private static boolean mine(Call c, JsonObject o) {
        return pending(o) && str(o, "handler").equals(me(c));
    }

    /** The order's status as this user sees it: "20" waiting (on him, or on his staff), "30" done. */
    private static String state(Call c, JsonObject o) {
        return pending(o) && (mine(c, o) || manager(c)) ? "20" : "30";
    }

    private static boolean visible(Call c, JsonObject o) {
        return str(o, "company_k").equals(c.companyK())
                && (state(c, o).equals("20") || has(o.getAsJsonArray("processed_by"), me(c)));
    }

    private static boolean has(JsonArray a, String v) {
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }

    private static JsonObject order(Call c) throws ApiError {
        String pid = c.need("pid", "缺少订单号");
        for (JsonElement e : data().getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "pid").equals(pid) && str(o, "company_k").equals(c.companyK())) return o;
        }
        throw ApiError.fail("订单不存在");
    }

    private static JsonObject flow(JsonObject o) {
        return data().getAsJsonObject("flows").getAsJsonObject(str(o, "flow_num"));
    }

    private static JsonArray nodes(JsonObject o) {
        return flow(o).getAsJsonArray("nodes");
    }

    private static int nodeIndex(JsonObject o, String nodeK) {
        JsonArray nodes = nodes(o);
        for (int i = 0; i < nodes.size(); i++) {
            if (str(nodes.get(i).getAsJsonObject(), "node_k").equals(nodeK)) return i;
        }
        return -1;
    }

    private static String nodeName(JsonObject o) {
        int i = nodeIndex(o, str(o, "node_k"));
        return i < 0 ? str(o, "node_name") : str(nodes(o).get(i).getAsJsonObject(), "node_name");
    }

    private static String staffName(Call c, String code) {
        JsonObject staff = data().getAsJsonObject("staff").getAsJsonObject(c.companyK());
        if (staff != null) {
            for (JsonElement e : staff.getAsJsonArray("handlers")) {
                if (str(e.getAsJsonObject(), "code").equals(code)) return str(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The order's row in the lists. */
    private static JsonObject row(Call c, JsonObject o) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"pid", "order_num", "order_time", "status_name", "loan_realname", "time", "people",
                "phone", "color", "source_status", "cursor", "address"}) {
            r.addProperty(k, str(o, k));
        }
        r.addProperty("node_name", nodeName(o));
        r.addProperty("product_name", str(flow(o), "product_name"));
        r.addProperty("state", state(c, o));
        r.addProperty("status", state(c, o));
        r.addProperty("staff", manager(c) ? "yes" : "no");
        r.addProperty("handle_realname", staffName(c, str(o, "handler")));
        return r;
    }

    private static JsonObject rows(Call c, List<JsonObject> orders) {
        JsonArray all = new JsonArray();
        for (JsonObject o : orders) all.add(row(c, o));
        JsonObject answer = new JsonObject();
        answer.add("rs", c.page(all));
        answer.addProperty("staff", manager(c) ? "yes" : "no");
        return answer;
    }

    private static long cursor(JsonObject o) {
        return Long.parseLong(str(o, "cursor"));
    }

    /** ORDER_LIST: by status 20 / 30, or (search "1") every visible order with the keyword, waiting ones first. */
    static Object list(Call c) {
        boolean search = "1".equals(c.str("search"));
        String keyword = c.str("key_word");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!visible(c, o)) continue;
            if (search) {
                boolean hit = keyword.isEmpty();
                for (String k : new String[]{"order_num", "loan_realname", "people", "phone", "address"}) {
                    hit |= str(o, k).contains(keyword);
                }
                if (hit) out.add(o);
            } else if (state(c, o).equals(c.str("status"))) {
                out.add(o);
            }
        }
        Comparator<JsonObject> newest = Comparator.comparingLong(OrdersApi::cursor).reversed();
        out.sort(search ? Comparator.comparing((JsonObject o) -> state(c, o)).thenComparing(newest) : newest);
        return rows(c, out);
    }

    /** ORDER_DETAIL: the form with this order's values; editable (and its buttons shown) only while it waits on this user. */
    static Object detail(Call c) throws ApiError {
        JsonObject o = order(c);
        boolean edit = mine(c, o);
        JsonObject values = o.getAsJsonObject("values");
        JsonObject listed = row(c, o);
        JsonArray categories = new JsonArray();
        for (JsonElement ce : data().getAsJsonArray("form")) {
            JsonObject cat = ce.getAsJsonObject();
            JsonArray fields = new JsonArray();
            for (JsonElement fe : cat.getAsJsonArray("field")) {
                JsonObject def = fe.getAsJsonObject();
                String type = str(def, "show_type");
                JsonObject f = new JsonObject();
                for (String k : new String[]{"column_k", "column_alias", "show_type", "action_type", "unit", "data_type"}) {
                    f.addProperty(k, str(def, k));
                }
                f.addProperty("is_require", def.has("is_require") ? str(def, "is_require") : "no");
                f.addProperty("is_edit", edit && !def.has("from") && !type.equals("reason") ? "1" : "2");
                f.add("option", def.has("option") ? def.get("option") : new JsonArray());
                JsonElement v = def.has("from") ? new JsonPrimitive(str(listed, str(def, "from"))) : values.get(str(def, "column_k"));
                if (type.equals("images")) {
                    JsonArray images = new JsonArray();
                    if (v != null && v.isJsonArray()) {
                        for (JsonElement ie : v.getAsJsonArray()) {
                            JsonObject img = ie.getAsJsonObject().deepCopy();
                            img.addProperty("src", Backend.url(str(img, "src")));
                            images.add(img);
                        }
                    }
                    v = images;
                } else if (type.equals("reason")) {
                    JsonObject reason = new JsonObject();
                    for (String k : new String[]{"handle_node_name", "handle_time", "handle_realname", "handle_remark"}) {
                        reason.addProperty(k, v != null && v.isJsonObject() ? str(v.getAsJsonObject(), k) : "");
                    }
                    v = reason;
                } else if (v == null) {
                    v = new JsonPrimitive(type.equals("checkbox") ? "[]" : "");
                }
                f.add("value", v);
                fields.add(f);
            }
            JsonObject category = new JsonObject();
            category.addProperty("category_k", str(cat, "category_k"));
            category.addProperty("name", str(cat, "name"));
            category.add("field", fields);
            categories.add(category);
        }
        JsonObject base = new JsonObject();
        base.addProperty("title", str(flow(o), "product_name"));
        base.addProperty("node_k", str(o, "node_k"));
        base.addProperty("product_num", str(o, "flow_num"));
        base.addProperty("company_k", str(o, "company_k"));
        base.addProperty("user_code", me(c));
        base.addProperty("is_supply", str(flow(o), "is_supply"));
        base.addProperty("app_push", str(flow(o), "app_push"));
        JsonArray earlier = new JsonArray();
        for (int i = 0; i < Math.max(0, nodeIndex(o, str(o, "node_k"))); i++) earlier.add(nodes(o).get(i));
        JsonObject btn = new JsonObject();
        btn.add("refuse", button("拒绝", "refuse", edit, new JsonArray()));
        btn.add("reject", button("驳回", "reject", edit && earlier.size() > 0, earlier));
        btn.add("save", button("保存", "save", edit, new JsonArray()));
        btn.add("submit", button("提交", "submit", edit, new JsonArray()));
        JsonObject answer = new JsonObject();
        answer.addProperty("_pid", str(o, "pid"));
        answer.addProperty("order_num", str(o, "order_num"));
        answer.add("base", base);
        answer.add("btn", btn);
        answer.add("category", categories);
        return answer;
    }

    private static JsonObject button(String name, String type, boolean show, JsonArray option) {
        JsonObject b = new JsonObject();
        b.addProperty("isshow", show ? "1" : "0");
        b.addProperty("name", name);
        b.addProperty("type", type);
        b.add("option", option);
        return b;
    }

    private static JsonObject ack(JsonObject o) {
        JsonObject answer = new JsonObject();
        answer.addProperty("_pid", str(o, "pid"));
        answer.addProperty("order_num", str(o, "order_num"));
        return answer;
    }

    private static JsonObject editable(Call c) throws ApiError {
        JsonObject o = order(c);
        if (!mine(c, o)) throw ApiError.fail("该订单已不在您的待处理中");
        return o;
    }

    /** Puts into {@code values} the editable fields' values of {@code given} (the app's form payload). */
    private static void store(JsonObject values, JsonObject given) {
        for (JsonElement ce : data().getAsJsonArray("form")) {
            for (JsonElement fe : ce.getAsJsonObject().getAsJsonArray("field")) {
                JsonObject def = fe.getAsJsonObject();
                String k = str(def, "column_k");
                if (def.has("from") || str(def, "show_type").equals("reason") || given == null || !given.has(k)) continue;
                JsonElement v = given.get(k);
                // the form sends its multi-select as an array and reads it back as the text ["a","b"]
                values.add(k, str(def, "show_type").equals("checkbox") && v.isJsonArray()
                        ? new JsonPrimitive(v.toString()) : v);
            }
        }
    }

    /** ORDER_SAVE: keeps the form's values; the order stays where it is. */
    static Object save(Call c) throws ApiError {
        JsonObject o = editable(c);
        store(o.getAsJsonObject("values"), c.body);
        return ack(o);
    }

    private static void done(Call c, JsonObject o, String remark) {
        JsonObject opinion = new JsonObject();
        opinion.addProperty("handle_node_name", nodeName(o));
        opinion.addProperty("handle_time", now());
        opinion.addProperty("handle_realname", str(c.user, "realname"));
        opinion.addProperty("handle_remark", remark);
        o.getAsJsonObject("values").add("last_opinion", opinion);
        if (!has(o.getAsJsonArray("processed_by"), me(c))) o.getAsJsonArray("processed_by").add(me(c));
        o.addProperty("cursor", Backend.newId());
    }

    private static void end(JsonObject o, String color, String status) {
        o.addProperty("node_name", nodeName(o));
        o.addProperty("node_k", "");
        o.addProperty("handler", "");
        o.addProperty("color", color);
        o.addProperty("status_name", status);
    }

    /** ORDER_SUBMIT: needs every required field; moves the order to the next node's grab pool, or ends it. */
    static Object submit(Call c) throws ApiError {
        JsonObject o = editable(c);
        JsonObject values = o.getAsJsonObject("values").deepCopy();
        store(values, c.body);
        for (JsonElement ce : data().getAsJsonArray("form")) {
            for (JsonElement fe : ce.getAsJsonObject().getAsJsonArray("field")) {
                JsonObject def = fe.getAsJsonObject();
                JsonElement v = values.get(str(def, "column_k"));
                boolean empty = v == null || v.isJsonNull() || (v.isJsonPrimitive() ? v.getAsString().replaceAll("[\\[\\]\"]", "").isEmpty()
                        : v.isJsonArray() && v.getAsJsonArray().size() == 0);
                if ("yes".equals(str(def, "is_require")) && !def.has("from") && empty) {
                    throw ApiError.fail("「" + str(def, "column_alias") + "」为必填项，请补充后再提交");
                }
            }
        }
        o.add("values", values);
        o.addProperty("is_supply", c.str("is_supply"));
        o.addProperty("app_push", c.str("app_push"));
        done(c, o, c.str("remark", "同意"));
        int next = nodeIndex(o, str(o, "node_k")) + 1;
        if (next < nodes(o).size()) {
            JsonObject node = nodes(o).get(next).getAsJsonObject();
            o.addProperty("node_k", str(node, "node_k"));
            o.addProperty("handler", "");
            o.addProperty("color", "0");
            o.addProperty("status_name", "待" + str(node, "node_name"));
        } else {
            end(o, "2", "已完成");
        }
        return ack(o);
    }

    /** ORDER_REFUSE: with a reason, ends the order as refused. */
    static Object refuse(Call c) throws ApiError {
        JsonObject o = editable(c);
        String reason = c.need("reason", "请输入拒绝原因");
        if (c.get("json") != null && c.get("json").isJsonObject()) store(o.getAsJsonObject("values"), c.get("json").getAsJsonObject());
        done(c, o, reason);
        end(o, "3", "已拒绝");
        return ack(o);
    }

    /** ORDER_REJECT: with a reason, sends the order back to an earlier node, to its former handler or to the grab pool. */
    static Object reject(Call c) throws ApiError {
        JsonObject o = editable(c);
        String reason = c.need("reason", "请输入驳回原因");
        int to = nodeIndex(o, c.str("node_k"));
        if (to < 0 || to >= nodeIndex(o, str(o, "node_k"))) throw ApiError.fail("请选择驳回节点");
        if (c.get("json") != null && c.get("json").isJsonObject()) store(o.getAsJsonObject("values"), c.get("json").getAsJsonObject());
        done(c, o, reason);
        JsonObject node = nodes(o).get(to).getAsJsonObject();
        o.addProperty("node_k", str(node, "node_k"));
        JsonObject handlers = o.getAsJsonObject("node_handlers");
        o.addProperty("handler", "yes".equals(c.str("ishandleuser")) ? str(handlers, str(node, "node_k")) : "");
        o.addProperty("color", "1");
        o.addProperty("status_name", "驳回至" + str(node, "node_name"));
        return ack(o);
    }

    /** GETUSERS_LIST: the company's staff the order can go to (not its present handler); assigned "1" if it went to them before. */
    static Object users(Call c) throws ApiError {
        JsonObject o = order(c);
        JsonArray list = new JsonArray();
        for (JsonElement e : data().getAsJsonObject("staff").getAsJsonObject(c.companyK()).getAsJsonArray("handlers")) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, "code").equals(str(o, "handler"))) continue;
            JsonObject u = new JsonObject();
            u.addProperty("name", str(h, "name"));
            u.addProperty("code", str(h, "code"));
            u.addProperty("assigned", o.has("assigned") && has(o.getAsJsonArray("assigned"), str(h, "code")) ? "1" : "0");
            list.add(u);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** ALLOT: a manager makes a colleague the handler of a waiting order. */
    static Object assign(Call c) throws ApiError {
        JsonObject o = order(c);
        if (!manager(c)) throw ApiError.fail("您没有指派订单的权限");
        if (!pending(o)) throw ApiError.fail("该订单已不能指派");
        String code = c.need("user_code", "请选择指派人员");
        if (staffName(c, code).isEmpty()) throw ApiError.fail("指派人员不存在");
        o.addProperty("handler", code);
        o.getAsJsonObject("node_handlers").addProperty(str(o, "node_k"), code);
        if (!o.has("assigned")) o.add("assigned", new JsonArray());
        if (!has(o.getAsJsonArray("assigned"), code)) o.getAsJsonArray("assigned").add(code);
        return ack(o);
    }

    private static boolean open(Call c, JsonObject o) {
        return str(o, "company_k").equals(c.companyK()) && !str(o, "node_k").isEmpty() && str(o, "handler").isEmpty();
    }

    /** QIANG_LIST: the company's orders open to grab, of one flow and node when given. */
    static Object grabList(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (open(c, o) && (c.str("flow_num").isEmpty() || c.str("flow_num").equals(str(o, "flow_num")))
                    && (c.str("node_k").isEmpty() || c.str("node_k").equals(str(o, "node_k")))) {
                out.add(o);
            }
        }
        out.sort(Comparator.comparingLong(OrdersApi::cursor).reversed());
        return rows(c, out);
    }

    /** QIANG: the first to grab an open order becomes its handler. */
    static Object grab(Call c) throws ApiError {
        JsonObject o = order(c);
        if (!open(c, o)) throw ApiError.fail("手慢了一步，订单已被抢走");
        o.addProperty("handler", me(c));
        o.getAsJsonObject("node_handlers").addProperty(str(o, "node_k"), me(c));
        o.addProperty("status_name", "待" + nodeName(o));
        o.addProperty("cursor", Backend.newId());
        return ack(o);
    }

    /** CITY_LIST: k "" gives the provinces, a province's name its cities. */
    static Object cities(Call c) {
        JsonArray list = new JsonArray();
        JsonObject cities = data().getAsJsonObject("cities");
        String k = c.str("k");
        if (k.isEmpty()) {
            for (Map.Entry<String, JsonElement> e : cities.entrySet()) list.add(city(e.getKey()));
        } else if (cities.has(k)) {
            for (JsonElement e : cities.getAsJsonArray(k)) list.add(city(e.getAsString()));
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    private static JsonObject city(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("k", name);
        o.addProperty("v", name);
        return o;
    }
}
