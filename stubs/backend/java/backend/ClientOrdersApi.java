// Stand-in for the app's one backend (stubs/backend): the endpoints of client orders and my clients.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Client orders and my clients from clientorders.json: the signed-in staff member's channels and
 * advisers (in the store of his session), the orders that came through them by source and keyword,
 * and one order's detail rows with its handling history.
 */
final class ClientOrdersApi {

    static void register(Backend b) {
        b.json("/zzzs_v3_order_customerorder/list", ClientOrdersApi::list);
        b.json("/zzzs_v3_order_assign/orderdetail", ClientOrdersApi::detail);
        b.json("/zzzs_v3_customer_qdlist/qdlist", ClientOrdersApi::channels);
        b.json("/zzzs_v3_customer_gwlist/gwlist", ClientOrdersApi::advisers);
    }

    private static JsonObject data() {
        return Backend.seed("clientorders.json").getAsJsonObject();
    }

    private static String str(JsonObject o, String k) {
        return Backend.str(o, k);
    }

    private static boolean mine(Call c, JsonObject client) {
        return str(client, "owner").equals(str(c.user, "user_code")) && str(client, "store").equals(c.companyK());
    }

    /** The user's clients of one kind ("channels" or "advisers"), in the seed's newest-first order. */
    private static JsonArray clients(Call c, String kind) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data().getAsJsonArray(kind)) {
            if (mine(c, e.getAsJsonObject())) out.add(e);
        }
        return out;
    }

    private static JsonObject find(JsonArray clients, String key, String value) {
        for (JsonElement e : clients) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's client an order came through (a channel for source "2", an adviser for "1"), or null. */
    private static JsonObject client(Call c, JsonObject o) {
        return "2".equals(str(o, "source"))
                ? find(clients(c, "channels"), "company_k", str(o, "channel"))
                : find(clients(c, "advisers"), "mobile", str(o, "adviser"));
    }

    private static String status(JsonObject o) {
        JsonArray nodes = o.getAsJsonArray("nodes");
        return nodes.size() == 0 ? "" : str(nodes.get(0).getAsJsonObject(), "node_name");
    }

    private static JsonObject strip(JsonObject client, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) r.addProperty(k, str(client, k));
        return r;
    }

    private static JsonObject rs(JsonArray page) {
        JsonObject answer = new JsonObject();
        answer.add("rs", page);
        return answer;
    }

    /** GET_QUDAO_LIST: the user's channels. */
    static Object channels(Call c) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : clients(c, "channels")) {
            rows.add(strip(e.getAsJsonObject(), "company_k", "company_name", "admin_realname", "mobile", "sign_time", "banknum", "cursor"));
        }
        return rs(c.page(rows));
    }

    /** GET_GUWEN_LIST: the user's advisers. */
    static Object advisers(Call c) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : clients(c, "advisers")) {
            rows.add(strip(e.getAsJsonObject(), "mobile", "realname", "nickname", "register_date", "cardno", "cursor"));
        }
        return rs(c.page(rows));
    }

    /**
     * GET_CLIENT_ORDER_LIST: the orders of the user's clients, of one source when "source" is given,
     * and holding "key_word" (order number, client name or mobile, channel or adviser name) when given.
     */
    static Object list(Call c) {
        String source = c.str("source");
        String keyword = c.str("key_word");
        JsonArray rows = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject client = client(c, o);
            if (client == null || (!source.isEmpty() && !source.equals(str(o, "source")))) continue;
            boolean channel = "2".equals(str(o, "source"));
            JsonObject r = strip(o, "order_num", "order_ctime", "loan_realname", "loan_money", "loan_deadline",
                    "assess_money", "credit_money", "cursor");
            r.addProperty("belong_company_k", channel ? str(client, "company_k") : "");
            r.addProperty("company_name", channel ? str(client, "company_name") : "");
            r.addProperty("realname", channel ? "" : str(client, "realname"));
            r.addProperty("order_status", status(o));
            if (!keyword.isEmpty() && !(str(o, "order_num").contains(keyword) || str(o, "loan_realname").contains(keyword)
                    || str(o, "loan_mobile").contains(keyword) || str(r, "company_name").contains(keyword)
                    || str(r, "realname").contains(keyword))) continue;
            rows.add(r);
        }
        return rs(c.page(rows));
    }

    private static JsonObject row(String type, String name, JsonElement value, String action) {
        JsonObject r = new JsonObject();
        r.addProperty("type", type);
        r.addProperty("title_name", name);
        r.add("title_value", value);
        r.addProperty("action_type", action);
        return r;
    }

    private static JsonObject row(String type, String name, String value, String action) {
        return row(type, name, new JsonPrimitive(value), action);
    }

    /** GET_CLIENT_ORDER_DETAIL: the order's rows in groups (title, text, jindu, images, remark) and its history. */
    static Object detail(Call c) throws ApiError {
        String orderNum = c.need("order_num", "缺少订单号");
        JsonObject o = null;
        JsonObject client = null;
        for (JsonElement e : data().getAsJsonArray("orders")) {
            if (str(e.getAsJsonObject(), "order_num").equals(orderNum)) {
                o = e.getAsJsonObject();
                client = client(c, o);
            }
        }
        if (client == null) throw ApiError.fail("订单不存在");
        boolean channel = "2".equals(str(o, "source"));
        JsonArray column = new JsonArray();

        JsonArray base = new JsonArray();
        base.add(row("title", "订单信息", "", ""));
        base.add(row("text", "订单编号", str(o, "order_num"), "copy"));
        base.add(row("text", "下单时间", str(o, "order_ctime"), ""));
        base.add(row("text", "客户姓名", str(o, "loan_realname"), ""));
        base.add(row("text", "客户电话", str(o, "loan_mobile"), "call"));
        base.add(row("text", "借款金额", str(o, "loan_money"), ""));
        base.add(row("text", "借款期限", str(o, "loan_deadline"), ""));
        if (!str(o, "assess_money").isEmpty()) base.add(row("text", "预授信金额", str(o, "assess_money"), ""));
        if (!str(o, "credit_money").isEmpty()) base.add(row("text", "放款金额", str(o, "credit_money"), ""));
        column.add(base);

        JsonArray from = new JsonArray();
        from.add(row("title", channel ? "渠道信息" : "顾问信息", "", ""));
        from.add(row("text", channel ? "渠道名称" : "顾问姓名", str(client, channel ? "company_name" : "realname"), ""));
        if (channel) from.add(row("text", "负责人", str(client, "admin_realname"), ""));
        from.add(row("text", "联系电话", str(client, "mobile"), "call"));
        column.add(from);

        JsonArray nodes = o.getAsJsonArray("nodes");
        if (nodes.size() > 0) {
            JsonArray progress = new JsonArray();
            progress.add(row("title", "订单进度", "", ""));
            progress.add(row("jindu", status(o), str(nodes.get(0).getAsJsonObject(), "handle_time"), ""));
            column.add(progress);
        }

        JsonArray images = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("images")) {
            JsonObject img = e.getAsJsonObject();
            JsonObject m = new JsonObject();
            m.addProperty("path", str(img, "file"));
            m.addProperty("src", Backend.url(str(img, "file")));
            m.addProperty("thumb", Backend.url(str(img, "file")));
            m.addProperty("title", str(img, "title"));
            images.add(m);
        }
        if (images.size() > 0) {
            JsonArray material = new JsonArray();
            material.add(row("title", "客户资料", "", ""));
            material.add(row("images", "资料图片", images, ""));
            column.add(material);
        }

        if (!str(o, "remark").isEmpty()) {
            JsonArray remark = new JsonArray();
            remark.add(row("remark", "备注", str(o, "remark"), ""));
            column.add(remark);
        }

        JsonArray history = new JsonArray();
        for (JsonElement e : nodes) {
            history.add(strip(e.getAsJsonObject(), "node_name", "handle_time", "handle_remark"));
        }
        JsonObject answer = new JsonObject();
        answer.add("column", column);
        answer.add("node", history);
        return answer;
    }
}
