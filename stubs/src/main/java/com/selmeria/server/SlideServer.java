/*
 * Stand-in for the slide server, on the JDK's own HTTP server, speaking what the Core stand-in asks.
 * It serves a folder of this machine as the slide store: its top-level folders are the root
 * directories, folders below them directories, and files slides. The right username and password
 * get a random session ID, which listings need until it is disconnected or the server stops.
 *
 * Start: java -cp stubs/target/classes com.selmeria.server.SlideServer <folder> <port> <username> <password>
 */
package com.selmeria.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SlideServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]).toAbsolutePath().normalize(), Integer.parseInt(args[1]), args[2], args[3]);
        System.out.println("Slide server on http://localhost:" + server.getAddress().getPort() + " serving " + args[0]);
    }

    /** Starts the server on loopback; port 0 takes a free port. */
    public static HttpServer start(Path store, int port, String username, String password) throws IOException {
        Set<String> sessions = ConcurrentHashMap.newKeySet();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String session = query.get("sessionID");
            String action = exchange.getRequestURI().getPath().substring(1);
            if (action.equals("connect")) {
                if (username.equals(query.get("username")) && password.equals(query.get("password"))) {
                    session = UUID.randomUUID().toString();
                    sessions.add(session);
                    answer(exchange, 200, session);
                } else {
                    answer(exchange, 403, "wrong credentials");
                }
            } else if (!sessions.contains(session)) {
                answer(exchange, 403, "unknown session");
            } else if (action.equals("ping")) {
                answer(exchange, 200, "");
            } else if (action.equals("disconnect")) {
                sessions.remove(session);
                answer(exchange, 200, "");
            } else if (action.equals("directories")) {
                list(exchange, store, query.getOrDefault("path", ""), Files::isDirectory);
            } else if (action.equals("slides")) {
                list(exchange, store, query.getOrDefault("path", ""), Files::isRegularFile);
            } else {
                answer(exchange, 404, "unknown call");
            }
        });
        server.start();
        return server;
    }

    /** Answers the server paths of the entries of path that pass the filter, one a line. */
    private static void list(HttpExchange exchange, Path store, String path, Predicate<Path> filter) throws IOException {
        Path folder = store.resolve(path).normalize();
        if (!folder.startsWith(store) || !Files.isDirectory(folder)) {
            answer(exchange, 404, "no such directory");
            return;
        }
        try (Stream<Path> entries = Files.list(folder)) {
            answer(exchange, 200, entries.filter(filter)
                    .map(entry -> store.relativize(entry).toString().replace('\\', '/'))
                    .sorted()
                    .collect(Collectors.joining("\n")));
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
