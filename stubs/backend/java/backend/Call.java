// Stand-in for the app's one backend (stubs/backend), for tests and the start command: one request
// as an endpoint handler sees it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** One decrypted request. Handlers read it and return the answer (see {@link Backend}). */
public final class Call {
    public final Backend backend;
    /** The request path, e.g. "/zzzs_v1_user_message/message". */
    public final String path;
    /** The decrypted JSON body (empty for uploads). */
    public final JsonObject body;
    /** Request headers, keys in lower case (appuserid, appusertoken, deviceid, devicetime, ...). */
    public final Map<String, String> headers;
    /** The signed-in user's record from users.json (live: changes persist); null on open endpoints. */
    public final JsonObject user;
    /** The user's entry in {@code user.companies} for the company of this session; null on open endpoints. */
    public final JsonObject company;

    Call(Backend backend, String path, JsonObject body, Map<String, String> headers, JsonObject user, JsonObject company) {
        this.backend = backend;
        this.path = path;
        this.body = body;
        this.headers = headers;
        this.user = user;
        this.company = company;
    }

    /** A body field as text: "" when absent or null; numbers and booleans as written. */
    public String str(String name) {
        return Backend.str(body, name);
    }

    /** A body field as text, or {@code def} when absent or empty. */
    public String str(String name, String def) {
        String s = str(name);
        return s.isEmpty() ? def : s;
    }

    /** A body field that must be non-empty, else {@code ApiError.fail(msg)}. */
    public String need(String name, String msg) throws ApiError {
        String s = str(name);
        if (s.isEmpty()) throw ApiError.fail(msg);
        return s;
    }

    public String header(String name) {
        String v = headers.get(name.toLowerCase());
        return v == null ? "" : v;
    }

    public String userid() {
        return user == null ? "" : Backend.str(user, "userid");
    }

    /** The session's company_k ("" on open endpoints). */
    public String companyK() {
        return company == null ? "" : Backend.str(company, "company_k");
    }

    /** One page of {@code newestFirst} by this request's action/cursor/size (see {@link Backend#page}). */
    public JsonArray page(JsonArray newestFirst) {
        return Backend.page(newestFirst, str("action"), str("cursor"), str("size"));
    }

    /** {@code {"list": page(newestFirst)}}, the shape of the app's list models. */
    public JsonObject list(JsonArray newestFirst) {
        JsonObject o = new JsonObject();
        o.add("list", page(newestFirst));
        return o;
    }

    /** Shorthand for {@code body.get(name)} (null when absent). */
    public JsonElement get(String name) {
        return body.get(name);
    }
}
