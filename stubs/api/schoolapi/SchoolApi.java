/*
 * Stand-in for the school's API server, which can't be had here. It serves what the app calls
 * under RequestURL.FOLLOW_APP over HTTPS on 127.0.0.1:443 (the build's hosts file points the API's
 * host name here and its truststore trusts the keytool certificate used below), from the data
 * file school.json beside it:
 *   API/Login.php      username, password          -> the parent's FullName, GUID, Gender
 *   API/GetRequest.php GUID, Req_ID                -> that parent's records of that kind
 *   API/Voting.php     GUID, Req_ID, Question_ID, Answer_ID
 *                      1 counts a vote, 2 remembers the parent's answer, 3 lists the parent's answers
 *   API/Seen.php       UID, IntentID, RID          -> remembers that the parent saw the record
 *   Uploads/...        the image files of the data
 * Answers are {"status": true|false, "data": "<a JSON array, as a string>"}.
 */
package schoolapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolApi {

    private static final String STARTED = "schoolapi.started";
    private static final File DIR = new File(System.getProperty("schoolapi.dir", "stubs/api"));
    private static final String KEYSTORE = System.getProperty("schoolapi.keystore", "target/https/server.p12");

    private static JSONArray parents;
    /** answer ID -> votes counted */
    private static final Map<String, Integer> votes = new ConcurrentHashMap<>();
    /** GUID + " " + question ID -> the answers that parent gave */
    private static final Map<String, Set<String>> answers = new ConcurrentHashMap<>();
    /** GUID + " " + IntentID -> the records that parent saw */
    private static final Map<String, Set<String>> seen = new ConcurrentHashMap<>();

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        parents = new JSONObject(new String(Files.readAllBytes(new File(DIR, "school.json").toPath()),
                StandardCharsets.UTF_8)).getJSONArray("parents");

        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        serve(server, "/API/Login.php", SchoolApi::login);
        serve(server, "/API/GetRequest.php", SchoolApi::getRequest);
        serve(server, "/API/Voting.php", SchoolApi::voting);
        serve(server, "/API/Seen.php", SchoolApi::seen);
        server.createContext("/Uploads/", SchoolApi::upload);
        server.start();
        System.setProperty(STARTED, "true");
    }

    /** The votes counted for an answer since the server started. */
    public static int votesFor(String answerId) {
        return votes.getOrDefault(answerId, 0);
    }

    /** The records of a kind (IntentID) that a parent was reported to have seen. */
    public static Set<String> seenBy(String guid, String intentId) {
        return seen.getOrDefault(guid + " " + intentId, Set.of());
    }

    private static JSONObject login(Map<String, String> form) throws JSONException {
        for (int i = 0; i < parents.length(); i++) {
            JSONObject p = parents.getJSONObject(i);
            if (p.getString("username").equals(form.get("username"))
                    && p.getString("password").equals(form.get("password"))) {
                JSONObject user = new JSONObject().put("FullName", p.getString("FullName"))
                        .put("GUID", p.getString("GUID")).put("Gender", p.getString("Gender"));
                return reply(new JSONArray().put(user));
            }
        }
        return null;
    }

    private static JSONObject getRequest(Map<String, String> form) throws JSONException {
        JSONObject parent = parent(form.get("GUID"));
        if (parent == null) {
            return null;
        }
        JSONArray records = parent.getJSONObject("records").optJSONArray(String.valueOf(form.get("Req_ID")));
        return records == null ? null : reply(records);
    }

    private static JSONObject voting(Map<String, String> form) throws JSONException {
        String guid = form.get("GUID");
        if (parent(guid) == null) {
            return null;
        }
        String key = guid + " " + form.get("Question_ID");
        switch (String.valueOf(form.get("Req_ID"))) {
            case "1":
                votes.merge(form.get("Answer_ID"), 1, Integer::sum);
                return reply(new JSONArray());
            case "2":
                answers.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet()).add(form.get("Answer_ID"));
                return reply(new JSONArray());
            case "3":
                JSONArray given = new JSONArray();
                for (String a : answers.getOrDefault(key, Set.of())) {
                    given.put(new JSONObject().put("Answer_ID", a));
                }
                return reply(given);
            default:
                return null;
        }
    }

    private static JSONObject seen(Map<String, String> form) throws JSONException {
        if (parent(form.get("UID")) == null || form.get("RID") == null) {
            return null;
        }
        seen.computeIfAbsent(form.get("UID") + " " + form.get("IntentID"), k -> ConcurrentHashMap.newKeySet())
                .add(form.get("RID"));
        return reply(new JSONArray());
    }

    private static JSONObject parent(String guid) throws JSONException {
        for (int i = 0; i < parents.length(); i++) {
            if (parents.getJSONObject(i).getString("GUID").equals(guid)) {
                return parents.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject reply(JSONArray data) throws JSONException {
        return new JSONObject().put("status", true).put("data", data.toString());
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private interface Api {
        /** The reply to a request's form, or null for status false. */
        JSONObject handle(Map<String, String> form) throws JSONException;
    }

    private static void serve(HttpsServer server, String path, Api api) {
        server.createContext(path, ex -> {
            String text;
            try {
                JSONObject reply = api.handle(form(ex));
                text = (reply != null ? reply : new JSONObject().put("status", false).put("data", "[]")).toString();
            } catch (JSONException e) {
                throw new IOException(e);
            }
            send(ex, 200, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        });
    }

    private static void upload(HttpExchange ex) throws IOException {
        File file = new File(DIR, ex.getRequestURI().getPath()).getCanonicalFile();
        if (!file.toPath().startsWith(new File(DIR, "Uploads").getCanonicalFile().toPath()) || !file.isFile()) {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        send(ex, 200, Files.readAllBytes(file.toPath()), "image/png");
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
