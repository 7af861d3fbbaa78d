// Stand-in for the app's one backend (stubs/backend): the endpoints of notices, company news, must-read articles and favourites.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Company notices (pinned ones first), company news, the must-read notices and each user's
 * favourites, from {@code notices.json}. Favourites change with COLLECT_TASK and are kept for the
 * server's lifetime.
 */
final class NoticesApi {

    static void register(Backend b) {
        b.json("/zzzs_v1_notice_list/affichelist", NoticesApi::notices);
        b.json("/zzzs_v1_notice_collect/mycollect", NoticesApi::favourites);
        b.json("/zzzs_v1_notice_collect/set", NoticesApi::collect);
        b.json("/zzzs_v1_notice_list/noticelist", NoticesApi::news);
        b.json("/zzzs_v2_notice_list/forceread", NoticesApi::mustRead);
    }

    private static JsonObject data() {
        return Backend.seed("notices.json").getAsJsonObject();
    }

    /** The user's favourite pids, newest first (live: changes persist). */
    private static JsonArray starred(Call c) {
        JsonObject all = data().getAsJsonObject("favourites");
        if (!all.has(c.userid())) all.add(c.userid(), new JsonArray());
        return all.getAsJsonArray(c.userid());
    }

    private static JsonObject notice(String pid) {
        for (JsonElement e : data().getAsJsonArray("notices")) {
            if (Backend.str(e.getAsJsonObject(), "pid").equals(pid)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A notice as the app reads it: absolute h5url, collect "1" when the user starred it, else "2". */
    private static JsonObject view(JsonObject notice, JsonArray starred) {
        JsonObject o = notice.deepCopy();
        o.addProperty("h5url", Backend.url(Backend.str(notice, "h5url")));
        o.addProperty("collect", starred.contains(notice.get("pid")) ? "1" : "2");
        return o;
    }

    /** GONGGAO_LIST: pinned notices (label.top "1") first, then the rest, newest first; paged. */
    static Object notices(Call c) {
        JsonArray starred = starred(c);
        JsonArray pinned = new JsonArray();
        JsonArray rest = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            boolean top = "1".equals(Backend.str(n.getAsJsonObject("label"), "top"));
            (top ? pinned : rest).add(view(n, starred));
        }
        pinned.addAll(rest);
        return c.list(pinned);
    }

    /** COLLECT_LIST: the user's starred notices, last starred first; paged. */
    static Object favourites(Call c) {
        JsonArray starred = starred(c);
        JsonArray out = new JsonArray();
        for (JsonElement pid : starred) {
            JsonObject n = notice(pid.getAsString());
            if (n != null) out.add(view(n, starred));
        }
        return c.list(out);
    }

    /** COLLECT_TASK: collect_type "1" stars the notice pid, "2" unstars it. */
    static Object collect(Call c) throws ApiError {
        String pid = c.need("pid", "请选择公告");
        String type = c.str("collect_type");
        if (notice(pid) == null) throw ApiError.fail("公告不存在");
        JsonArray starred = starred(c);
        JsonPrimitive key = new JsonPrimitive(pid);
        if ("1".equals(type)) {
            starred.remove(key);
            JsonArray first = new JsonArray();
            first.add(key);
            first.addAll(starred);
            data().getAsJsonObject("favourites").add(c.userid(), first);
        } else if ("2".equals(type)) {
            starred.remove(key);
        } else {
            throw ApiError.fail("收藏类型错误");
        }
        JsonObject o = new JsonObject();
        o.addProperty("pid", pid);
        o.addProperty("collect", type);
        return o;
    }

    /** XIAOXI_LIST: company news with absolute image urls, newest first; paged. */
    static Object news(Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("news")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            for (String size : new String[]{"small", "big"}) {
                JsonObject pic = o.getAsJsonObject(size);
                pic.addProperty("src", Backend.url(Backend.str(pic, "src")));
            }
            out.add(o);
        }
        return c.list(out);
    }

    /** GET_MUSTREAD_LIST: every must-read notice, in order, with the user's star. */
    static Object mustRead(Call c) {
        JsonArray starred = starred(c);
        JsonArray list = new JsonArray();
        for (JsonElement pid : data().getAsJsonArray("mustread")) {
            JsonObject n = view(notice(pid.getAsString()), starred);
            JsonObject o = new JsonObject();
            for (String f : new String[]{"pid", "title", "collect", "h5url"}) o.add(f, n.get(f));
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }
}
