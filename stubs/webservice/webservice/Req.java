// Stand-in for the clinic's web service: one request's parameters (query string or multipart body) and uploaded files.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {
    private static final AtomicLong SEQ = new AtomicLong();
    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private final WebService ws;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, String> fileNames = new HashMap<>();
    private final Map<String, byte[]> fileBytes = new HashMap<>();
    private final Map<String, String> savedUrls = new HashMap<>();

    Req(WebService ws, HttpExchange ex) throws IOException {
        this.ws = ws;
        parseQuery(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type == null || body.length == 0 || !type.toLowerCase().startsWith("multipart/")) return;
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(type);
        if (b.find()) parseMultipart(body, b.group(1).trim());
    }

    /** The named parameter (query string or text part), "" if absent. */
    public String p(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    /** Every value of a repeated parameter, e.g. all("departments[]"); empty if absent. */
    public List<String> all(String name) {
        return new ArrayList<>(params.getOrDefault(name, List.of()));
    }

    /** Saves the uploaded file part (once) under the upload folder and returns its URL, "" if none was sent. */
    public synchronized String file(String part) throws IOException {
        byte[] bytes = fileBytes.get(part);
        if (bytes == null) return "";
        String url = savedUrls.get(part);
        if (url == null) {
            String base = fileNames.get(part).replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
            String name = System.currentTimeMillis() + "_" + SEQ.incrementAndGet() + "_" + (base.isEmpty() ? "file" : base);
            Files.write(ws.uploads.resolve(name), bytes);
            url = ws.url() + "uploads/" + name;
            savedUrls.put(part, url);
        }
        return url;
    }

    private void add(String name, String value) { params.computeIfAbsent(name, k -> new ArrayList<>()).add(value); }

    private void parseQuery(String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            add(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** Decodes %xx (as UTF-8) and '+'; a '%' not followed by two hex digits is kept as it is. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            if (s.charAt(i) == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 3;
            } else {
                int j = s.indexOf('%', i + 1);
                if (j < 0) j = s.length();
                out.writeBytes(s.substring(i, j).replace('+', ' ').getBytes(StandardCharsets.UTF_8));
                i = j;
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static int hex(char c) { return Character.digit(c, 16); }

    /** Parses multipart/form-data as written by OkHttp MultipartBody and Apache httpmime MultipartEntity. */
    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        if (pos < 0) return;
        pos += delim.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headStart = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos) + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headStart < 2 || headEnd < 0) return;
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) end = body.length;
            String name = null, filename = null;
            for (String h : new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8).split("\r\n")) {
                if (h.toLowerCase().startsWith("content-disposition:")) {
                    String v = h.substring(h.indexOf(':') + 1);
                    Matcher m = NAME.matcher(v);
                    if (m.find()) name = m.group(1);
                    m = FILENAME.matcher(v);
                    if (m.find()) filename = m.group(1);
                }
            }
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
            if (name != null && filename != null) {
                fileNames.put(name, filename);
                fileBytes.put(name, content);
            } else if (name != null) {
                add(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = end + next.length;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
