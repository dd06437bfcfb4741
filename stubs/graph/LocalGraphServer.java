/*
 * Stand-in for Microsoft Graph (graph.microsoft.com), which needs Microsoft's servers: it answers
 * GET /v1.0/me on a loopback port of this machine with the profile of the local mailbox whose
 * password is the bearer token (the sign-in stand-ins hand out that password as the access
 * token). The app's GraphApiHelper is pointed at it by the system property "local.graph.server"
 * (host:port, default 127.0.0.1:3180), which this launcher prints once it listens.
 *
 * Command line (each option may repeat; --file reads the same lines as the local mail server's
 * file and keeps the "user" ones):
 *   --port PORT            port (default 3180, 0 = any free port)
 *   --user EMAIL:PASSWORD  a mailbox, as given to the local mail server
 *   --file PATH            e.g. stubs/mailserver/local-mail.txt
 * A token shared by several mailboxes names none of them: give each its own password.
 */
package graph;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalGraphServer {

    public static final String HOST = "127.0.0.1";

    /** Mailbox passwords by address. */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final HttpServer server;

    private LocalGraphServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        server.createContext("/v1.0/me", this::me);
    }

    public static LocalGraphServer start(int port) throws IOException {
        LocalGraphServer graph = new LocalGraphServer(port);
        graph.server.start();
        return graph;
    }

    public void stop() {
        server.stop(0);
    }

    public void addUser(String email, String password) {
        users.put(email, password);
    }

    /** The value of the "local.graph.server" setting that points the app at this stand-in. */
    public String setting() {
        return HOST + ":" + server.getAddress().getPort();
    }

    private void me(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        List<String> matches = new ArrayList<>();
        for (Map.Entry<String, String> user : users.entrySet()) {
            if (user.getValue().equals(token)) {
                matches.add(user.getKey());
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        int status;
        if (matches.size() == 1) {
            String email = matches.get(0);
            String name = email.substring(0, email.indexOf('@'));
            status = 200;
            body.put("mail", email);
            body.put("userPrincipalName", email);
            body.put("displayName", name);
            body.put("givenName", name);
            body.put("surname", null);
        } else {
            status = 401;
            Map<String, String> error = new LinkedHashMap<>();
            error.put("code", "InvalidAuthenticationToken");
            error.put("message", "Access token is not valid.");
            body.put("error", error);
        }
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void addUser(String value) {
        int colon = value.indexOf(':');
        addUser(value.substring(0, colon), value.substring(colon + 1));
    }

    public static void main(String[] args) throws Exception {
        int port = 3180;
        List<String> userValues = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            String key = args[i].replaceFirst("^--", "");
            if ("port".equals(key)) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("user".equals(key)) {
                userValues.add(args[i + 1]);
            } else if ("file".equals(key)) {
                for (String line : Files.readAllLines(new File(args[i + 1]).toPath(), StandardCharsets.UTF_8)) {
                    line = line.trim();
                    if (line.startsWith("user ") || line.startsWith("--user ")) {
                        userValues.add(line.substring(line.indexOf(' ') + 1).trim());
                    }
                }
            }
        }
        LocalGraphServer graph = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(graph::stop));
        for (String value : userValues) {
            graph.addUser(value);
        }
        System.out.println("local.graph.server=" + graph.setting());
        System.out.flush();
        Thread.currentThread().join();
    }
}
