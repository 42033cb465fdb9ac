// Stand-in for the SDK's server (the hosts of com.ew.sdk.plugin.Constant): a small local HTTP
// server that answers the config, geo, log and resource requests from the files in
// stubs/data/sdk-server (an app's config is config/APP_KEY.json plus its self ads,
// config/APP_KEY.selfads.json). The SDK reaches it through the JVM's hosts file
// (-Djdk.net.hosts.file=stubs/data/sdk-server/hosts maps Constant's hosts to this machine) and, when
// it listens on another port than 80, the SDK's "server_domain" setting set to domain().
package com.ew.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SdkServer implements HttpHandler {

    public static final String HOST = "primary.example";
    static final File DATA = new File("stubs/data/sdk-server");

    private final HttpServer server;
    /** The bodies of the log requests (the SDK's events), in the order they came. */
    private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());

    private SdkServer(HttpServer server) {
        this.server = server;
    }

    /** Listens on the port (0 for any free one) of this machine. */
    public static SdkServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        SdkServer sdkServer = new SdkServer(http);
        http.createContext("/", sdkServer);
        http.start();
        return sdkServer;
    }

    /** The value of the SDK's server_domain setting that points it at this server. */
    public String domain() {
        int port = server.getAddress().getPort();
        return port == 80 ? HOST : HOST + ":" + port;
    }

    public List<String> logs() {
        return new ArrayList<String>(logs);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        try {
            if (path.startsWith("/v3/1/") && parts.length == 6) {
                answer(exchange, config(parts[3]));
            } else if (path.equals("/g")) {
                answer(exchange, geo(exchange.getRemoteAddress().getAddress().getHostAddress()).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/log") && "POST".equals(exchange.getRequestMethod())) {
                logs.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                answer(exchange, "{\"status\":1}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/res/1/") && !path.contains("..")) {
                answer(exchange, file(new File(DATA, "res/" + path.substring("/res/1/".length()))));
            } else {
                answer(exchange, null);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    /** The geo answer for an address: the first network of geo.json whose prefix it has. */
    private static String geo(String ip) throws Exception {
        JSONArray networks = new JSONObject(new String(file(new File(DATA, "geo.json")), StandardCharsets.UTF_8))
                .getJSONArray("networks");
        for (int i = 0; i < networks.length(); i++) {
            JSONObject network = networks.getJSONObject(i);
            if (ip.startsWith(network.getString("prefix"))) {
                JSONObject answer = new JSONObject();
                answer.put("ip", ip);
                for (String key : new String[]{"cty", "iseu", "areacode", "ipfeature"}) {
                    answer.put(key, network.get(key));
                }
                return answer.toString();
            }
        }
        return new JSONObject().put("ip", ip).put("iseu", -1).toString();
    }

    /** The app's config, with its self-ad part (config/APP_KEY.selfads.json) merged in when there is one. */
    private static byte[] config(String appKey) throws Exception {
        byte[] base = file(new File(DATA, "config/" + appKey + ".json"));
        byte[] self = file(new File(DATA, "config/" + appKey + ".selfads.json"));
        if (base == null || self == null) {
            return base;
        }
        JSONObject config = new JSONObject(new String(base, StandardCharsets.UTF_8));
        JSONObject extra = new JSONObject(new String(self, StandardCharsets.UTF_8));
        for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject part = config.optJSONObject(key);
            if (part != null && extra.get(key) instanceof JSONObject) {
                for (Iterator<String> inner = extra.getJSONObject(key).keys(); inner.hasNext(); ) {
                    String name = inner.next();
                    part.put(name, extra.getJSONObject(key).get(name));
                }
            } else {
                config.put(key, extra.get(key));
            }
        }
        return config.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] file(File file) throws IOException {
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }
}
