/*
 * Exercises SelmeriaService against the base class's slide server. It checks sessions for the
 * right password only, a new session after a restart empties the server's session set, one session
 * shared by concurrent callers, listings kept as first read, and the file name taken from a slide
 * path.
 */
package com.selmeria.core.service;

import com.selmeria.core.SelmeriaTestBase;
import com.selmeria.server.SlideServer;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SelmeriaServiceTest extends SelmeriaTestBase {

    @Test
    void sessionFromGoodCredentialsOnly() {
        assertNotNull(register("secret").getSession());

        // A second instance with the wrong password gets 403 from connect, and its root listing is
        // expected empty rather than null.
        SelmeriaService refused = context.registerInjectActivateService(SelmeriaService.class,
                "url", url(), "username", "alice", "password", "wrong");
        assertNull(refused.getSession());
        assertTrue(refused.getRootDirectories().isEmpty());
    }

    @Test
    void reconnectsWhenServerForgotSession() throws IOException {
        SelmeriaService service = register("secret");
        String first = service.getSession();
        // Restarting on the same port keeps the service's url valid, but the new server's session
        // set starts empty, so the first ID is unknown to it.
        int port = server.getAddress().getPort();
        server.stop(0);
        server = SlideServer.start(store, port, "alice", "secret");

        // The service is expected to notice the lost session and connect again, getting a
        // different random UUID.
        String second = service.getSession();
        assertNotNull(second);
        assertNotEquals(first, second);
    }

    @Test
    void concurrentCallsShareOneSession() throws Exception {
        SelmeriaService service = register("secret");
        // The barrier holds all eight tasks until each is running, so their getSession calls start
        // together. With fewer than eight pool threads the barrier would never trip.
        CyclicBarrier barrier = new CyclicBarrier(8);
        ExecutorService threads = Executors.newFixedThreadPool(8);
        List<Callable<String>> calls = Collections.nCopies(8, () -> {
            barrier.await();
            return service.getSession();
        });
        Set<String> sessions = new HashSet<>();
        for (Future<String> session : threads.invokeAll(calls)) {
            sessions.add(session.get());
        }
        threads.shutdown();
        // All calls must yield one ID, equal to the one the service still returns afterwards.
        assertEquals(Set.of(service.getSession()), sessions);
    }

    @Test
    void listingsComeFromFolderAndStayCached() throws IOException {
        SelmeriaService service = register("secret");
        assertEquals(List.of("Histology", "Pathology"), service.getRootDirectories());
        assertEquals(List.of("Histology/liver"), service.getDirectories("Histology"));
        assertEquals(List.of("Histology/b.ndpi"), service.getSlides("Histology"));

        // Adding folders and a slide after the first reads must leave later answers unchanged, so
        // the listings are expected to be cached from the first call.
        Files.createDirectories(store.resolve("Histology/kidney"));
        Files.createDirectories(store.resolve("Zoology"));
        Files.createFile(store.resolve("Histology/c.svs"));
        assertEquals(List.of("Histology", "Pathology"), service.getRootDirectories());
        assertEquals(List.of("Histology/liver"), service.getDirectories("Histology"));
        assertEquals(List.of("Histology/b.ndpi"), service.getSlides("Histology"));
    }

    @Test
    void slideFileName() {
        // The expected name is the part after the last slash.
        assertEquals("a.svs", register("secret").getSlideFileName("Histology/liver/a.svs"));
    }
}
