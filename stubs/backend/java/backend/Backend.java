// Stand-in for the app's one backend (stubs/backend), for tests and the start command: a small HTTP
// server on 127.0.0.1 speaking the app's encrypted JSON protocol. Changes to its data live as long
// as the process.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * The backend stand-in. {@link #start()} once per process (later calls return the same server):
 * it binds 127.0.0.1 on a free port (or {@code -Dbackend.port}), and sets the system property
 * {@code risk.api.root} to {@link #root()}, e.g. {@code http://127.0.0.1:40123}, which the app's
 * {@code Url.currentUrl} reads. {@code -Dbackend.log=true} prints one line per request.
 *
 * <h3>Adding endpoints</h3>
 * Write one file per part of the app, e.g. {@code OrdersApi.java}:
 * <pre>
 * final class OrdersApi {
 *     static void register(Backend b) {
 *         b.json("/zzzs_v3_order_list/orderlist", OrdersApi::list);   // a path, or a full Url constant
 *     }
 *     static Object list(Call c) throws ApiError {
 *         JsonArray all = Backend.seed("orders.json").getAsJsonArray();  // newest first, each with "cursor"
 *         if (c.str("node_k").isEmpty()) throw ApiError.fail("请选择节点");
 *         return c.list(all);                                          // {"list": [one page]}
 *     }
 * }
 * </pre>
 * and add one line {@code OrdersApi.register(this);} to {@link #routes()}.
 * <ul>
 * <li>{@code b.json(path, handler)}: an encrypted endpoint for a signed-in user. The token check is done
 *     before the handler runs ("-3000" when a later login replaced the token, "-2000" when unknown).
 *     {@code b.open(path, handler)} is the same without the check (login).</li>
 * <li>{@code Handler}: {@code Object handle(Call c) throws Exception}. Return a JsonElement or any
 *     Gson-serialisable object (null answers {@code {}}: the app treats empty data as failure); it is
 *     sent encrypted with code "0". Throw {@code new ApiError(code, msg)} / {@code ApiError.fail(msg)}
 *     for a failure. Handlers run one at a time (under the server's lock), so they may mutate data.</li>
 * <li>{@link Call}: {@code body} (decrypted JsonObject), {@code headers} (lower-case keys),
 *     {@code user} (the live users.json record), {@code company} (the user's entry in its
 *     {@code companies} for this session), {@code str(name)}, {@code str(name, def)},
 *     {@code need(name, msg)}, {@code header(name)}, {@code userid()}, {@code companyK()},
 *     {@code page(items)}, {@code list(items)}.</li>
 * <li>Data: {@link #seed(String)} parses {@code stubs/backend/data/<file>} (class path
 *     {@code /backend/<file>}; JSON, {@code //} comments allowed) once and returns the same live
 *     JsonElement ever after: mutate it to keep changes. {@link #user(String)}, {@link #userModel}.</li>
 * <li>Paging: {@link #page(JsonArray, String, String, String)} with the app's {@code action}
 *     ("new" = first page; "history" = the page after the item whose {@code cursor} is given),
 *     {@code cursor} and {@code size}. {@link #newId()} gives increasing ids for new items' cursors.</li>
 * <li>Files: GET {@code /files/<name>} serves uploads and generated files, then
 *     {@code stubs/backend/data/files/<name>}. {@link #url(String)} makes "/files/.." absolute,
 *     {@link #file(String)} is a writable path in the served folder, {@link #publish(String, byte[])}
 *     stores bytes there and returns the URL. Images that the seed data names are small PNG files
 *     under {@code stubs/backend/data/files/}.</li>
 * </ul>
 * Uploads ({@code /public_upload/single}) are multipart and answered in plain JSON ({@code sign ""}).
 */
public final class Backend {

    /** An endpoint: computes the answer of one call. */
    public interface Handler {
        Object handle(Call c) throws Exception;
    }

    public static final String LOGIN = "/zzzs_v1_user_app/login";
    public static final String UPLOAD = "/public_upload/single";

    private static Backend instance;
    private static volatile String rootUrl;
    private static final Map<String, JsonElement> SEEDS = new HashMap<>();
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis());
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> open = new ConcurrentHashMap<>();
    /** userid → current token and company; token → userid for every token ever issued. */
    private final Map<String, String[]> sessions = new HashMap<>();
    private final Map<String, String> issued = new HashMap<>();
    private final boolean log = Boolean.getBoolean("backend.log");
    private final Wire wire;
    private final Path files;
    private HttpServer server;
    private String root;

    /** Starts the server once per process; later calls return the running one. */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                Backend b = new Backend();
                b.listen();
                instance = b;
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in failed to start", e);
            }
        }
        return instance;
    }

    /** Back to the seed data with no one signed in, so that each test starts from the same state. */
    public static void reset() {
        Backend b = start();
        synchronized (b) {
            synchronized (Backend.class) {
                SEEDS.clear();
            }
            b.sessions.clear();
            b.issued.clear();
        }
    }

    /** The server's root URL, e.g. http://127.0.0.1:40123 (starts the server if needed). */
    public static String root() {
        return start().root;
    }

    public static void main(String[] args) {
        if (System.getProperty("backend.log") == null) System.setProperty("backend.log", "true");
        System.out.println(root());
    }

    private Backend() throws Exception {
        try (InputStream in = resource("rsa_private_key.pem")) {
            if (in == null) throw new IOException("rsa_private_key.pem not found");
            wire = new Wire(new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        }
        files = Files.createTempDirectory("risk-backend-files");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try (java.util.stream.Stream<Path> s = Files.walk(files)) {
                s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException ignored) {
            }
        }));
        users(); // fail early on a broken seed
    }

    /** One line per part of the app: each file registers its own endpoints. */
    private void routes() {
        open(LOGIN, this::login);
        TabsApi.register(this);
        NoticesApi.register(this);
        AccountApi.register(this);
        ContactsApi.register(this);
        ApprovalsApi.register(this);
        OrdersApi.register(this);
        ClientOrdersApi.register(this);
        ReportsApi.register(this);
    }

    /** Registers an encrypted endpoint that needs a signed-in user. {@code path} may be a full URL. */
    public void json(String path, Handler handler) {
        String p = URI.create(path).getPath();
        routes.put(p, handler);
        open.remove(p);
    }

    /** Registers an encrypted endpoint that needs no user (login). */
    public void open(String path, Handler handler) {
        json(path, handler);
        open.put(URI.create(path).getPath(), true);
    }

    private void listen() throws IOException {
        routes();
        int port = Integer.getInteger("backend.port", 0);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::exchange);
        server.start();
        root = rootUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("risk.api.root", root);
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            JsonObject reply;
            boolean found = true;
            if (path.equals(UPLOAD)) {
                reply = upload(ex, headers);
            } else if (routes.containsKey(path)) {
                reply = call(path, ex.getRequestBody().readAllBytes(), headers);
            } else {
                reply = Wire.error("404", "接口不存在: " + path);
                found = false;
            }
            send(ex, found ? 200 : 404, "application/json; charset=utf-8",
                    reply.toString().getBytes(StandardCharsets.UTF_8));
            if (log) System.err.println("[backend] " + ex.getRequestMethod() + " " + path + " -> " + reply.get("code").getAsString()
                    + ("0".equals(reply.get("code").getAsString()) ? "" : " " + reply.get("msg").getAsString()));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject call(String path, byte[] raw, Map<String, String> headers) {
        try {
            JsonObject body;
            try {
                String plain = wire.open(JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject());
                body = JsonParser.parseString(plain).getAsJsonObject();
            } catch (Exception e) {
                throw new ApiError("-1", "请求数据无法解密");
            }
            if (log) System.err.println("[backend] " + path + " " + body);
            synchronized (this) {
                JsonObject[] who = open.containsKey(path) ? new JsonObject[2] : authenticate(headers);
                Object answer = routes.get(path).handle(new Call(this, path, body, headers, who[0], who[1]));
                return wire.seal(answer == null ? "{}" : answer instanceof JsonElement ? answer.toString() : GSON.toJson(answer));
            }
        } catch (ApiError e) {
            return Wire.error(e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return Wire.error("500", "服务器内部错误");
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- users and sessions ----

    public static JsonArray users() {
        return seed("users.json").getAsJsonArray();
    }

    /** The live users.json record of {@code userid}, or null. */
    public static JsonObject user(String userid) {
        for (JsonElement e : users()) {
            if (str(e.getAsJsonObject(), "userid").equals(userid)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's entry in its {@code companies} whose company_k (or company_name) is {@code company}, or null. */
    public static JsonObject membership(JsonObject user, String company) {
        if (company.isEmpty() || !user.has("companies")) return null;
        for (JsonElement e : user.getAsJsonArray("companies")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "company_k").equalsIgnoreCase(company) || str(c, "company_name").equals(company)) return c;
        }
        return null;
    }

    /** The app's user model (constant/User fields, and the profile's) for a user in a company; no token. */
    public static JsonObject userModel(JsonObject user, JsonObject company) {
        JsonObject m = new JsonObject();
        for (String k : new String[]{"userid", "user_code", "realname", "sex", "mobile", "email", "status", "city_code", "city_name"}) {
            m.addProperty(k, str(user, k));
        }
        for (String k : new String[]{"company_k", "company_name", "jobname", "org_k", "org_name"}) {
            m.addProperty(k, str(company, k));
        }
        m.addProperty("org_names", str(company, "org_name"));
        m.addProperty("avatar", url(str(user, "avatar")));
        return m;
    }

    private Object login(Call c) throws ApiError {
        String userCode = c.str("user_code");
        String password = c.str("password");
        for (JsonElement e : users()) {
            JsonObject u = e.getAsJsonObject();
            JsonObject company = membership(u, c.str("company_k"));
            if (company != null && !userCode.isEmpty() && str(u, "user_code").equalsIgnoreCase(userCode)
                    && str(u, "password").equalsIgnoreCase(password)) {
                String token = Wire.randomString(32);
                sessions.put(str(u, "userid"), new String[]{token, str(company, "company_k")});
                issued.put(token, str(u, "userid"));
                JsonObject answer = userModel(u, company);
                answer.addProperty("token", token);
                return answer;
            }
        }
        throw new ApiError("1001", "门店名称、工号或密码错误");
    }

    /** {user, company} of the request's appuserid/appusertoken, or an ApiError. */
    private JsonObject[] authenticate(Map<String, String> h) throws ApiError {
        String userid = h.getOrDefault("appuserid", "");
        String token = h.getOrDefault("appusertoken", "");
        String[] session = sessions.get(userid);
        if (!token.isEmpty() && session != null && session[0].equals(token)) {
            JsonObject u = user(userid);
            JsonObject company = u == null ? null : membership(u, session[1]);
            if (company != null) return new JsonObject[]{u, company};
        } else if (!token.isEmpty() && userid.equals(issued.get(token))) {
            throw new ApiError("-3000", "您的账号在其他设备登录");
        }
        throw new ApiError("-2000", "登录已失效，请重新登录");
    }

    // ---- uploads and files ----

    private JsonObject upload(HttpExchange ex, Map<String, String> headers) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        synchronized (this) {
            try {
                authenticate(headers);
            } catch (ApiError e) {
                return Wire.error(e.code, e.getMessage());
            }
        }
        Map<String, Part> parts = multipart(raw, headers.getOrDefault("content-type", ""));
        Part file = parts.get("upfile");
        if (file == null || file.filename == null) return Wire.error("1", "请选择要上传的文件");
        String ext = file.filename.toLowerCase().replaceAll("^.*?(\\.[a-z0-9]{1,5})?$", "$1");
        if (ext.isEmpty()) ext = file.type.contains("png") ? ".png" : file.type.contains("image") ? ".jpg" : ".bin";
        String name = "upload/" + newId() + ext;
        Files.write(file(name), file.data);
        Part column = parts.get("column_name");
        JsonObject data = new JsonObject();
        data.addProperty("path", name);
        data.addProperty("src", url("/files/" + name));
        data.addProperty("thumb", url("/files/" + name));
        data.addProperty("title", column != null && column.data.length > 0 ? new String(column.data, StandardCharsets.UTF_8) : file.filename);
        data.addProperty("attach", file.filename);
        JsonObject reply = Wire.error("0", "上传成功");
        reply.add("data", data);
        return reply;
    }

    private static final class Part {
        String filename;
        String type = "";
        byte[] data;
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** multipart/form-data fields by name. */
    private static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) return parts;
        byte[] delim = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        // the first delimiter may open the body without a leading CRLF
        int pos = indexOf(body, java.util.Arrays.copyOfRange(delim, 2, delim.length), 0);
        if (pos < 0) return parts;
        pos += delim.length - 2;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headEnd < 0) break;
            String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
            int end = indexOf(body, delim, headEnd + 4);
            if (end < 0) break;
            Part p = new Part();
            p.data = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
            String name = null;
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    String v = line.substring(line.indexOf(':') + 1);
                    Matcher m = NAME.matcher(v);
                    if (m.find()) name = m.group(1);
                    m = FILENAME.matcher(v);
                    if (m.find()) p.filename = m.group(1).replaceAll(".*[/\\\\]", "");
                } else if (lower.startsWith("content-type:")) {
                    p.type = lower.substring(13).trim();
                }
            }
            if (name != null) parts.put(name, p);
            pos = end + delim.length;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = null;
        if (!name.isEmpty() && !name.contains("..")) {
            Path p = files.resolve(name);
            if (Files.isRegularFile(p)) {
                bytes = Files.readAllBytes(p);
            } else {
                try (InputStream in = resource("files/" + name)) {
                    if (in != null) bytes = in.readAllBytes();
                }
            }
        }
        // the app asks for a "_thumb" copy of an image: the image itself serves as its thumbnail
        if (bytes == null && name.contains("_thumb.")) {
            serveFile(ex, name.replace("_thumb.", "."));
            return;
        }
        if (log) System.err.println("[backend] GET /files/" + name + (bytes == null ? " -> 404" : ""));
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = name.toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif" : n.endsWith(".webp") ? "image/webp"
                : n.endsWith(".json") ? "application/json; charset=utf-8" : n.endsWith(".html") ? "text/html; charset=utf-8"
                : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    /** A writable path {@code name} (e.g. "db/lzh_staff.sqlite") in the folder served under /files/. */
    public Path file(String name) throws IOException {
        Path p = files.resolve(name);
        Files.createDirectories(p.getParent());
        return p;
    }

    /** Stores {@code bytes} as /files/{@code name}; returns its absolute URL. */
    public String publish(String name, byte[] bytes) throws IOException {
        Files.write(file(name), bytes);
        return url("/files/" + name);
    }

    // ---- data helpers ----

    /**
     * Seed data {@code stubs/backend/data/<file>} (class path /backend/<file>, else the folder
     * {@code -Dbackend.data}, default stubs/backend/data), parsed once: the same live element is
     * returned for the process lifetime, so changes made to it persist.
     */
    public static synchronized JsonElement seed(String file) {
        JsonElement e = SEEDS.get(file);
        if (e == null) {
            try (InputStream in = resource(file)) {
                if (in == null) throw new IllegalArgumentException("no seed file " + file);
                e = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException x) {
                throw new IllegalStateException(x);
            }
            SEEDS.put(file, e);
        }
        return e;
    }

    /** A data file by name: class path /backend/{@code name}, else {@code -Dbackend.data}; null when missing. */
    public static InputStream resource(String name) throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/backend/" + name);
        if (in != null) return in;
        File f = new File(System.getProperty("backend.data", "stubs/backend/data"), name);
        return f.isFile() ? new FileInputStream(f) : null;
    }

    /**
     * One page of {@code newestFirst}, whose items each carry a "cursor": {@code action} "new" (or a
     * cursor "" / "0") gives the first {@code size} items (default 10); "history" gives the {@code size}
     * items after the one whose cursor equals {@code cursor} (none when that cursor is unknown).
     */
    public static JsonArray page(JsonArray newestFirst, String action, String cursor, String size) {
        int n = 10;
        try {
            n = Math.max(1, Integer.parseInt(size.trim()));
        } catch (NumberFormatException ignored) {
        }
        int from = 0;
        if ("history".equals(action) && !cursor.isEmpty() && !"0".equals(cursor)) {
            from = newestFirst.size();
            for (int i = 0; i < newestFirst.size(); i++) {
                JsonElement item = newestFirst.get(i);
                if (item.isJsonObject() && str(item.getAsJsonObject(), "cursor").equals(cursor)) {
                    from = i + 1;
                    break;
                }
            }
        }
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(newestFirst.size(), from + n); i++) out.add(newestFirst.get(i));
        return out;
    }

    /** A field as text: "" when absent or JSON null; numbers and booleans as written. */
    public static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** "/files/x.png" → root + "/files/x.png"; absolute URLs and "" unchanged. */
    public static String url(String pathOrUrl) {
        return pathOrUrl.startsWith("/") ? (rootUrl != null ? rootUrl : root()) + pathOrUrl : pathOrUrl;
    }

    /** A fresh id, larger than every earlier one (usable as a newest-first "cursor"). */
    public static String newId() {
        return String.valueOf(IDS.incrementAndGet());
    }
}
