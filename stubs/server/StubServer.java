/*
 * Answers the app's catalogue, search, track-lookup and file requests from local data. The
 * constructor keeps each non-blank line of data.tsv that does not start with # as tab-split
 * columns, and rows() filters them on the first column (song, track or app). start() binds one
 * handler to both HTTP on port 80 and HTTPS on port 443. The HTTPS side uses a PKCS12 key store
 * that sslContext() first creates with the JDK's keytool when the file is missing. handle() picks
 * a reply by path prefix: the highest song id; songs with ids above min; tracks whose
 * accent-folded title contains q, together with all app rows; a stream link for a track whose file
 * exists; or a file's bytes from files/, with 404 otherwise. startOnce() keeps one started
 * instance per JVM.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers, on this machine: www.hymnsapp.example (catalogue updates),
 * www.hymns.example (search, outside-track lookup, songs) and www.media-host.example (images),
 * which stubs/hosts points here. It answers from data.tsv and the files/ folder beside it, over
 * HTTP on port 80 and HTTPS on port 443, with a self-signed certificate that keytool makes in
 * target/stubs.p12, the trust store that the app's JVM is given.
 * Run from the project folder (ports 80 and 443 need root): java stubs/server/StubServer.java
 */
public class StubServer {
    public static final String KEYSTORE = "target/stubs.p12", PASSWORD = "changeit";
    private static final String STREAMS = "http://www.hymns.example/music/mp3/box/0/";
    private static StubServer running;
    private final Path dir;
    private final List<String[]> rows = new ArrayList<>();
    private HttpServer http;
    private HttpsServer https;

    public static void main(String[] args) throws Exception {
        new StubServer(Path.of("stubs/server")).start();
        System.out.println("Stub server: http on port 80, https on port 443");
    }

    /**
     * Starts the server from the project folder once for this JVM; tests and the start command
     * share it.
     */
    public static synchronized StubServer startOnce() throws Exception {
        if (running == null) {
            running = new StubServer(Path.of("stubs/server"));
            running.start();
        }
        return running;
    }

    public StubServer(Path dir) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(dir.resolve("data.tsv"))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
    }

    public void start() throws Exception {
        http = HttpServer.create(new InetSocketAddress(80), 0);
        http.createContext("/", this::handle);
        https = HttpsServer.create(new InetSocketAddress(443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::handle);
        http.start();
        https.start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    private static SSLContext sslContext() throws Exception {
        Path keystore = Path.of(KEYSTORE);
        if (!Files.exists(keystore)) {
            Files.createDirectories(keystore.getParent());
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", KEYSTORE, "-storetype", "PKCS12", "-storepass", PASSWORD,
                    "-alias", "stub", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=www.hymnsapp.example",
                    "-ext", "SAN=dns:www.hymnsapp.example,dns:www.hymns.example,dns:www.media-host.example")
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        if (path.startsWith("/jsonupdate/curent/")) {
            int max = 0;
            for (String[] song : rows("song")) {
                max = Math.max(max, Integer.parseInt(song[1]));
            }
            json(exchange, object("mid", String.valueOf(max)));
        } else if (path.startsWith("/jsonupdate/update/")) {
            int min = Integer.parseInt(query.getOrDefault("min", "0"));
            List<String> items = new ArrayList<>();
            for (String[] s : rows("song")) {
                if (Integer.parseInt(s[1]) > min) {
                    items.add(object("id", s[1], "title", s[2], "link", s[3], "catid", s[4], "visiter", s[5],
                            "icon", s[6], "playtime", s[7]));
                }
            }
            json(exchange, "{\"items\": [" + String.join(", ", items) + "]}");
        } else if (path.startsWith("/jsonsearch/search/")) {
            String q = fold(query.getOrDefault("q", ""));
            List<String> items = new ArrayList<>(), apps = new ArrayList<>();
            for (String[] t : rows("track")) {
                if (fold(t[2]).contains(q)) {
                    items.add(object("id", t[1], "title", t[2], "link", t[3], "playtime", t[4], "catid", t[5], "icon", t[6]));
                }
            }
            for (String[] a : rows("app")) {
                apps.add(object("title", a[1], "intro", a[2], "link", a[3], "icon", a[4], "install", a[5]));
            }
            json(exchange, "{\"items\": [" + String.join(", ", items) + "], \"apps\": [" + String.join(", ", apps) + "]}");
        } else if (path.startsWith("/jsonsearch/playnctv2/")) {
            for (String[] t : rows("track")) {
                if (t[3].equals(query.get("url")) && Files.exists(dir.resolve("files").resolve(t[7]))) {
                    json(exchange, object("id", t[1], "name", t[2], "icon", t[6], "urlmp3", STREAMS + t[7]));
                    return;
                }
            }
            send(exchange, 404, "text/plain", new byte[0]);
        } else if (path.startsWith("/music/mp3/box/0/") || path.startsWith("/data/upload/")) {
            Path file = dir.resolve("files").resolve(Path.of(path).getFileName().toString());
            if (Files.exists(file)) {
                send(exchange, 200, path.endsWith(".mp3") ? "audio/mpeg" : "image/jpeg", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private List<String[]> rows(String kind) {
        List<String[]> found = new ArrayList<>();
        for (String[] row : rows) {
            if (row[0].equals(kind)) {
                found.add(row);
            }
        }
        return found;
    }

    /**
     * Lower case without Vietnamese marks, so that a query matches with or without them.
     */
    private static String fold(String text) {
        return Normalizer.normalize(text.toLowerCase().replace('đ', 'd'), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    private static String object(String... keysAndValues) {
        List<String> fields = new ArrayList<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fields.add("\"" + keysAndValues[i] + "\": \"" + keysAndValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        }
        return "{" + String.join(", ", fields) + "}";
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
