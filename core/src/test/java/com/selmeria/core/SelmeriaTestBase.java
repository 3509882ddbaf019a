package com.selmeria.core;

import com.selmeria.core.example.SelmeriaExample;
import com.selmeria.core.service.SelmeriaService;
import com.selmeria.server.SlideServer;
import com.sun.net.httpserver.HttpServer;

import io.wcm.testing.mock.aem.junit5.AemContext;
import io.wcm.testing.mock.aem.junit5.AemContextExtension;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the slide server replacement on loopback over a temporary store holding
 * Histology/liver/a.svs, Histology/b.ndpi and Pathology, for the user alice with password secret.
 */
@ExtendWith(AemContextExtension.class)
public abstract class SelmeriaTestBase {

    protected final AemContext context = new AemContext(SelmeriaExample.RESOLVER_TYPE);

    @TempDir
    protected Path store;

    protected HttpServer server;

    @BeforeEach
    void startServer() throws IOException {
        Files.createDirectories(store.resolve("Histology/liver"));
        Files.createDirectories(store.resolve("Pathology"));
        Files.createFile(store.resolve("Histology/liver/a.svs"));
        Files.createFile(store.resolve("Histology/b.ndpi"));
        server = SlideServer.start(store, 0, "alice", "secret");
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    protected String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** Registers the bundle's components as AEM does, with SelmeriaService logging in as alice. */
    protected SelmeriaService register(String password) {
        SelmeriaExample.register(context, url(), "alice", password);
        return context.getService(SelmeriaService.class);
    }
}
