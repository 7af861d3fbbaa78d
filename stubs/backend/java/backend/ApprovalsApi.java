// Stand-in for the app's one backend (stubs/backend): the endpoints of approvals.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Approvals (审批) from approvals.json: the template catalogue, one template's form, its linked
 * field, creating an approval, the approver search, the lists by type and menu, the details and
 * the actions on them (agree, reject, withdraw), and the remarks. An approval runs its steps in
 * order: each approver of the current step is "pending"; an or-sign or single step passes on one
 * agree, a joint (jointly) step on all; passing the last step ends it as 已通过, any reject ends it
 * as 已拒绝, the applicant's withdrawal as 已撤销.
 */
final class ApprovalsApi {

    static final String IN_PROGRESS = "审批中", PASSED = "已通过", REJECTED = "已拒绝", WITHDRAWN = "已撤销";

    static void register(Backend b) {
        b.json("/zzzs_v2_examine_index/list", ApprovalsApi::catalogue);
        b.json("/zzzs_v2_examine_index/details", ApprovalsApi::template);
        b.json("/zzzs_v2_examine_index/linkage", ApprovalsApi::linkage);
        b.json("/zzzs_v2_examine_index/create", ApprovalsApi::create);
        b.json("/zzzs_v2_examine_people/exam", ApprovalsApi::people);
        b.json("/zzzs_v2_examine_list/examineList", ApprovalsApi::list);
        b.json("/zzzs_v2_examine_list/remark", ApprovalsApi::remarks);
        b.json("/zzzs_v2_examine_examdetails/details", ApprovalsApi::details);
        b.json("/zzzs_v2_examine_examdetails/agree", c -> decide(c, true));
        b.json("/zzzs_v2_examine_examdetails/reject", c -> decide(c, false));
        b.json("/zzzs_v2_examine_examdetails/withdraw", ApprovalsApi::withdraw);
    }

    private static JsonObject data() {
        return Backend.seed("approvals.json").getAsJsonObject();
    }

    private static JsonArray approvals() {
        return data().getAsJsonArray("approvals");
    }

    private static JsonObject templateOf(String tplKey) throws ApiError {
        JsonObject t = data().getAsJsonObject("templates").getAsJsonObject(tplKey);
        if (t == null) throw ApiError.fail("审批模板不存在");
        return t;
    }

    // ---- catalogue and form ----

