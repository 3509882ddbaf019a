/*
 * Builds SelmeriaVirtualSlideComponent models from throwaway component resources under /content
 * and checks what each one reports. Those reports are the image path and server url, a viewer ID,
 * and the warnings and errors for a blank url, an unknown extension and a refused login. Three of
 * the four tests register through the base class, so their session comes from the server started
 * there.
 */
package com.selmeria.core.component;

import com.selmeria.core.SelmeriaTestBase;
import com.selmeria.core.example.SelmeriaExample;
import com.selmeria.core.provider.SelmeriaSlideResourceProvider;
import com.selmeria.core.service.SelmeriaService;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SelmeriaVirtualSlideComponentTest extends SelmeriaTestBase {

    /**
     * Expected error text whenever the service holds no session, shared by the blank-url and
     * refused-login cases.
     */
    private static final String NO_SESSION =
            "Check OSGi Selmeria configuration as it is unable to get a valid sessionID with the current credentials";

    @Test
    void validSlideIsConfiguredCorrectly() {
        register("secret");
        // The model is given the /selmeria-slides form of the path, yet getImagePath is expected
        // to return it without that prefix.
        SelmeriaVirtualSlideComponent model = SelmeriaExample.model(context, "/selmeria-slides/Histology/liver/a.svs");

        assertEquals("Histology/liver/a.svs", model.getImagePath());
        assertEquals(url(), model.getUrl());
        // Only the idviewer prefix of the viewer ID is asserted.
        assertTrue(model.getRandomID().startsWith("idviewer"));
        assertTrue(model.isConfigured());
        assertTrue(model.isConfiguredCorrectly());
        assertEquals(List.of(), model.getConfigurationWarnings());
        assertEquals(List.of(), model.getConfigurationErrors());

        // None of these files exists in the store, and the test still expects no warning for any
        // of them.
        for (String imagePath : List.of("Histology/c.jpeg", "Histology/c.dzi", "Histology/c.tf8")) {
            assertEquals(List.of(), SelmeriaExample.model(context, imagePath).getConfigurationWarnings(), imagePath);
        }
    }

    @Test
    void blankUrlGivesWarningAndError() {
        // Registers the service directly with a blank url, leaving out the render condition. Core
        // then builds a URI with no scheme, which HttpRequest rejects, so connect returns null and
        // the no-session error follows as well.
        context.registerInjectActivateService(SelmeriaService.class, "url", "", "username", "alice", "password", "secret");
        context.registerInjectActivateService(SelmeriaSlideResourceProvider.class);
        SelmeriaVirtualSlideComponent model = SelmeriaExample.model(context, "Histology/liver/a.svs");

        assertFalse(model.isConfiguredCorrectly());
        assertEquals(List.of("Check OSGi Selmeria Configuration because 'url' is not configured"),
                model.getConfigurationWarnings());
        assertEquals(List.of(NO_SESSION), model.getConfigurationErrors());
    }

    @Test
    void badExtensionGivesWarning() {
        register("secret");
        // The session is valid here, so the bad extension gives one warning and no error.
        // isConfigured stays true while isConfiguredCorrectly turns false.
        SelmeriaVirtualSlideComponent model = SelmeriaExample.model(context, "Histology/liver/a.txt");

        assertTrue(model.isConfigured());
        assertFalse(model.isConfiguredCorrectly());
        assertEquals(List.of("Image path does not have a legitimate extension"), model.getConfigurationWarnings());
        assertEquals(List.of(), model.getConfigurationErrors());
    }

    @Test
    void refusedLoginGivesError() {
        register("wrong");
        // Url and extension are both fine, so the refused login shows up only as the no-session
        // error.
        SelmeriaVirtualSlideComponent model = SelmeriaExample.model(context, "Histology/liver/a.svs");

        assertFalse(model.isConfiguredCorrectly());
        assertEquals(List.of(), model.getConfigurationWarnings());
        assertEquals(List.of(NO_SESSION), model.getConfigurationErrors());
    }
}
