/*
 * Stand-in for the app's web service: a JDK-only HTTP server on loopback that answers
 * wsCategoryDataNewUI with the requested category's songs from the catalogue, one JSON object a line.
 */
package webservicestub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the catalogue once at start, then for each request to /wsCategoryDataNewUI takes the
 * categoryId from the body by regex and returns the catalogue lines whose first categoryId
 * matches, inside a Result array.
 */
public class WebServiceStub {
    public static final Path CATALOGUE = Path.of("stubs/server/catalogue.jsonl");
    private static final Pattern REQUESTED = Pattern.compile("categoryId:([^,}]*)");
    private static final Pattern CATEGORY = Pattern.compile("\"categoryId\":\"([^\"]*)\"");

    public static HttpServer start(int port) throws IOException {
        List<String> songs = Files.readAllLines(CATALOGUE);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/wsCategoryDataNewUI", exchange -> {
            Matcher requested = REQUESTED.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String categoryId = requested.find() ? requested.group(1).trim() : "";
            StringJoiner result = new StringJoiner(",", "{\"Result\":[", "]}");
            for (String song : songs) {
                Matcher category = CATEGORY.matcher(song);
                if (category.find() && category.group(1).equals(categoryId)) {
                    result.add(song);
                }
            }
            byte[] body = result.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
