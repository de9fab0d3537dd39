// Stand-in for the Moodle-based learning site (CommonData's URLs), its download report
// (CommonData.downloadInfoBaseUrl) and its S3-style video host ("localhost" on the same port, and
// over HTTPS on a second one): users, courses, enrolments, completion states and download reports
// held in memory, loaded from stubs/lms.json; files served from stubs/files/. Listens on
// 127.0.0.1, free ports. The HTTPS certificate for localhost is stubs/localhost.p12 (self-signed,
// made with keytool), which the runs trust through HttpsURLConnection's default socket factory.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class LmsStub {
    private static LmsStub instance;
    public final String baseUrl;
    private final String s3, s3Https;
    /** The appversion answer's fields; tests may change them. */
    public JSONObject app;
    private JSONArray users, categories;
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, Integer> completion = new HashMap<>();
    private final Set<String> viewed = new HashSet<>(), reports = new HashSet<>();

    /** Starts the stand-in once per JVM and points "lms.baseUrl" and "lms.downloadInfoBaseUrl" at it. */
    public static synchronized LmsStub start() {
        try {
            if (instance == null) instance = new LmsStub();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("lms.baseUrl", instance.baseUrl);
        System.setProperty("lms.downloadInfoBaseUrl", instance.baseUrl);
        return instance;
    }

    private LmsStub() throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        baseUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
        s3 = "localhost:" + s.getAddress().getPort() + "/";
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        s3Https = "localhost:" + https.getAddress().getPort() + "/";
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = LmsStub.class.getResourceAsStream("/stubs/localhost.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory()); // as a device trusts S3's certificate
        reset();
        for (HttpServer server : new HttpServer[]{s, https}) {
            server.createContext("/", this::handle);
            Thread t = new Thread(server::start); // started from a daemon thread, the server thread is a daemon too
            t.setDaemon(true);
            t.start();
            t.join();
        }
    }

    /** Reloads the data file, forgetting enrolments, completions, views and download reports (tokens stay valid). */
    public synchronized void reset() throws JSONException {
        JSONObject d = new JSONObject(new String(res("lms.json"), UTF_8).replace("{site}", baseUrl).replace("{s3}", s3).replace("{s3https}", s3Https));
        app = d.getJSONObject("app");
        app.put("version", System.getProperty("stub.version", app.getString("version")));
        app.put("maintenance", Integer.getInteger("stub.maintenance", app.getInt("maintenance")));
        app.put("update", System.getProperty("stub.update", app.getString("update")));
        users = d.getJSONArray("users");
        categories = d.getJSONArray("categories");
        completion.clear();
        viewed.clear();
        reports.clear();
    }

    /** The bytes the stand-in serves for a file name, e.g. "notes.pdf"; null if none. */
    public static byte[] file(String name) {
        return res("files/" + name);
    }

    public synchronized int completion(String username, int cmid) throws JSONException {
        return state(user(username).getInt("id"), cmid);
    }

    public synchronized boolean viewed(String username, int cmid) throws JSONException {
        return viewed.contains(user(username).getInt("id") + ":" + cmid);
    }

    /** Whether the app reported downloading topic cmid of courseId, stored under name, for username. */
    public synchronized boolean reported(String username, int courseId, int cmid, String name) throws JSONException {
        return reports.contains(user(username).getInt("id") + ":" + courseId + ":" + cmid + ":" + name);
    }

    public synchronized boolean enrolled(String username, int courseId) throws JSONException {
        return enrolled(course("id", "" + courseId), user(username).getInt("id"));
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        Map<String, String> q = params(x.getRequestURI().getRawQuery());
        String p = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        Object out;
        int code = 200;
        try {
            if (p.endsWith("/appversion")) {
                JSONObject a = new JSONObject(app.toString());
                a.remove(a.getInt("maintenance") == 1 ? "message" : "maintenancemessage");
                out = a;
            } else if (p.equals("/login/token.php")) {
                // This stub ignores the service parameter, while Moodle's token.php requires one
                // and issues the token for that service.
                JSONObject u = login(q.get("username"), q.get("password"));
                out = u == null ? new JSONObject().put("error", "Invalid login, please try again").put("errorcode", "invalidlogin")
                        : new JSONObject().put("token", issue(u));
            } else if (p.startsWith("/login")) {
                Map<String, String> f = params(new String(x.getRequestBody().readAllBytes(), UTF_8));
                JSONObject u = login(f.get("username"), f.get("password"));
                if (u != null) x.getResponseHeaders().add("Set-Cookie", "MoodleSession=" + issue(u) + "; Path=/");
                out = "<html><body>" + (u == null ? "Invalid login, please try again" : "Signed in as " + u.getString("fullname")) + "</body></html>";
                type = "text/html; charset=utf-8";
            } else if (p.equals("/webservice/rest/server.php")) {
                out = ws(tokens.get(q.get("wstoken")), q);
            } else if (p.equals("/activity_completion_from_app.php")) {
                viewed.add(Integer.parseInt(q.get("user_id")) + ":" + Integer.parseInt(q.get("topic_id")));
                out = new JSONObject().put("status", true);
            } else if (p.equals("/download_video_info/store_download_content_info_from_app.php")) {
                reports.add(Integer.parseInt(q.get("user_id")) + ":" + Integer.parseInt(q.get("course_id")) + ":"
                        + Integer.parseInt(q.get("topic_id")) + ":" + q.get("topic_name"));
                out = new JSONObject().put("status", true);
            } else {
                byte[] b = file(p.substring(p.lastIndexOf('/') + 1));
                boolean open = p.startsWith("/siloamlms/") || p.startsWith("/vimeo/") || p.startsWith("/theme/");
                type = "application/octet-stream";
                if (b == null || !open && !p.startsWith("/pluginfile.php/")) {
                    code = 404;
                    out = error("filenotfound", "File not found");
                } else if (!open && !tokens.containsKey(q.get("token")) && !tokens.containsKey(q.get("wstoken"))) {
                    code = 403;
                    out = error("invalidtoken", "Invalid token - token not found");
                } else out = b;
            }
        } catch (RuntimeException | JSONException e) {
            out = error("invalidparameter", "Invalid parameter value detected");
        }
        byte[] b = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", code == 200 ? type : "application/json; charset=utf-8");
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    private Object ws(JSONObject u, Map<String, String> q) throws JSONException {
        if (u == null) return error("invalidtoken", "Invalid token - token not found");
        int uid = u.getInt("id");
        switch (String.valueOf(q.get("wsfunction"))) {
            case "core_webservice_get_site_info":
                // Only userid, username and fullname are returned here, while Moodle's site-info
                // reply also carries fields such as sitename, firstname, lastname and the list of
                // functions.
                return new JSONObject().put("userid", uid).put("username", u.get("username")).put("fullname", u.get("fullname"));
            case "bodhiappws_get_profile":
                return new JSONObject().put("name", u.get("fullname")).put("email", u.get("email")).put("phone1", u.get("phone1"))
                        .put("badge", new JSONObject().put("level_up", u.get("level_up")).put("system_badge", u.get("system_badge")));
            case "bodhiappws_get_all_courses": {
                JSONArray out = new JSONArray();
                for (int i = 0; i < categories.length(); i++) {
                    JSONArray cs = categories.getJSONObject(i).getJSONArray("courses"), l = new JSONArray();
                    for (int j = 0; j < cs.length(); j++) {
                        JSONObject k = cs.getJSONObject(j);
                        l.put(new JSONObject().put("id", k.get("id")).put("fullname", k.get("fullname")).put("summary", k.get("summary"))
                                .put("courseimage", baseUrl + "theme/course.png").put("status", enrolled(k, uid) ? 1 : 0)
                                .put("self", k.get("self")).put("enrolid", k.get("enrolid")).put("passkey", k.get("passkey")));
                    }
                    out.put(new JSONObject().put("categoryname", categories.getJSONObject(i).get("categoryname")).put("courses", l));
                }
                return out;
            }
            case "bodhiappws_get_course_contents_by_courseid": {
                JSONObject k = course("id", q.get("courseid"));
                if (k == null || !enrolled(k, uid)) return error("requireloginerror", "Course or activity not accessible. (Not enrolled)");
                JSONArray out = new JSONArray(), ts = k.getJSONArray("topics");
                for (int i = 0; i < ts.length(); i++) {
                    JSONArray ms = ts.getJSONObject(i).getJSONArray("modules"), l = new JSONArray();
                    for (int j = 0; j < ms.length(); j++) {
                        JSONObject m = ms.getJSONObject(j);
                        int id = m.getInt("id"), st = state(uid, id);
                        l.put(new JSONObject().put("id", id).put("subindexid", j).put("name", m.get("name"))
                                .put("contenttype", m.get("contenttype")).put("visible", "1")
                                .put("url", m.optString("url", baseUrl + "mod/" + (m.getInt("contenttype") == 1 ? "quiz" : "resource") + "/view.php?id=" + id))
                                .put("fileurl_log", m.optString("fileurl_log")).put("available", m.optString("available", "0"))
                                .put("availableinfo", m.optString("availableinfo")).put("completioninfo", m.optInt("completioninfo", 1))
                                .put("completionstate", st).put("completionimage", image(st)).put("ques_count", m.optString("ques_count", "0"))
                                .put("video_duration", "00:04:00").put("timelimit", m.optInt("timelimit")));
                    }
                    JSONObject t = ts.getJSONObject(i);
                    out.put(new JSONObject().put("indexid", i).put("id", t.get("id")).put("name", t.get("name"))
                            .put("summary", t.optString("summary")).put("modules", l));
                }
                return out;
            }
            case "bodhiappws_for_self_enrol": {
                JSONObject k = course("enrolid", q.get("enrolid"));
                int who = Integer.parseInt(q.get("userid"));
                if (k == null || k.getInt("self") != 1)
                    return new JSONArray().put(new JSONObject().put("error", "Self enrolment is not open for this course"));
                if (!k.getString("passkey").equals(q.getOrDefault("passkey", "")))
                    return new JSONArray().put(new JSONObject().put("error", "Incorrect enrolment key, please try again"));
                if (!enrolled(k, who)) k.getJSONArray("enrolled").put(who);
                return new JSONArray().put(new JSONObject().put("enrol", "1"));
            }
            case "bodhiappws_update_activity_completion_status_manually": {
                int cm = Integer.parseInt(q.get("cmid")), st = Integer.parseInt(q.get("completionstate"));
                JSONObject m = module(cm), c = new JSONObject();
                if (m == null || m.optInt("completioninfo", 1) != 1) c.put("exception", "This activity does not use manual completion");
                else if (!m.optString("available", "0").equals("0")) c.put("exception", "This activity is not available to you");
                else {
                    completion.put(uid + ":" + cm, st);
                    c.put("completionstate", st).put("completionimage", image(st));
                }
                return new JSONObject().put("completion", c);
            }
            default:
                return error("invalidrecord", "Can't find data record in database table external_functions.");
        }
    }

    private int state(int uid, int cmid) {
        String key = uid + ":" + cmid;
        return completion.getOrDefault(key, viewed.contains(key) ? 1 : 0);
    }

    private String image(int state) {
        return baseUrl + "theme/completion-" + (state == 1 ? "y" : "n") + ".png";
    }

    private String issue(JSONObject u) throws JSONException {
        // Each sign-in gets a fresh random token here, while Moodle hands back the user's existing
        // valid token for the same service.
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    private JSONObject user(String name) throws JSONException {
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getString("username").equals(name)) return users.getJSONObject(i);
        return null;
    }

    private JSONObject login(String name, String password) throws JSONException {
        JSONObject u = user(name);
        return u != null && u.getString("password").equals(password) ? u : null;
    }

    private List<JSONObject> courses() throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < categories.length(); i++) {
            JSONArray cs = categories.getJSONObject(i).getJSONArray("courses");
            for (int j = 0; j < cs.length(); j++) l.add(cs.getJSONObject(j));
        }
        return l;
    }

    private JSONObject course(String key, String value) throws JSONException {
        for (JSONObject k : courses()) if (String.valueOf(k.get(key)).equals(value)) return k;
        return null;
    }

    private JSONObject module(int id) throws JSONException {
        for (JSONObject k : courses())
            for (int i = 0; i < k.getJSONArray("topics").length(); i++) {
                JSONArray ms = k.getJSONArray("topics").getJSONObject(i).getJSONArray("modules");
                for (int j = 0; j < ms.length(); j++) if (ms.getJSONObject(j).getInt("id") == id) return ms.getJSONObject(j);
            }
        return null;
    }

    private static boolean enrolled(JSONObject course, int uid) throws JSONException {
        JSONArray e = course.getJSONArray("enrolled");
        for (int i = 0; i < e.length(); i++) if (e.getInt(i) == uid) return true;
        return false;
    }

    private static JSONObject error(String code, String message) {
        return new JSONObject(Map.of("exception", "moodle_exception", "errorcode", code, "message", message));
    }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    private static byte[] res(String path) {
        try (InputStream in = LmsStub.class.getResourceAsStream("/stubs/" + path)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
