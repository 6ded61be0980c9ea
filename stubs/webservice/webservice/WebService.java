// Stand-in for the clinic's web service: a small HTTP server (JDK HttpServer + org.json) that answers the app's requests from an in-memory Store.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

public final class WebService {

    /** Answers one request: a JSONObject (sent as JSON) or a String (sent as an HTML page). */
    public interface Handler { Object handle(Req req) throws Exception; }

    private final HttpServer server;
    private final Store store = new Store();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    final Path uploads;

    private WebService(int port) throws IOException {
        uploads = Files.createTempDirectory("clinic-uploads");
        store.seed();
        LoginApi.register(this);
        FrontDeskApi.register(this);
        DoctorHomeApi.register(this);
        ScheduleApi.register(this);
        PatientApi.register(this);
        ProcedureApi.register(this);
        CatalogueApi.register(this);
        PrescriptionApi.register(this);
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::serve);
        server.start(); // default executor: requests are handled one at a time
    }

    public static WebService start(int port) {
        try {
            return new WebService(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://localhost:" + port() + "/"; }

    public void stop() { server.stop(0); }

    public Store store() { return store; }

    /** Registers the handler of {@code script?method=...}, e.g. on("getList.php", "patientList", req -> ...). */
    public void on(String script, String method, Handler h) { routes.put(script + "?" + method, h); }

    public static JSONObject ok(String msg) { return reply("true", msg); }

    public static JSONObject fail(String msg) { return reply("false", msg); }

    public static JSONObject list(String key, JSONArray a) {
        try {
            return ok("").put(key, a);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject reply(String result, String msg) {
        try {
            return new JSONObject().put("result", result).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                serveUpload(ex, path.substring("/uploads/".length()));
                return;
            }
            Object out;
            Req req = new Req(this, ex);
            String method = req.p("method");
            Handler h = routes.get(path.substring(1) + "?" + method);
            try {
                out = h == null ? fail("Unknown method " + method) : h.handle(req);
            } catch (Exception e) {
                e.printStackTrace();
                out = fail("Server error: " + e);
            }
            boolean page = out instanceof String;
            send(ex, 200, page ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
                    out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveUpload(HttpExchange ex, String name) throws IOException {
        Path f = uploads.resolve(name).normalize();
        if (name.isEmpty() || name.contains("/") || !f.startsWith(uploads) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] a) {
        WebService ws = start(a.length > 0 ? Integer.parseInt(a[0]) : 8089);
        System.out.println("Clinic web service stand-in at " + ws.url());
    }
}
