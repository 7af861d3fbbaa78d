// Stand-in for the app's one backend (stubs/backend): the endpoints of the contacts database and top contacts.
// It builds the staff database file (SQLite, the tables and columns of the app's greenDAO DAOs) from
// contacts.json and users.json, serves it under /files/contacts/, and answers each user's top contacts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Backend.str;

public final class ContactsApi {

    /** Table → columns, in the order of the app's DAO properties. */
    static final Map<String, List<String>> TABLES = new LinkedHashMap<>();

    static {
        TABLES.put("LZH_STAFF", List.of("USERID"));
        TABLES.put("LZH_COMPANY", List.of("COMPANY_K", "COMPANY_NAME", "PARENT_COMPANY_K", "COMPANY_CATEGORY",
                "QUANPIN", "JIANPIN", "LETTER", "CITYCODE", "CITYNAME", "COUNT"));
        TABLES.put("LZH_COMPANY_STRUCT", List.of("COMPANY_K", "COMPANY_NAME", "ORG_K", "ORG_NAME", "QUANPIN",
                "JIANPIN", "LETTER", "CITYCODE", "CITYNAME", "COUNT"));
        TABLES.put("LZH_STRUCT_GROUP", List.of("COMPANY_K", "ORG_K", "GROUP_K", "GROUP_NAME", "QUANPIN", "JIANPIN",
                "LETTER", "COUNT"));
        TABLES.put("LZH_COMPANY_USER", List.of("USERID", "USER_CODE", "REALNAME", "COMPANY_K", "COMPANY_NAME",
                "JOBNAME", "QUANPIN", "JIANPIN", "LETTER", "CITYCODE", "CITYNAME", "IM_TOKEN", "STATUS", "AVATAR", "MOBILE"));
        TABLES.put("LZH_STRUCT_USER", List.of("COMPANY_K", "ORG_K", "ORG_NAME", "USER_CODE", "USERID", "REALNAME",
                "JOBNAME", "AVATAR"));
        TABLES.put("LZH_GROUP_USER", List.of("COMPANY_K", "ORG_K", "GROUP_K", "USERID", "REALNAME", "AVATAR", "LETTER"));
    }

    /** The rows of the last file built, its version (counts up with each change) and its URL. */
    private static String builtDigest;
    private static int builtVersion;
    private static String builtUrl;

    static void register(Backend b) {
        b.json("/zzzs_v2_user_sqliteversion/version", ContactsApi::version);
        b.json("/zzzs_v2_user_maillist/gettopcontacts", ContactsApi::topContacts);
    }

    /** {version, path}: path is empty when the app's version is the current one. */
    static Object version(Call c) throws Exception {
        JsonObject db = database(c.backend);
        if (str(db, "version").equals(c.str("version"))) db.addProperty("path", "");
        return db;
    }

    /**
     * The current staff database: {path (absolute URL), version}. The file is built again, under a
     * new version, whenever the data it comes from has changed (e.g. a user's avatar or job).
     */
    public static synchronized JsonObject database(Backend b) throws Exception {
        Map<String, List<String[]>> rows = rows();
        String digest = digest(rows);
        if (!digest.equals(builtDigest)) {
            int version = builtVersion + 1;
            String name = "contacts/lzh_staff-" + version + ".sqlite";
            write(b.file(name), rows);
            builtDigest = digest;
            builtVersion = version;
            builtUrl = Backend.url("/files/" + name);
        }
        JsonObject o = new JsonObject();
        o.addProperty("path", builtUrl);
        o.addProperty("version", String.valueOf(builtVersion));
        return o;
    }