    static Object catalogue(Call c) {
        JsonArray list = new JsonArray();
        JsonObject pictures = data().getAsJsonObject("pictures");
        for (JsonElement g : data().getAsJsonArray("groups")) {
            JsonObject group = new JsonObject();
            group.addProperty("group_name", Backend.str(g.getAsJsonObject(), "group_name"));
            JsonArray temps = new JsonArray();
            for (JsonElement k : g.getAsJsonObject().getAsJsonArray("temp")) {
                JsonObject t = data().getAsJsonObject("templates").getAsJsonObject(k.getAsString());
                JsonObject temp = new JsonObject();
                temp.addProperty("name", Backend.str(t, "temp_name"));
                temp.addProperty("tpl_key", k.getAsString());
                temp.addProperty("picture", Backend.url(Backend.str(pictures, k.getAsString())));
                temps.add(temp);
            }
            group.add("temp", temps);
            list.add(group);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    static Object template(Call c) throws ApiError {
        String key = c.need("tpl_key", "请选择审批模板");
        JsonObject t = templateOf(key);
        JsonObject o = new JsonObject();
        o.addProperty("temp_key", key);
        o.addProperty("temp_name", Backend.str(t, "temp_name"));
        o.add("temp_colume", t.getAsJsonArray("temp_colume").deepCopy());
        JsonObject people = chain(t, "");
        o.add("exam_person", people.get("exam_person"));
        o.add("cc_person", people.get("cc_person"));
        return o;
    }

    /** The template's steps and cc people, with the linked step added when {@code linkedValue} reaches it. */
    private static JsonObject chain(JsonObject t, String linkedValue) {
        JsonArray steps = new JsonArray();
        for (JsonElement s : t.getAsJsonArray("exam_person")) steps.add(step(s.getAsJsonObject()));
        JsonObject link = t.getAsJsonObject("linkage");
        if (link != null && number(linkedValue) >= link.get("at_least").getAsDouble()) {
            steps.add(step(link.getAsJsonObject("add")));
        }
        JsonArray cc = new JsonArray();
        for (JsonElement u : t.getAsJsonArray("cc")) {
            JsonObject p = person(u.getAsJsonArray().get(0).getAsString(), u.getAsJsonArray().get(1).getAsString());
            if (p != null) cc.add(p);
        }
        JsonObject ccPerson = new JsonObject();
        ccPerson.add("user_list", cc);
        JsonObject o = new JsonObject();
        o.add("exam_person", steps);
        o.add("cc_person", ccPerson);
        return o;
    }

    private static JsonObject step(JsonObject s) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"flow_key", "type", "isedit", "audit_type"}) o.addProperty(k, Backend.str(s, k));
        JsonArray users = new JsonArray();
        for (JsonElement u : s.getAsJsonArray("users")) {
            JsonObject p = person(u.getAsJsonArray().get(0).getAsString(), u.getAsJsonArray().get(1).getAsString());
            if (p != null) users.add(p);
        }
        o.add("user_list", users);
        return o;
    }

    /** A template person: users.json's user in one of its companies. */
    private static JsonObject person(String userid, String companyK) {
        JsonObject u = Backend.user(userid);
        if (u == null) return null;
        JsonObject m = Backend.membership(u, companyK);
        JsonObject p = new JsonObject();
        p.addProperty("userid", userid);
        p.addProperty("user_code", Backend.str(u, "user_code"));
        p.addProperty("realname", Backend.str(u, "realname"));
        p.addProperty("company_k", companyK);
        p.addProperty("company_name", Backend.str(m, "company_name"));
        p.addProperty("org_k", Backend.str(m, "org_k"));
        p.addProperty("user_picture", Backend.url(Backend.str(u, "avatar")));
        return p;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The linked field: the approvers and cc people for the value typed so far. */
    static Object linkage(Call c) throws ApiError {
        JsonElement p = c.get("post_param");
        if (p == null || !p.isJsonObject()) throw ApiError.fail("参数错误");
        JsonObject param = p.getAsJsonObject();
        JsonObject t = templateOf(Backend.str(param, "tpl_key"));
        JsonObject column = param.has("column") && param.get("column").isJsonObject() ? param.getAsJsonObject("column") : new JsonObject();
        JsonObject link = t.getAsJsonObject("linkage");
        if (link == null || !Backend.str(link, "column_k").equals(Backend.str(column, "column_k"))) {
            throw ApiError.fail("该字段没有联动");
        }
        return chain(t, Backend.str(column, "column_value"));
    }

    // ---- creating ----

    static Object create(Call c) throws ApiError {
        JsonElement p = c.get("post");
        if (p == null || !p.isJsonObject()) throw ApiError.fail("参数错误");
        JsonObject post = p.getAsJsonObject();
        String key = Backend.str(post, "tpl_key");
        JsonObject t = templateOf(key);

        JsonObject sent = new JsonObject();
        for (JsonElement e : array(post, "temp_colume")) {
            JsonObject col = e.getAsJsonObject();
            sent.add(Backend.str(col, "column_k"), col.get("column_value"));
        }
        JsonObject values = new JsonObject();
        for (JsonElement e : t.getAsJsonArray("temp_colume")) {
            JsonObject col = e.getAsJsonObject();
            String k = Backend.str(col, "column_k");
            JsonElement v = sent.get(k);
            boolean empty = v == null || v.isJsonNull() || (v.isJsonArray() ? v.getAsJsonArray().size() == 0 : v.getAsString().trim().isEmpty());
            if (empty && "require".equals(Backend.str(col, "submit_type")) && "yes".equals(Backend.str(col, "isview"))
                    && !"file".equals(Backend.str(col, "show_type"))) {
                throw ApiError.fail(("input".equals(Backend.str(col, "show_type")) ? "请输入" : "请填写") + Backend.str(col, "column_alias"));
            }
            if (!empty) values.add(k, v.deepCopy());
        }

        JsonArray steps = new JsonArray();
        for (JsonElement e : array(post, "exam_person")) {
            JsonObject s = e.getAsJsonObject();
            JsonArray users = new JsonArray();
            for (JsonElement u : array(s, "user_list")) {
                String uid = Backend.str(u.getAsJsonObject(), "userid");
                if (Backend.user(uid) != null && !hasUser(users, uid)) users.add(slot(uid, steps.size() == 0 ? "pending" : "wait"));
            }
            if (users.size() == 0) throw ApiError.fail("请添加审批人！");
            JsonObject step = new JsonObject();
            for (String k : new String[]{"flow_key", "type", "isedit"}) step.addProperty(k, Backend.str(s, k));
            step.addProperty("audit_type", auditType(t, Backend.str(s, "flow_key")));
            step.add("users", users);
            steps.add(step);
        }
        if (steps.size() == 0) throw ApiError.fail("请添加审批人！");

        JsonArray cc = new JsonArray();
        JsonObject ccPerson = post.has("cc_person") && post.get("cc_person").isJsonObject() ? post.getAsJsonObject("cc_person") : new JsonObject();
        for (JsonElement e : array(ccPerson, "user_list")) {
            // "company_k_userid_user_code"
            String[] parts = Backend.str(e.getAsJsonObject(), "id").split("_");
            if (parts.length >= 2 && staff(parts[1]) != null && !hasId(cc, parts[1])) cc.add(parts[1]);
        }

        String id = Backend.newId();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("examine_num", "SP" + now.substring(0, 7).replace("-", "") + String.format("%03d", approvals().size() + 1));
        a.addProperty("tpl_key", key);
        a.addProperty("applicant", c.userid());
        a.addProperty("company_k", c.companyK());
        a.addProperty("apply_time", now);
        a.addProperty("status", IN_PROGRESS);
        a.addProperty("current", 0);
        a.add("values", values);
        a.add("steps", steps);
        a.add("cc", cc);
        a.add("read", new JsonArray());
        approvals().add(a);

        JsonObject o = new JsonObject();
        o.addProperty("examine_num", Backend.str(a, "examine_num"));
        o.addProperty("id", id);
        return o;
    }

    private static String auditType(JsonObject t, String flowKey) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement s : t.getAsJsonArray("exam_person")) all.add(s.getAsJsonObject());
        if (t.has("linkage")) all.add(t.getAsJsonObject("linkage").getAsJsonObject("add"));
        for (JsonObject s : all) if (Backend.str(s, "flow_key").equals(flowKey)) return Backend.str(s, "audit_type");
        return "";
    }

    private static JsonObject slot(String userid, String state) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", userid);
        o.addProperty("state", state);
        return o;
    }

    private static boolean hasUser(JsonArray users, String userid) {
        for (JsonElement u : users) if (Backend.str(u.getAsJsonObject(), "userid").equals(userid)) return true;
        return false;
    }

    /** Whether a list of userids holds {@code uid}. */
    private static boolean hasId(JsonArray ids, String uid) {
        return ids.contains(new JsonPrimitive(uid));
    }

    private static JsonArray array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Staff to pick as an approver, by a part of the name or staff number; one row per company. */
    static Object people(Call c) {
        String name = c.str("name").trim();
        JsonArray all = new JsonArray();
        for (JsonElement e : Backend.users()) {
            JsonObject u = e.getAsJsonObject();
            if (!name.isEmpty() && !Backend.str(u, "realname").contains(name) && !Backend.str(u, "user_code").equalsIgnoreCase(name)) continue;
            for (JsonElement m : u.getAsJsonArray("companies")) {
                JsonObject p = new JsonObject();
                p.addProperty("userid", Backend.str(u, "userid"));
                p.addProperty("realname", Backend.str(u, "realname"));
                p.addProperty("user_code", Backend.str(u, "user_code"));
                p.addProperty("company_k", Backend.str(m.getAsJsonObject(), "company_k"));
                p.addProperty("company_name", Backend.str(m.getAsJsonObject(), "company_name"));
                all.add(p);
            }
        }
        JsonObject o = new JsonObject();
        o.add("userAll", all);
        return o;
    }

    // ---- lists ----

    /** What the user has to do with an approval, for the lists. */
    private static boolean pendingFor(JsonObject a, String uid) {
        if (!IN_PROGRESS.equals(Backend.str(a, "status"))) return false;
        JsonArray steps = a.getAsJsonArray("steps");
        int cur = a.get("current").getAsInt();
        if (cur >= steps.size()) return false;
        for (JsonElement u : steps.get(cur).getAsJsonObject().getAsJsonArray("users")) {
            JsonObject s = u.getAsJsonObject();
            if (Backend.str(s, "userid").equals(uid) && "pending".equals(Backend.str(s, "state"))) return true;
        }
        return false;
    }

    private static boolean handledBy(JsonObject a, String uid) {
        for (JsonElement st : a.getAsJsonArray("steps")) {
            for (JsonElement u : st.getAsJsonObject().getAsJsonArray("users")) {
                JsonObject s = u.getAsJsonObject();
                String state = Backend.str(s, "state");
                if (Backend.str(s, "userid").equals(uid) && ("agree".equals(state) || "reject".equals(state))) return true;
            }
        }
        return false;
    }

    private static boolean inList(JsonObject a, String uid, String type, String menu) {
        boolean mine = Backend.str(a, "applicant").equals(uid);
        boolean running = IN_PROGRESS.equals(Backend.str(a, "status"));
        switch (type) {
            case "operate":
                boolean left = pendingFor(a, uid), right = handledBy(a, uid);
                return "left".equals(menu) ? left : "right".equals(menu) ? right : left || right;
            case "apply":
                return mine && ("left".equals(menu) ? running : "right".equals(menu) ? !running : true);
            case "send":
                return hasId(a.getAsJsonArray("cc"), uid);
            default:
                return false;
        }
    }

    static Object list(Call c) {
        String uid = c.userid();
        String type = c.str("type");
        String menu = c.str("menu");
        String search = c.str("search").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : approvals()) {
            JsonObject a = e.getAsJsonObject();
            if (!inList(a, uid, type, menu)) continue;
            String tplName = Backend.str(data().getAsJsonObject("templates").getAsJsonObject(Backend.str(a, "tpl_key")), "temp_name");
            if (!search.isEmpty() && !Backend.str(a, "examine_num").contains(search) && !tplName.contains(search)) continue;
            found.add(a);
        }
        found.sort((x, y) -> Long.compare(Long.parseLong(Backend.str(y, "id")), Long.parseLong(Backend.str(x, "id"))));
        JsonArray rows = new JsonArray();
        for (JsonObject a : found) rows.add(row(a, uid));
        // A cursor names the last row shown: the next page follows it, whatever the action.
        String cursor = c.str("cursor");
        JsonObject o = new JsonObject();
        o.add("list", Backend.page(rows, cursor.isEmpty() || "0".equals(cursor) ? "new" : "history", cursor, c.str("size")));
        return o;
    }

    private static JsonObject row(JsonObject a, String uid) {
        JsonObject applicant = Backend.user(Backend.str(a, "applicant"));
        JsonObject m = applicant == null ? null : Backend.membership(applicant, Backend.str(a, "company_k"));
        JsonObject r = new JsonObject();
        r.addProperty("cursor", Backend.str(a, "id"));
        r.addProperty("id", Backend.str(a, "id"));
        r.addProperty("examine_num", Backend.str(a, "examine_num"));
        r.addProperty("tpl_name", Backend.str(data().getAsJsonObject("templates").getAsJsonObject(Backend.str(a, "tpl_key")), "temp_name"));
        r.addProperty("belong_realname", Backend.str(applicant, "realname"));
        r.addProperty("belong_org_name", Backend.str(m, "org_name"));
        r.addProperty("apply_date", Backend.str(a, "apply_time").substring(0, 10));
        r.addProperty("status", Backend.str(a, "status"));
        r.addProperty("isview", hasId(a.getAsJsonArray("read"), uid) ? "yes" : "no");
        return r;
    }

    // ---- details and actions ----

    /** The approval named by the request's examine_num (or id). */
    private static JsonObject find(Call c) throws ApiError {
        String num = c.str("examine_num"), id = c.str("id");
        for (JsonElement e : approvals()) {
            JsonObject a = e.getAsJsonObject();
            if (!num.isEmpty() ? Backend.str(a, "examine_num").equals(num) : !id.isEmpty() && Backend.str(a, "id").equals(id)) return a;
        }
        throw ApiError.fail("审批不存在");
    }

    static Object details(Call c) throws ApiError {
        JsonObject a = find(c);
        String uid = c.userid();
        JsonObject t = templateOf(Backend.str(a, "tpl_key"));
        boolean mine = Backend.str(a, "applicant").equals(uid);
        boolean approver = false;
        for (JsonElement st : a.getAsJsonArray("steps")) approver |= hasUser(st.getAsJsonObject().getAsJsonArray("users"), uid);
        boolean cc = hasId(a.getAsJsonArray("cc"), uid);
        if (!mine && !approver && !cc) throw ApiError.fail("无权查看该审批");
        if (cc && !hasId(a.getAsJsonArray("read"), uid)) a.getAsJsonArray("read").add(uid);

        JsonObject applicant = Backend.user(Backend.str(a, "applicant"));
        JsonObject m = Backend.membership(applicant, Backend.str(a, "company_k"));
        JsonObject o = new JsonObject();
        o.addProperty("id", Backend.str(a, "id"));
        o.addProperty("examine_num", Backend.str(a, "examine_num"));
        o.addProperty("type", Backend.str(t, "temp_name"));
        o.addProperty("person_name", Backend.str(applicant, "realname"));
        o.addProperty("belong_org_name", Backend.str(m, "org_name"));
        o.addProperty("apply_time", Backend.str(a, "apply_time"));
        o.addProperty("status_name", Backend.str(a, "status"));
        boolean running = IN_PROGRESS.equals(Backend.str(a, "status"));
        boolean pending = pendingFor(a, uid);
        o.add("agree", show(pending));
        o.add("disagree", show(pending));
        o.add("revoke", show(mine && running));
        o.add("detail", show(mine || approver));

        JsonArray text = new JsonArray();
        JsonObject values = a.getAsJsonObject("values");
        for (JsonElement e : t.getAsJsonArray("temp_colume")) {
            JsonObject col = e.getAsJsonObject();
            if ("no".equals(Backend.str(col, "isview"))) continue;
            JsonObject f = new JsonObject();
            for (String k : new String[]{"column_k", "column_alias", "show_type", "data_type", "column_unit"}) f.addProperty(k, Backend.str(col, k));
            JsonArray vs = new JsonArray();
            JsonElement v = values.get(Backend.str(col, "column_k"));
            if (v != null && v.isJsonArray()) {
                for (JsonElement img : v.getAsJsonArray()) {
                    JsonObject i = img.getAsJsonObject(), cv = new JsonObject();
                    cv.addProperty("path", Backend.str(i, "path"));
                    cv.addProperty("src", Backend.url(Backend.str(i, "src")));
                    cv.addProperty("name", Backend.str(i, "title"));
                    vs.add(cv);
                }
            } else if (v != null && !v.isJsonNull()) {
                JsonObject cv = new JsonObject();
                String unit = Backend.str(col, "column_unit");
                cv.addProperty("name", v.getAsString() + unit);
                vs.add(cv);
            }
            f.add("column_value", vs);
            text.add(f);
        }
        o.add("text", text);

        JsonArray receive = new JsonArray();
        JsonObject start = new JsonObject();
        start.addProperty("audit_type", "");
        JsonArray first = new JsonArray();
        first.add(personRow(Backend.str(a, "applicant"), "发起申请", Backend.str(a, "apply_time")));
        start.add("user_list", first);
        receive.add(start);
        for (JsonElement st : a.getAsJsonArray("steps")) {
            JsonObject step = st.getAsJsonObject(), r = new JsonObject();
            r.addProperty("audit_type", Backend.str(step, "audit_type"));
            JsonArray users = new JsonArray();
            for (JsonElement u : step.getAsJsonArray("users")) {
                JsonObject s = u.getAsJsonObject();
                String state = Backend.str(s, "state");
                String name = "agree".equals(state) ? PASSED : "reject".equals(state) ? REJECTED
                        : "pending".equals(state) && running ? IN_PROGRESS : "未处理";
                JsonObject row = personRow(Backend.str(s, "userid"), name, Backend.str(s, "handle_time"));
                row.addProperty("remark", Backend.str(s, "remark"));
                row.addProperty("audit_type", Backend.str(step, "audit_type"));
                users.add(row);
            }
            r.add("user_list", users);
            receive.add(r);
        }
        o.add("receive_name", receive);

        JsonArray ccNames = new JsonArray();
        for (JsonElement id : a.getAsJsonArray("cc")) ccNames.add(personRow(id.getAsString(), "", ""));
        o.add("cc_name", ccNames);
        return o;
    }

    private static JsonObject show(boolean yes) {
        JsonObject o = new JsonObject();
        o.addProperty("show", yes ? "yes" : "no");
        return o;
    }

    /** A user of users.json, or else one of the other staff of contacts.json (who may be copied in). */
    private static JsonObject staff(String userid) {
        JsonObject u = Backend.user(userid);
        if (u != null) return u;
        for (JsonElement e : Backend.seed("contacts.json").getAsJsonObject().getAsJsonArray("staff")) {
            if (Backend.str(e.getAsJsonObject(), "userid").equals(userid)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject personRow(String userid, String statusName, String time) {
        JsonObject u = staff(userid);
        JsonObject r = new JsonObject();
        r.addProperty("personname", Backend.str(u, "realname"));
        r.addProperty("userpicture", Backend.url(Backend.str(u, "avatar")));
        r.addProperty("status_name", statusName);
        r.addProperty("handle_time", time);
        return r;
    }

    /** Agree or reject by an approver of the current step, with the remark. */
    static Object decide(Call c, boolean agree) throws ApiError {
        String id = c.need("id", "参数错误");
        JsonObject a = null;
        for (JsonElement e : approvals()) if (Backend.str(e.getAsJsonObject(), "id").equals(id)) a = e.getAsJsonObject();
        if (a == null) throw ApiError.fail("审批不存在");
        String uid = c.userid();
        if (!pendingFor(a, uid)) throw ApiError.fail("该审批已处理");
        JsonArray steps = a.getAsJsonArray("steps");
        int cur = a.get("current").getAsInt();
        JsonObject step = steps.get(cur).getAsJsonObject();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        boolean allAgreed = true;
        for (JsonElement u : step.getAsJsonArray("users")) {
            JsonObject s = u.getAsJsonObject();
            if (Backend.str(s, "userid").equals(uid)) {
                s.addProperty("state", agree ? "agree" : "reject");
                s.addProperty("handle_time", now);
                s.addProperty("remark", c.str("remark"));
            }
            allAgreed &= "agree".equals(Backend.str(s, "state"));
        }
        if (!agree) {
            a.addProperty("status", REJECTED);
        } else if (allAgreed || !"jointly".equals(Backend.str(step, "audit_type"))) {
            // the step is passed: an or-sign's other approvers need not act any more
            for (JsonElement u : step.getAsJsonArray("users")) {
                if ("pending".equals(Backend.str(u.getAsJsonObject(), "state"))) u.getAsJsonObject().addProperty("state", "wait");
            }
            a.addProperty("current", cur + 1);
            if (cur + 1 >= steps.size()) {
                a.addProperty("status", PASSED);
            } else {
                for (JsonElement u : steps.get(cur + 1).getAsJsonObject().getAsJsonArray("users")) {
                    u.getAsJsonObject().addProperty("state", "pending");
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("examine_num", Backend.str(a, "examine_num"));
        o.addProperty("status", Backend.str(a, "status"));
        return o;
    }

    /** The applicant takes back an approval that is still running. */
    static Object withdraw(Call c) throws ApiError {
        c.need("examine_num", "参数错误");
        JsonObject a = find(c);
        if (!Backend.str(a, "applicant").equals(c.userid())) throw ApiError.fail("只有申请人可以撤销");
        if (!IN_PROGRESS.equals(Backend.str(a, "status"))) throw ApiError.fail("该审批已结束，不能撤销");
        a.addProperty("status", WITHDRAWN);
        JsonObject o = new JsonObject();
        o.addProperty("examine_num", Backend.str(a, "examine_num"));
        o.addProperty("status", WITHDRAWN);
        return o;
    }

    /** The approvers' remarks, in the order of the steps. */
    static Object remarks(Call c) throws ApiError {
        c.need("examine_num", "参数错误");
        JsonObject a = find(c);
        JsonArray list = new JsonArray();
        int rank = 0;
        for (JsonElement st : a.getAsJsonArray("steps")) {
            rank++;
            for (JsonElement u : st.getAsJsonObject().getAsJsonArray("users")) {
                JsonObject s = u.getAsJsonObject();
                if (Backend.str(s, "remark").isEmpty()) continue;
                JsonObject r = new JsonObject();
                r.addProperty("personname", Backend.str(Backend.user(Backend.str(s, "userid")), "realname"));
                r.addProperty("remark", Backend.str(s, "remark"));
                r.addProperty("process_rank", String.valueOf(rank));
                list.add(r);
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }
}
