// Stand-in for the company backend that the app calls; serves its https://<name>.example/api/... endpoints
// (and the files its posts name) over TLS on 127.0.0.1, from a store loaded from a seed file.
// Usage: java -cp <classes>:<gson.jar> backend.BackendServer <seed.json> <keystore.p12> <storePassword> <port> <otpFile>
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    interface Handler {
        Reply handle(Req r) throws Exception;
    }

    record Route(String method, Pattern path, Handler handler) {}

    private static final List<Route> ROUTES = new ArrayList<>();

    /** Registers a handler for a method ("*" for any) and a path pattern below /api/. */
    static void on(String method, String regex, Handler h) {
        ROUTES.add(new Route(method, Pattern.compile(regex), h));
    }

    /** One request: method, path, headers, body and the groups of the matched route. */
    static final class Req {
        final String method, path;
        final Headers headers;
        final byte[] raw;
        Matcher match;
        private JsonElement json;

        Req(String method, String path, Headers headers, byte[] raw) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.raw = raw;
        }

        String g(int i) {
            return match.group(i);
        }

        JsonElement json() {
            if (json == null) {
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                try {
                    json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                } catch (Exception e) {
                    throw new BadRequest("Malformed JSON body");
                }
            }
            return json;
        }

        JsonObject body() {
            return json().isJsonObject() ? json().getAsJsonObject() : new JsonObject();
        }

        String s(String key) {
            return str(body(), key);
        }
    }

    /** An answer: status, content type, bytes and extra headers. */
    record Reply(int status, String type, byte[] bytes, Map<String, String> headers) {
        Reply header(String k, String v) {
            headers.put(k, v);
            return this;
        }
    }

    static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadRequest(String m) {
            super(m);
        }
    }

    /** Text of a key of a JSON object: "" when missing or null, JSON text for objects and arrays. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Reply ok(String message, JsonElement data, JsonObject meta) {
        return envelope(200, true, message, data, meta);
    }

    static Reply fail(int status, String message) {
        return envelope(status, false, message, new JsonArray(), new JsonObject());
    }

    private static Reply envelope(int status, boolean success, String message, JsonElement data, JsonObject meta) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("status_code", status);
        o.addProperty("message", message);
        o.addProperty("errorMessage", success ? "" : message);
        o.add("data", data == null ? new JsonArray() : data);
        o.add("meta", meta == null ? new JsonObject() : meta);
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8), new LinkedHashMap<>());
    }

    public static void main(String[] a) throws Exception {
        if (a.length != 5) {
            System.err.println("usage: BackendServer <seed.json> <keystore.p12> <storePassword> <port> <otpFile>");
            System.exit(2);
        }
        System.setProperty("java.awt.headless", "true");
        Store store = new Store(Path.of(a[0]), Path.of(a[4]));
        Api.register(store);
        ActionsApi.register(store);
        LearningApi.register(store);
        EventsApi.register(store);
        AnnouncementApi.register(store);
        RecruitmentApi.register(store);
        ProfileApi.register(store);
        PortfolioApi.register(store);
        CaptureApi.register(store);
        GrievanceApi.register(store);
        CelebrationApi.register(store);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(a[1]))) {
            ks.load(in, a[2].toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, a[2].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        int port = Integer.parseInt(a[3]);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ex -> serve(store, ex));
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("READY " + port);
        System.out.flush();
    }

    private static void serve(Store store, HttpExchange ex) {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        Reply rep;
        try {
            Req req = new Req(method, path, ex.getRequestHeaders(), ex.getRequestBody().readAllBytes());
            synchronized (store) {
                rep = dispatch(req);
            }
        } catch (BadRequest e) {
            rep = fail(400, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            rep = fail(500, "Server error: " + e);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", rep.type());
            rep.headers().forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.sendResponseHeaders(rep.status(), rep.bytes().length == 0 ? -1 : rep.bytes().length);
            ex.getResponseBody().write(rep.bytes());
        } catch (Exception e) {
            System.out.println("write failed: " + e);
        } finally {
            ex.close();
        }
        System.out.println(method + " " + ex.getRequestHeaders().getFirst("Host") + path + " " + rep.status());
        System.out.flush();
    }

    private static Reply dispatch(Req req) throws Exception {
        if (req.path.startsWith("/files/") && req.method.equals("GET")) {
            String name = req.path.substring("/files/".length());
            return new Reply(200, Placeholder.type(name), Placeholder.bytes(name), new LinkedHashMap<>());
        }
        if (req.path.startsWith("/api/")) {
            String sub = req.path.substring("/api/".length());
            for (Route r : ROUTES) {
                Matcher m = r.path().matcher(sub);
                if ((r.method().equals("*") || r.method().equals(req.method)) && m.matches()) {
                    req.match = m;
                    return r.handler().handle(req);
                }
            }
        }
        return fail(404, "No such endpoint: " + req.method + " " + req.path);
    }
}
