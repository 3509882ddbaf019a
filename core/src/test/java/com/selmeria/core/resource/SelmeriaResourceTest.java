/*
 * Adapts one resolved slide to each type the resource is expected to offer and checks the results.
 * These are properties naming the file, a read-only JCR node of the slide's own type, and a PNG
 * stream. Page and FragmentTemplate must give null.
 */
package com.selmeria.core.resource;

import com.adobe.cq.dam.cfm.FragmentTemplate;
import com.day.cq.wcm.api.Page;
import com.selmeria.core.SelmeriaTestBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

import org.apache.sling.api.resource.Resource;
import org.apache.sling.api.resource.ValueMap;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SelmeriaResourceTest extends SelmeriaTestBase {

    @Test
    void slideAdaptsToValueMapNodeAndPngStream() throws IOException, RepositoryException {
        register("secret");
        Resource slide = context.resourceResolver().getResource("/selmeria-slides/Histology/liver/a.svs");

        ValueMap properties = slide.adaptTo(ValueMap.class);
        // jcr:title is the file name, and the primary type is dam:Asset even though the resource
        // type is selmeria-slide.
        assertEquals("a.svs", properties.get("jcr:title"));
        assertEquals("dam:Asset", properties.get("jcr:primaryType"));

        Node node = slide.adaptTo(Node.class);
        assertEquals("/selmeria-slides/Histology/liver/a.svs", node.getPath());
        assertEquals("a.svs", node.getName());
        assertTrue(node.isNodeType("selmeria-slide"));
        // Writing a property on the node must throw UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> node.setProperty("jcr:title", "b.svs"));

        // Only the first eight bytes are compared, against the PNG signature. A shorter stream is
        // padded with zeros by copyOf and fails the comparison.
        try (InputStream stream = slide.adaptTo(InputStream.class)) {
            assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'},
                    Arrays.copyOf(stream.readAllBytes(), 8));
        }
        // Unsupported adaptation targets are expected to give null rather than throw.
        assertNull(slide.adaptTo(Page.class));
        assertNull(slide.adaptTo(FragmentTemplate.class));
    }
}
