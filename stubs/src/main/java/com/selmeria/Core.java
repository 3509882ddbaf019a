/*
 * Stand-in for the slide server SDK's Core class, with only the calls this plug-in makes. Each call
 * goes over HTTP to the slide server that the session was opened on (see server/SlideServer), and
 * logs through PMA.logger. Listings are server paths with no leading slash.
 */
package com.selmeria;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Core {

    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    /** The server url of each session handed out by connect. */
    private static final Map<String, String> SESSION_URLS = new ConcurrentHashMap<>();

    /** @return the server's session ID, or null when the server refuses the credentials or can't be reached */
    public static String connect(String url, String username, String password) {
        String session = call(url, "connect", "username", username, "password", password);
        if (session != null) {
            SESSION_URLS.put(session, url);
        }
        return session;
    }

    /** @return whether the server still knows the session */
    public static boolean ping(String session) {
        return call(SESSION_URLS.get(session), "ping", "sessionID", session) != null;
    }

    public static void disconnect(String session) {
        call(SESSION_URLS.remove(session), "disconnect", "sessionID", session);
    }

    public static List<String> getRootDirectories(String session) {
        return getDirectories("", session);
    }

    /** @return the directories under path, or null when the server refuses the session */
    public static List<String> getDirectories(String path, String session) {
        return list("directories", path, session);
    }

    /** @return the slides in path, or null when the server refuses the session */
    public static List<String> getSlides(String path, String session) {
        return list("slides", path, session);
    }

    public static String getSlideFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static List<String> list(String listing, String path, String session) {
        String body = call(SESSION_URLS.get(session), listing, "sessionID", session, "path", path);
        return body == null ? null : body.lines().toList();
    }

    /**
     * GETs url/action with the given name, value pairs as query parameters.
     *
     * @return the response body, or null when the server answers with an error or can't be reached
     */
    private static String call(String url, String action, String... parameters) {
        if (url == null) {
            PMA.logger.warning(action + ": no server known for this session");
            return null;
        }
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < parameters.length; i += 2) {
            query.append(i == 0 ? '?' : '&').append(parameters[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(parameters[i + 1]), StandardCharsets.UTF_8));
        }
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(url.replaceAll("/+$", "") + "/" + action + query)).build();
            HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
            PMA.logger.fine(action + " answered " + response.statusCode());
            return response.statusCode() == 200 ? response.body() : null;
        } catch (IOException | IllegalArgumentException e) {
            PMA.logger.warning(action + " failed on " + url + ": " + e);
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
