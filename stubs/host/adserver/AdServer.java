// Stand-in for the ad SDK's ad server (com.bravonor.adsdk), which can't be had here: a JDK HTTP
// server on the address of the SDK's setting (string bravonor_ad_server). POST /api/ad decodes the
// request (Base64 JSON) and answers, encoded the same way, with the requested zone's ads from
// inventory.json beside this file, or code 404 for an unknown zone; /files/ serves the files beside
// it; any other path (notices, callbacks, reports) answers 200. Every hit is recorded.
package adserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {
    private static final File DIR = new File("stubs/host/adserver");

    /** One request as the server saw it. */
    public static final class Hit {
        public final String method, path, query, body;

        Hit(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final JsonObject inventory;
    private final List<Hit> hits = new CopyOnWriteArrayList<>();
    private int replies;

    /** Starts serving on the host and port of address, e.g. "http://127.0.0.1:38417". */
    public AdServer(String address) throws IOException {
        URI uri = URI.create(address);
        String text = new String(Files.readAllBytes(new File(DIR, "inventory.json").toPath()), StandardCharsets.UTF_8);
        inventory = JsonParser.parseString(text.replace("${server}", address)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The hits whose path starts with prefix, oldest first. */
    public List<Hit> hits(String prefix) {
        List<Hit> found = new ArrayList<>();
        for (Hit hit : hits) {
            if (hit.path.startsWith(prefix)) {
                found.add(hit);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        URI uri = exchange.getRequestURI();
        hits.add(new Hit(exchange.getRequestMethod(), uri.getPath(), uri.getRawQuery(), body));
        byte[] reply = new byte[0];
        int status = 200;
        if (uri.getPath().equals("/api/ad")) {
            reply = ads(body).getBytes(StandardCharsets.UTF_8);
        } else if (uri.getPath().startsWith("/files/")) {
            File file = new File(DIR, uri.getPath());
            if (file.isFile()) {
                reply = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
            }
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized String ads(String payload) {
        JsonObject request = JsonParser.parseString(
                new String(Base64.getDecoder().decode(payload), StandardCharsets.UTF_8)).getAsJsonObject();
        String zone = request.get("adZoneId").getAsString();
        JsonObject ads = inventory.getAsJsonObject(zone);
        JsonObject reply = new JsonObject();
        if (ads == null) {
            reply.addProperty("code", "404");
            reply.addProperty("msg", "no ads for zone " + zone);
        } else {
            reply.addProperty("code", "200");
            reply.addProperty("id", "r" + ++replies);
            reply.add("seat", ads.get("seat"));
            reply.add("adms", ads.get("adms"));
        }
        return Base64.getEncoder().encodeToString(reply.toString().getBytes(StandardCharsets.UTF_8));
    }
}
