// Stand-in for the app's one backend (stubs/backend): the endpoints of the dashboard, work and personal-centre tabs, unread counts and start-up resources.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Dashboard, tasks, system messages, function cells, personal centre, unread counts and start-up
 * resources, from tabs.json, the notices' data and the contacts' database.
 */
final class TabsApi {

    static void register(Backend b) {
        b.json("/zzzs_v3_index/index", TabsApi::home);
        b.json("/zzzs_v1_loanbefore_list/list", TabsApi::tasks);
        b.json("/zzzs_v1_user_message/message", TabsApi::messages);
        b.json("/zzzs_v2_user_datapower/getpower", TabsApi::power);
        b.json("/zzzs_v1_user_user/hint", TabsApi::userCenter);
        b.json("/zzzs_v1_user_message/unread", TabsApi::unread);
        b.json("/zzzs_v1_index_index/start", TabsApi::start);
    }

    static JsonObject data() {
        return Backend.seed("tabs.json").getAsJsonObject();
    }

    /** The user's list under {@code key} (tasks, messages), live; empty when the user has none. */
    static JsonArray mine(String key, Call c) {
        JsonObject byUser = data().getAsJsonObject(key);
        if (!byUser.has(c.userid())) byUser.add(c.userid(), new JsonArray());
        return byUser.getAsJsonArray(c.userid());
    }

