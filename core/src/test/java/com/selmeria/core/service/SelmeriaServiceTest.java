package com.selmeria.core.service;

import com.selmeria.core.SelmeriaTestBase;
import com.selmeria.server.SlideServer;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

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

        SelmeriaService refused = context.registerInjectActivateService(SelmeriaService.class,
                "url", url(), "username", "alice", "password", "wrong");
        assertNull(refused.getSession());
        assertTrue(refused.getRootDirectories().isEmpty());
    }

    @Test
    void reconnectsWhenServerForgotSession() throws IOException {
        SelmeriaService service = register("secret");
        String first = service.getSession();
        int port = server.getAddress().getPort();
        server.stop(0);
        server = SlideServer.start(store, port, "alice", "secret");

        String second = service.getSession();
        assertNotNull(second);
        assertNotEquals(first, second);
    }

    @Test
    void listingsComeFromFolderAndStayCached() throws IOException {
        SelmeriaService service = register("secret");
        assertEquals(List.of("Histology", "Pathology"), service.getRootDirectories());
        assertEquals(List.of("Histology/liver"), service.getDirectories("Histology"));
        assertEquals(List.of("Histology/b.ndpi"), service.getSlides("Histology"));

        Files.createDirectories(store.resolve("Histology/kidney"));
        Files.createDirectories(store.resolve("Zoology"));
        Files.createFile(store.resolve("Histology/c.svs"));
        assertEquals(List.of("Histology", "Pathology"), service.getRootDirectories());
        assertEquals(List.of("Histology/liver"), service.getDirectories("Histology"));
        assertEquals(List.of("Histology/b.ndpi"), service.getSlides("Histology"));
    }

    @Test
    void slideFileName() {
        assertEquals("a.svs", register("secret").getSlideFileName("Histology/liver/a.svs"));
    }
}
