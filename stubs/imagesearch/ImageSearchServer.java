/*
 * Local stand-in for the image-search web service that retrofit/Common.java calls (it cannot be
 * reached here). It answers GET <base>/ImageSearchAPI?q=...&pageSize=N with
 * {"value":[{"url":...}]} listing, up to N, the image files of a folder whose names contain the
 * query's first word, and serves those files under /images/. It listens on 127.0.0.1.
 *
 * Run: java -cp target/classes imagesearch.ImageSearchServer <folder> [port]
 * and start the app with -Dimage.search.url=<the base URL it prints>.
 */
package imagesearch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ImageSearchServer {

    private static final String SEARCH_PATH = "/api/Search/";
    private final File folder;
    private HttpServer server;

    public ImageSearchServer(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        ImageSearchServer server = new ImageSearchServer(new File(args[0]));
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.getBaseUrl());
    }

    /** Starts listening on 127.0.0.1 at the port, or at a free one when it is 0. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(SEARCH_PATH, this::search);
        server.createContext("/images/", this::image);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + SEARCH_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String[] words = query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT).split("\\s+");
        int count = Integer.parseInt(query.getOrDefault("pageSize", "10"));
        File[] files = folder.listFiles();
        StringBuilder json = new StringBuilder("{\"value\":[");
        int found = 0;
        if (files != null && !words[0].isEmpty()) {
            Arrays.sort(files);
            for (File file : files) {
                if (found < count && file.isFile() && file.getName().toLowerCase(Locale.ROOT).contains(words[0])) {
                    json.append(found++ == 0 ? "" : ",").append("{\"url\":\"http://127.0.0.1:")
                            .append(server.getAddress().getPort()).append("/images/")
                            .append(URLEncoder.encode(file.getName(), "UTF-8")).append("\"}");
                }
            }
        }
        send(exchange, 200, json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/images/".length()), "UTF-8");
        File file = new File(folder, name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
