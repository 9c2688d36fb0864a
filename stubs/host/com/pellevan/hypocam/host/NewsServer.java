// Stand-in for the app's news server: a small static file server on 127.0.0.1, on a free port,
// serving the files of stubs/news/, or of the folder a test names with start(root). start() points
// the app at it through the system property hypocam.news_url.
package com.pellevan.hypocam.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class NewsServer {
    public static final String URL_PROPERTY = "hypocam.news_url";

    private static HttpServer sServer;
    private static volatile Path sRoot;

    /**
     * Starts the server once for this process, serving stubs/news/, and returns its base URL.
     */
    public static String start() throws IOException {
        return start(Paths.get("stubs", "news"));
    }

    /**
     * As start(), but serves the files of root from now on.
     */
    public static synchronized String start(Path root) throws IOException {
        sRoot = root.toAbsolutePath().normalize();
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            sServer.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    Path root = sRoot;
                    Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
                    if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                        exchange.sendResponseHeaders(404, -1);
                        exchange.close();
                        return;
                    }
                    byte[] body = Files.readAllBytes(file);
                    String name = file.getFileName().toString();
                    exchange.getResponseHeaders().set("Content-Type", name.endsWith(".jpg") ? "image/jpeg"
                            : name.endsWith(".html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
            });
            sServer.start();
        }
        String url = "http://127.0.0.1:" + sServer.getAddress().getPort() + "/";
        System.setProperty(URL_PROPERTY, url);
        return url;
    }
}