    /** Banners and modules with absolute addresses, and the user's last six months. */
    static Object home(Call c) {
        JsonObject home = data().getAsJsonObject("home");
        JsonObject out = new JsonObject();
        out.addProperty("chart_title", Backend.str(home, "chart_title"));
        JsonArray banner = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("banner")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.addProperty("img", Backend.url(Backend.str(b, "img")));
            if ("url".equals(Backend.str(b, "typeid"))) b.addProperty("typevalue", Backend.url(Backend.str(b, "typevalue")));
            banner.add(b);
        }
        out.add("banner", banner);
        JsonArray modular = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("modular")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("icon", Backend.url(Backend.str(m, "icon")));
            if ("h5".equals(Backend.str(m, "type"))) m.addProperty("type_value", Backend.url(Backend.str(m, "type_value")));
            modular.add(m);
        }
        out.add("modular", modular);
        JsonArray statistics = new JsonArray();
        JsonObject all = data().getAsJsonObject("statistics");
        JsonArray months = all.has(c.userid()) ? all.getAsJsonArray(c.userid()) : new JsonArray();
        for (int i = Math.max(0, months.size() - 6); i < months.size(); i++) {
            JsonObject m = months.get(i).getAsJsonObject();
            JsonObject s = new JsonObject();
            s.addProperty("name", Integer.parseInt(Backend.str(m, "month").substring(5)) + "月");
            s.add("value1", m.get("value1"));
            s.add("value2", m.get("value2"));
            statistics.add(s);
        }
        out.add("statistics", statistics);
        return out;
    }

    static Object tasks(Call c) {
        return c.list(mine("tasks", c));
    }

    /** A page of the user's messages ({@code isview} "0"/"1" filters, "" is all); the page is then seen. */
    static Object messages(Call c) {
        JsonArray chosen = new JsonArray();
        for (JsonElement e : mine("messages", c)) {
            if (c.str("isview").isEmpty() || c.str("isview").equals(Backend.str(e.getAsJsonObject(), "isview"))) chosen.add(e);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : c.page(chosen)) {
            list.add(e.deepCopy());
            JsonObject m = e.getAsJsonObject();
            if ("0".equals(Backend.str(m, "isview"))) {
                m.addProperty("isview", "1");
                m.addProperty("viewtime", String.valueOf(System.currentTimeMillis() / 1000));
            }
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    /** The function cells this user may see. */
    static Object power(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("power")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("users") && !p.getAsJsonArray("users").contains(new com.google.gson.JsonPrimitive(c.userid()))) continue;
            JsonObject cell = new JsonObject();
            cell.addProperty("key_name", Backend.str(p, "key_name"));
            cell.addProperty("img", Backend.url(Backend.str(p, "img")));
            cell.addProperty("url", Backend.url(Backend.str(p, "url")));
            list.add(cell);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    static Object userCenter(Call c) {
        return Backend.userModel(c.user, c.company);
    }

    /** Unseen messages, unhandled tasks, and the notices' unread counts where their data has them. */
    static Object unread(Call c) {
        int count = 0, tasks = 0;
        for (JsonElement e : mine("messages", c)) if ("0".equals(Backend.str(e.getAsJsonObject(), "isview"))) count++;
        for (JsonElement e : mine("tasks", c)) if ("1".equals(Backend.str(e.getAsJsonObject(), "handleint"))) tasks++;
        JsonObject out = new JsonObject();
        out.addProperty("count", String.valueOf(count));
        out.addProperty("task_count", String.valueOf(tasks));
        JsonObject seen = seen(c);
        out.addProperty("notice_count", String.valueOf(newer(notices("news"), Backend.str(seen, "news"))));
        out.addProperty("affiche_count", String.valueOf(newer(notices("notices"), Backend.str(seen, "notices"))));
        return out;
    }

    /** The notices' list {@code key} (notices.json), empty when there is none. */
    static JsonArray notices(String key) {
        try {
            JsonObject n = Backend.seed("notices.json").getAsJsonObject();
            return n.has(key) ? n.getAsJsonArray(key) : new JsonArray();
        } catch (IllegalArgumentException noFile) {
            return new JsonArray();
        }
    }

    /** What the user has seen of the notices: the last cursor of each list and the must-read pids shown. */
    static JsonObject seen(Call c) {
        JsonObject all = data().getAsJsonObject("seen");
        if (!all.has(c.userid())) all.add(c.userid(), new JsonObject());
        JsonObject mine = all.getAsJsonObject(c.userid());
        if (!mine.has("mustread")) mine.add("mustread", new JsonArray());
        return mine;
    }

    /** How many items come after the one with this cursor (a newest-first list). */
    static int newer(JsonArray newestFirst, String cursor) {
        int n = 0;
        for (JsonElement e : newestFirst) {
            if (Backend.str(e.getAsJsonObject(), "cursor").equals(cursor)) break;
            n++;
        }
        return n;
    }

    /**
     * The app's update when the offered version is newer than the request's {@code appversion}, the
     * contacts database's version and address (ContactsApi), the splash image and the number of
     * must-read notices the user has not been shown.
     */
    static Object start(Call c) throws Exception {
        JsonObject d = data();
        JsonObject app = d.getAsJsonObject("app");
        JsonObject version = new JsonObject();
        version.addProperty("appversion", Backend.str(app, "appversion"));
        version.addProperty("content", Backend.str(app, "content"));
        version.addProperty("download_url", Backend.url(Backend.str(app, "download_url")));
        version.addProperty("is_force", Backend.str(app, "is_force"));
        version.addProperty("isupdate", newer(Backend.str(app, "appversion"), c.str("appversion")) ? "1" : "0");
        JsonObject staff = ContactsApi.database(c.backend);
        JsonObject splash = d.getAsJsonObject("splash");
        JsonObject img = new JsonObject();
        img.addProperty("version", Backend.str(splash, "version"));
        img.addProperty("img_url", Backend.url(Backend.str(splash, "img_url")));
        JsonObject out = new JsonObject();
        // the must-read notices not shown to the user yet; the app shows them now
        JsonArray shown = seen(c).getAsJsonArray("mustread");
        int unread = 0;
        for (JsonElement pid : notices("mustread")) {
            if (!shown.contains(pid)) {
                shown.add(pid);
                unread++;
            }
        }
        out.addProperty("read_count", String.valueOf(unread));
        out.add("version", version);
        out.add("staff", staff);
        out.add("img", img);
        return out;
    }

    /** Whether dotted version a is above b ("1.10.0" > "1.9.2"); an empty b is older than anything. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
