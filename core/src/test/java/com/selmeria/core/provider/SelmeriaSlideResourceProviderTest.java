/*
 * Resolves and lists paths under /selmeria-slides through the resource provider, registering the
 * bundle before each test, and compares them with the temporary store the base class fills.
 * Listings are turned into "path type" strings so that order and types are checked together.
 */
package com.selmeria.core.provider;

import com.selmeria.core.SelmeriaTestBase;
import com.selmeria.core.example.SelmeriaExample;

import java.util.ArrayList;
import java.util.List;

import org.apache.sling.api.resource.Resource;
import org.apache.sling.api.resource.ResourceResolver;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SelmeriaSlideResourceProviderTest extends SelmeriaTestBase {

    @BeforeEach
    void registerBundle() {
        register("secret");
    }

    @Test
    void pathsResolveToTheirTypes() {
        ResourceResolver resolver = context.resourceResolver();
        // Server directories resolve as nt:folder and slide files as selmeria-slide.
        assertEquals("nt:folder", resolver.getResource("/selmeria-slides/Histology/liver").getResourceType());
        assertEquals("selmeria-slide", resolver.getResource("/selmeria-slides/Histology/liver/a.svs").getResourceType());
        // A path with .thumb.48.48.png after the slide name resolves to an nt:file whose path is
        // dummy.png, not the requested path.
        Resource thumbnail = resolver.getResource("/selmeria-slides/Histology/liver/a.svs.thumb.48.48.png");
        assertEquals("nt:file", thumbnail.getResourceType());
        assertEquals("dummy.png", thumbnail.getPath());
    }

    @Test
    void listingsComeFromServerFolder() {
        // The server sorts each listing, and directories are expected before slides, so liver
        // precedes b.ndpi.
        assertEquals(List.of("/selmeria-slides/Histology nt:folder", "/selmeria-slides/Pathology nt:folder"),
                children("/selmeria-slides", true));
        assertEquals(List.of("/selmeria-slides/Histology/liver nt:folder", "/selmeria-slides/Histology/b.ndpi selmeria-slide"),
                children("/selmeria-slides/Histology", true));
    }

    @Test
    void folderWithoutParameterMapGetsPlaceholder() {
        // Taken from its parent's listing, the folder's metadata lacks sling.parameterMap, and its
        // listing is expected to be a single dummy folder instead of the server's contents.
        assertEquals(List.of("/selmeria-slides/Histology/dummy nt:folder"), children("/selmeria-slides/Histology", false));
    }

    private List<String> children(String path, boolean withParameterMap) {
        List<String> children = new ArrayList<>();
        SelmeriaExample.listChildren(context, path, withParameterMap)
                .forEach(child -> children.add(child.getPath() + " " + child.getResourceType()));
        return children;
    }
}
