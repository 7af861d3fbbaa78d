// Stand-in for the app's one backend (stubs/backend): the endpoints of profiles, top contacts, avatar, company switch, password and QR-code login.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Profiles and top contacts read users.json. Each user's top contacts are kept in its record as
 * {@code "topcontacts": [{collect_company_k, collect_userid, ctime}]}, newest first (the contacts
 * screen's COMMON_STAFF reads them there). QR-code logins waiting on another device are in
 * account.json's {@code qrlogins}; {@link #newQrLogin(String)} issues one.
 */
public final class AccountApi {

    static void register(Backend b) {
        b.json("/zzzs_v2_user_detail/getdetail", AccountApi::details);
        b.json("/zzzs_v2_user_maillist/topcontacts", c -> topContacts(c, true));
        b.json("/zzzs_v2_user_maillist/utopcontacts", c -> topContacts(c, false));
        b.json("/zzzs_v2_user_detail/avatar", AccountApi::avatar);
        b.json("/zzzs_v1_user_user/getstaffcompanylist", AccountApi::companies);
        b.json("/zzzs_v2_order_password/UpPasswd", AccountApi::password);
        b.json("/zzzs_v2_qrcode_handle/getinfo", AccountApi::qrInfo);
        b.json("/zzzs_v2_qrcode_handle/login", AccountApi::qrLogin);
    }

    /** A person's profile in a company, and whether the caller keeps them as a top contact. */
    static Object details(Call c) throws ApiError {
        JsonObject u = Backend.user(c.str("userid"));
        if (u == null) u = ContactsApi.person(c.str("userid")); // staff who don't log in
        JsonObject company = u == null ? null : Backend.membership(u, c.str("company_k"));
        if (company == null) throw ApiError.fail("该人员不存在");
        JsonObject m = Backend.userModel(u, company);
        m.addProperty("is_topcontacts", indexOf(topContacts(c.user), Backend.str(company, "company_k"), Backend.str(u, "userid")) >= 0 ? "yes" : "no");
        return m;
    }

    static Object topContacts(Call c, boolean add) throws ApiError {
        String companyK = c.need("collect_company_k", "请选择联系人");
        String userid = c.need("collect_userid", "请选择联系人");
        JsonObject u = Backend.user(userid);
        if (u == null) u = ContactsApi.person(userid);
        JsonObject company = u == null ? null : Backend.membership(u, companyK);
        if (company == null) throw ApiError.fail("该人员不存在");
        JsonArray list = topContacts(c.user);
        int i = indexOf(list, Backend.str(company, "company_k"), userid);
        if (add && i < 0) {
            JsonObject item = new JsonObject();
            item.addProperty("collect_company_k", Backend.str(company, "company_k"));
            item.addProperty("collect_userid", userid);
            item.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
            JsonArray newer = new JsonArray();
            newer.add(item);
            newer.addAll(list);
            c.user.add("topcontacts", newer);
        } else if (!add && i >= 0) {
            list.remove(i);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("collect_company_k", Backend.str(company, "company_k"));
        answer.addProperty("collect_userid", userid);
        answer.addProperty("is_topcontacts", add ? "yes" : "no");
        return answer;
    }

    /** The user's live top-contact list (created empty when missing). */
    public static JsonArray topContacts(JsonObject user) {
        if (!user.has("topcontacts") || !user.get("topcontacts").isJsonArray()) user.add("topcontacts", new JsonArray());
        return user.getAsJsonArray("topcontacts");
    }

    private static int indexOf(JsonArray list, String companyK, String userid) {
        for (int i = 0; i < list.size(); i++) {
            JsonObject o = list.get(i).getAsJsonObject();
            if (Backend.str(o, "collect_company_k").equalsIgnoreCase(companyK) && Backend.str(o, "collect_userid").equals(userid)) return i;
        }
        return -1;
    }

    /** Sets the user's avatar to an image this server stores (an upload). */
    static Object avatar(Call c) throws Exception {
        String src = c.need("avatar", "请上传头像");
        String root = Backend.url("/");
        String path = src.startsWith(root) ? src.substring(root.length() - 1) : src;
        if (!path.startsWith("/files/") || path.contains("..")
                || !java.nio.file.Files.isRegularFile(c.backend.file(path.substring(7)))) {
            throw ApiError.fail("头像图片不存在");
        }
        c.user.addProperty("avatar", path);
        JsonObject answer = new JsonObject();
        answer.addProperty("avatar", Backend.url(path));
        return answer;
    }

    /** The companies the user can sign in to. */
    static Object companies(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.user.getAsJsonArray("companies")) {
            JsonObject item = new JsonObject();
            item.addProperty("company_k", Backend.str(e.getAsJsonObject(), "company_k"));
            item.addProperty("company_name", Backend.str(e.getAsJsonObject(), "company_name"));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** Checks the old password's MD5 and stores the new one, which the next login checks. */
    static Object password(Call c) throws ApiError {
        String old = c.need("old_passwd", "请输入原密码");
        String now = c.need("new_passwd", "请输入新密码");
        if (!Backend.str(c.user, "password").equalsIgnoreCase(old)) throw ApiError.fail("原密码错误");
        c.user.addProperty("password", now.toLowerCase());
        JsonObject answer = new JsonObject();
        answer.addProperty("userid", c.userid());
        return answer;
    }

    // ---- QR-code login: a login waiting on another device, confirmed from the phone ----

    private static JsonArray qrLogins() {
        return Backend.seed("account.json").getAsJsonObject().getAsJsonArray("qrlogins");
    }

    /**
     * Issues a QR code for a login waiting on {@code device} (what that device would show); returns
     * its live record: {@code qrcode} is the code's text, {@code status} goes waiting → scanned →
     * confirmed, then {@code userid} and {@code company_k} are who confirmed it.
     */
    public static JsonObject newQrLogin(String device) {
        synchronized (Backend.start()) {
            JsonObject o = new JsonObject();
            o.addProperty("qrcode", "RISK-QRLOGIN-" + Wire.randomString(16));
            o.addProperty("device", device);
            o.addProperty("status", "waiting");
            qrLogins().add(o);
            return o;
        }
    }

    private static JsonObject qrLogin(String field, String value) {
        for (JsonElement e : qrLogins()) {
            if (!value.isEmpty() && Backend.str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** What a scanned code is: a waiting login gets a token and scan time for the confirmation. */
    static Object qrInfo(Call c) throws ApiError {
        JsonObject o = qrLogin("qrcode", c.str("qrcode"));
        if (o == null) throw ApiError.fail("无法识别的二维码");
        if ("confirmed".equals(Backend.str(o, "status"))) throw ApiError.fail("二维码已使用，请刷新后重新扫描");
        o.addProperty("status", "scanned");
        o.addProperty("token", Wire.randomString(32));
        o.addProperty("scan_time", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("scanned_by", c.userid());
        JsonObject value = new JsonObject();
        value.addProperty("token", Backend.str(o, "token"));
        value.addProperty("scan_time", Backend.str(o, "scan_time"));
        JsonObject answer = new JsonObject();
        answer.addProperty("title", Backend.str(o, "device") + "登录确认");
        answer.addProperty("content", "您正在" + Backend.str(o, "device") + "登录 " + Backend.str(c.company, "company_name")
                + "（" + Backend.str(c.user, "realname") + "），请确认是否本人操作");
        answer.addProperty("viewtype", "login");
        answer.addProperty("method", "login");
        answer.addProperty("isconfirm", 1);
        answer.add("value", value);
        return answer;
    }

    /** Confirms the login the caller scanned: the waiting device is signed in as the caller. */
    static Object qrLogin(Call c) throws ApiError {
        JsonObject o = qrLogin("token", c.str("token"));
        if (o == null || !"scanned".equals(Backend.str(o, "status")) || !Backend.str(o, "scan_time").equals(c.str("scan_time"))
                || !Backend.str(o, "scanned_by").equals(c.userid())) {
            throw ApiError.fail("二维码已失效，请重新扫描");
        }
        o.addProperty("status", "confirmed");
        o.addProperty("userid", c.userid());
        o.addProperty("company_k", c.companyK());
        return Backend.userModel(c.user, c.company);
    }
}