    /**
     * The user's top contacts, as the app's CommonStaffModel: {list: [...]}. They are kept on the
     * users.json record as "topcontacts": [{collect_company_k, collect_userid, ctime}], newest
     * first (AccountApi adds and removes them).
     */
    static Object topContacts(Call c) {
        JsonArray list = new JsonArray();
        JsonArray tops = c.user.has("topcontacts") ? c.user.getAsJsonArray("topcontacts") : new JsonArray();
        for (JsonElement e : tops) {
            JsonObject top = e.getAsJsonObject();
            JsonObject person = person(str(top, "collect_userid"));
            JsonObject member = person == null ? null : membership(person, str(top, "collect_company_k"));
            if (member == null) continue;
            JsonObject item = new JsonObject();
            item.addProperty("collect_userid", str(person, "userid"));
            item.addProperty("collect_user_code", str(person, "user_code"));
            item.addProperty("collect_realname", str(person, "realname"));
            item.addProperty("collect_company_k", str(member, "company_k"));
            item.addProperty("collect_jobname", str(member, "jobname"));
            item.addProperty("collect_job_status", str(person, "status"));
            item.addProperty("collect_avatar", Backend.url(str(person, "avatar")));
            item.addProperty("quanpin", str(person, "quanpin"));
            item.addProperty("jianpin", str(person, "jianpin"));
            item.addProperty("letter", str(person, "letter"));
            item.addProperty("im_token", "");
            item.addProperty("ctime", str(top, "ctime"));
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    // ---- the organisation ----

    private static JsonObject seed() {
        return Backend.seed("contacts.json").getAsJsonObject();
    }

    /**
     * Everyone in the organisation: users.json's users (with the pinyin and extra org units that
     * contacts.json gives them) and contacts.json's other staff. Each has "companies" [{company_k,
     * org_k, jobname}] and "orgs" (further org units).
     */
    private static List<JsonObject> people() {
        Map<String, JsonObject> staff = new LinkedHashMap<>();
        for (JsonElement e : seed().getAsJsonArray("staff")) staff.put(str(e.getAsJsonObject(), "userid"), e.getAsJsonObject());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Backend.users()) {
            JsonObject u = e.getAsJsonObject();
            JsonObject p = u.deepCopy();
            JsonObject extra = staff.remove(str(u, "userid"));
            if (extra != null) {
                for (String k : new String[]{"quanpin", "jianpin", "letter", "orgs"}) if (extra.has(k)) p.add(k, extra.get(k));
            }
            out.add(p);
        }
        for (JsonObject extra : staff.values()) {
            JsonObject p = extra.deepCopy();
            if (p.has("companies")) {
                for (JsonElement e : p.getAsJsonArray("companies")) {
                    JsonObject m = e.getAsJsonObject();
                    JsonObject company = find("companies", "company_k", str(m, "company_k"));
                    JsonObject org = find("orgs", "company_k", str(m, "company_k"), "org_k", str(m, "org_k"));
                    m.addProperty("company_name", str(company, "company_name"));
                    m.addProperty("org_name", str(org, "org_name"));
                }
            }
            out.add(p);
        }
        return out;
    }

    /**
     * Anyone in the organisation by userid, shaped like a users.json record (its "companies" with
     * company_name and org_name), or null: a copy, for profiles of staff who don't log in.
     */
    public static JsonObject person(String userid) {
        for (JsonObject p : people()) if (str(p, "userid").equals(userid)) return p;
        return null;
    }

    private static JsonObject membership(JsonObject person, String companyK) {
        if (!person.has("companies")) return null;
        for (JsonElement e : person.getAsJsonArray("companies")) {
            if (str(e.getAsJsonObject(), "company_k").equals(companyK)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject find(String list, String... keyValues) {
        for (JsonElement e : seed().getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            boolean all = true;
            for (int i = 0; i < keyValues.length; i += 2) all &= str(o, keyValues[i]).equals(keyValues[i + 1]);
            if (all) return o;
        }
        return null;
    }

    /** The rows of every table, computed from the data. */
    private static Map<String, List<String[]>> rows() {
        Map<String, List<String[]>> rows = new LinkedHashMap<>();
        for (String t : TABLES.keySet()) rows.put(t, new ArrayList<>());
        Map<String, Set<String>> companyUsers = new LinkedHashMap<>();
        Map<String, Integer> orgCounts = new LinkedHashMap<>();
        for (JsonObject p : people()) {
            String userid = str(p, "userid");
            String avatar = Backend.url(str(p, "avatar"));
            rows.get("LZH_STAFF").add(new String[]{userid});
            List<JsonObject> units = new ArrayList<>();
            if (p.has("companies")) for (JsonElement e : p.getAsJsonArray("companies")) units.add(e.getAsJsonObject());
            int memberships = units.size();
            if (p.has("orgs")) for (JsonElement e : p.getAsJsonArray("orgs")) units.add(e.getAsJsonObject());
            for (int i = 0; i < units.size(); i++) {
                JsonObject m = units.get(i);
                String companyK = str(m, "company_k");
                JsonObject company = find("companies", "company_k", companyK);
                if (company == null) continue;
                if (i < memberships) {
                    companyUsers.computeIfAbsent(companyK, k -> new LinkedHashSet<>()).add(userid);
                    rows.get("LZH_COMPANY_USER").add(new String[]{userid, str(p, "user_code"), str(p, "realname"), companyK,
                            str(company, "company_name"), str(m, "jobname"), str(p, "quanpin"), str(p, "jianpin"), str(p, "letter"),
                            str(company, "citycode"), str(company, "cityname"), "", str(p, "status"), avatar, str(p, "mobile")});
                }
                JsonObject org = find("orgs", "company_k", companyK, "org_k", str(m, "org_k"));
                if (org != null) {
                    orgCounts.merge(companyK + "/" + str(org, "org_k"), 1, Integer::sum);
                    rows.get("LZH_STRUCT_USER").add(new String[]{companyK, str(org, "org_k"), str(org, "org_name"),
                            str(p, "user_code"), userid, str(p, "realname"), str(m, "jobname"), avatar});
                }
            }
        }
        for (JsonElement e : seed().getAsJsonArray("companies")) {
            JsonObject c = e.getAsJsonObject();
            Set<String> users = companyUsers.get(str(c, "company_k"));
            rows.get("LZH_COMPANY").add(new String[]{str(c, "company_k"), str(c, "company_name"), str(c, "parent_company_k"),
                    str(c, "company_category"), str(c, "quanpin"), str(c, "jianpin"), str(c, "letter"), str(c, "citycode"),
                    str(c, "cityname"), String.valueOf(users == null ? 0 : users.size())});
        }
        for (JsonElement e : seed().getAsJsonArray("orgs")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject c = find("companies", "company_k", str(o, "company_k"));
            Integer count = orgCounts.get(str(o, "company_k") + "/" + str(o, "org_k"));
            rows.get("LZH_COMPANY_STRUCT").add(new String[]{str(o, "company_k"), str(c, "company_name"), str(o, "org_k"),
                    str(o, "org_name"), str(o, "quanpin"), str(o, "jianpin"), str(o, "letter"), str(c, "citycode"),
                    str(c, "cityname"), String.valueOf(count == null ? 0 : count)});
        }
        for (JsonElement e : seed().getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            int count = 0;
            for (JsonElement id : g.getAsJsonArray("members")) {
                JsonObject p = person(id.getAsString());
                if (p == null) continue;
                count++;
                rows.get("LZH_GROUP_USER").add(new String[]{str(g, "company_k"), str(g, "org_k"), str(g, "group_k"),
                        str(p, "userid"), str(p, "realname"), Backend.url(str(p, "avatar")), str(p, "letter")});
            }
            rows.get("LZH_STRUCT_GROUP").add(new String[]{str(g, "company_k"), str(g, "org_k"), str(g, "group_k"),
                    str(g, "group_name"), str(g, "quanpin"), str(g, "jianpin"), str(g, "letter"), String.valueOf(count)});
        }
        return rows;
    }

    private static String digest(Map<String, List<String[]>> rows) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        for (Map.Entry<String, List<String[]>> t : rows.entrySet()) {
            md.update(t.getKey().getBytes(StandardCharsets.UTF_8));
            for (String[] r : t.getValue()) md.update(Arrays.toString(r).getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder sb = new StringBuilder();
        for (byte x : md.digest()) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Writes the SQLite file: one TEXT column per DAO property, no primary keys. */
    private static void write(Path file, Map<String, List<String[]>> rows) throws Exception {
        Files.deleteIfExists(file);
        // the driver itself, not DriverManager: under Robolectric this class has its own class loader
        try (Connection db = new org.sqlite.JDBC().connect("jdbc:sqlite:" + file, new java.util.Properties())) {
            db.setAutoCommit(false);
            for (Map.Entry<String, List<String>> t : TABLES.entrySet()) {
                List<String> cols = t.getValue();
                try (Statement s = db.createStatement()) {
                    s.executeUpdate("CREATE TABLE \"" + t.getKey() + "\" (" + String.join(" TEXT, ", cols) + " TEXT)");
                }
                String marks = String.join(",", java.util.Collections.nCopies(cols.size(), "?"));
                try (PreparedStatement insert = db.prepareStatement("INSERT INTO \"" + t.getKey() + "\" VALUES (" + marks + ")")) {
                    for (String[] r : rows.get(t.getKey())) {
                        for (int i = 0; i < r.length; i++) insert.setString(i + 1, r[i]);
                        insert.addBatch();
                    }
                    insert.executeBatch();
                }
            }
            db.commit();
        }
    }
}
