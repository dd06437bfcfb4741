/*
 * Stand-in for the maker's app-info server (its host is not known and is not contacted): it
 * answers GET /appinfo?package=PACKAGE on a loopback port of this machine with {"marketId": ...},
 * the store path that the settings screen's "More apps" opens. The app's api.ApiClient is pointed
 * at it by the system property "local.appinfo.server" (host:port, default 127.0.0.1:3181), which
 * this launcher prints once it listens. A package it was not given gets 404.
 *
 * Command line (options may repeat):
 *   --port PORT                 port (default 3181, 0 = any free port)
 *   --app PACKAGE=MARKET_ID     e.g. com.mail.hotmail.outlook.email=developer?id=Example+Apps+Studio
 */
package appinfo;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalAppInfoServer {

    public static final String HOST = "127.0.0.1";

    /** Store paths by package name. */
    private final Map<String, String> apps = new ConcurrentHashMap<>();
    private final HttpServer server;

    private LocalAppInfoServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        server.createContext("/appinfo", this::appInfo);
    }

    public static LocalAppInfoServer start(int port) throws IOException {
        LocalAppInfoServer appInfo = new LocalAppInfoServer(port);
        appInfo.server.start();
        return appInfo;
    }

    public void stop() {
        server.stop(0);
    }

    public void addApp(String packageName, String marketId) {
        apps.put(packageName, marketId);
    }

    /** The value of the "local.appinfo.server" setting that points the app at this stand-in. */
    public String setting() {
        return HOST + ":" + server.getAddress().getPort();
    }

    private void appInfo(HttpExchange exchange) throws IOException {
        String packageName = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("package=")) {
                    packageName = URLDecoder.decode(pair.substring(8), "UTF-8");
                }
            }
        }
        String marketId = packageName == null ? null : apps.get(packageName);
        int status = marketId == null ? 404 : 200;
        Object body = marketId == null ? Collections.singletonMap("error", "unknown package")
                : Collections.singletonMap("marketId", marketId);
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = 3181;
        Map<String, String> given = new ConcurrentHashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            String key = args[i].replaceFirst("^--", "");
            if ("port".equals(key)) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("app".equals(key)) {
                int eq = args[i + 1].indexOf('=');
                given.put(args[i + 1].substring(0, eq), args[i + 1].substring(eq + 1));
            }
        }
        LocalAppInfoServer appInfo = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(appInfo::stop));
        appInfo.apps.putAll(given);
        System.out.println("local.appinfo.server=" + appInfo.setting());
        System.out.flush();
        Thread.currentThread().join();
    }
}
