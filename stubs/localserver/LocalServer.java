// Stand-in for the remote services that the app calls and that can't be had here: one small HTTP server
// (the JDK's com.sun.net.httpserver) on 127.0.0.1, serving from the folder that the run gives it and
// computing each answer from that folder. A page of an outside host is the file <folder>/<host>/<path>;
// each service is registered under the path of its host (the run routes outside hosts here as /<host>/<path>).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LocalServer {
    public final File root;
    public final HttpServer server;

    private LocalServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serveFile);
        server.createContext("/www.saveitoffline.com/process/", new VideoLinkService());
        server.createContext("/i.instagram.com/api/v1/", new InstagramApi(root));
        server.createContext("/api.dailymotion.com/", new DailymotionApi(root));
        server.createContext("/www.instagram.com/", new InstagramPages(root));
        server.createContext("/instagram.com/", new InstagramPages(root));
        server.createContext("/ads-server.example/videoplayerads/", new PromoFeed(root));
    }

    public static LocalServer start(File root) throws IOException {
        LocalServer local = new LocalServer(root);
        local.server.start();
        return local;
    }

    /** The address of a path on this server, for instance url("www.example.com/page.html"). */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath());
        if (file.isDirectory()) file = new File(file, "index.html");
        sendFile(exchange, root, file);
    }

    /** Sends a file of the folder, or 404 when it is not a file inside that folder. */
    static void sendFile(HttpExchange exchange, File folder, File file) throws IOException {
        if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath()) || !file.isFile()) {
            notFound(exchange);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The request's query parameters, decoded. */
    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
