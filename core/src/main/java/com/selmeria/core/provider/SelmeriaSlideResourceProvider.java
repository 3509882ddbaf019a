/*
 * Sling resource provider that exposes the Selmeria server's directories and slides as a
 * virtual tree under /selmeria-slides. getResource classifies a path by its text alone.
 * listChildren asks the service for directory and slide listings and maps each server path back
 * under the root. Static helpers convert between provider paths and server paths.
 */
package com.selmeria.core.provider;

import com.selmeria.core.resource.SelmeriaResource;
import com.selmeria.core.service.SelmeriaService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.sling.api.resource.Resource;
import org.apache.sling.api.resource.ResourceResolver;
import org.apache.sling.spi.resource.provider.ResolveContext;
import org.apache.sling.spi.resource.provider.ResourceContext;
import org.apache.sling.spi.resource.provider.ResourceProvider;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component(
        service = {ResourceProvider.class},
        property = {
                "provider.name=selmeria.slide",
                "provider.root=" + SelmeriaSlideResourceProvider.ROOT,
                "provider.refreshable=true"
        },
        immediate = true)
public class SelmeriaSlideResourceProvider extends ResourceProvider<Object> {

    public static final String ROOT = "/selmeria-slides";
    // Resource type given to slide resources, separate from the nt:folder and nt:file types used
    // elsewhere here.
    public static final String resourceType = "selmeria-slide";

    @Reference
    private SelmeriaService selmeriaService;

    @Override
    public Resource getResource(
            ResolveContext<Object> resolveContext,
            String path,
            ResourceContext resourceContext,
            Resource parentResource
    ) {
        ResourceResolver resourceResolver = resolveContext.getResourceResolver();
        // The root itself yields an empty server path, which has no dot and so resolves to a
        // folder.
        String mySelmeriaPath = getMySelmeriaPath(path);

        // A dot in the server path marks a file. The regex dots are unescaped and match any
        // character, so "a/b.svs.thumb.200.100.png" matches and becomes a dummy.png nt:file
        // instead of a slide.
        if (mySelmeriaPath.contains(".")) {
            if (mySelmeriaPath.matches("(.+).thumb.(\\d+).(\\d+)\\.png$")) {
                return new SelmeriaResource(resourceResolver, "dummy.png", "nt:file");
            } else {
                return new SelmeriaResource(resourceResolver, path, SelmeriaSlideResourceProvider.resourceType);
            }
        } else {
            return new SelmeriaResource(resourceResolver, path, "nt:folder");
        }
    }

    @Override
    public Iterator<Resource> listChildren(ResolveContext<Object> resolveContext, Resource parentResource) {
        List<Resource> children = new ArrayList<>();
        ResourceResolver resourceResolver = resolveContext.getResourceResolver();
        String path = parentResource.getPath();

        // Children of the root come from the root directory listing. Each returned server path is
        // prefixed with ROOT and a slash.
        if (ROOT.equals(path)) {
            this.selmeriaService.getRootDirectories()
                    .forEach(
                            directoryPath -> children.add(
                                    new SelmeriaResource(resourceResolver, ROOT + '/' + directoryPath, "nt:folder")
                            )
                    );
        } else if (parentResource.getResourceMetadata().containsKey("sling.parameterMap")) {
            // Reached only when the parent's metadata carries sling.parameterMap. Directories are
            // added before slides, and both listings use the same server path.
            String mySelmeriaPath = getMySelmeriaPath(path);
            this.selmeriaService.getDirectories(mySelmeriaPath)
                    .forEach(
                            directoryPath -> children.add(
                                    new SelmeriaResource(resourceResolver, ROOT + '/' + directoryPath, "nt:folder")
                            )
                    );

            this.selmeriaService.getSlides(mySelmeriaPath)
                    .forEach(
                            filePath -> children.add(
                                    new SelmeriaResource(
                                            resourceResolver,
                                            ROOT + '/' + filePath,
                                            SelmeriaSlideResourceProvider.resourceType
                                    )
                            )
                    );
        } else if (StringUtils.equals(parentResource.getResourceType(), "nt:folder")) {
            // Any other folder parent gets one placeholder folder child at path + "/dummy",
            // without calling the service. Every remaining parent gets no children.
            children.add(
                    new SelmeriaResource(
                            resourceResolver,
                            path + "/dummy",
                            "nt:folder"
                    )
            );
        }

        return children.iterator();
    }

    // Returns the text after "/selmeria-slides/", or an empty string when that prefix is
    // absent, as it is for the root path itself.
    static public String getMySelmeriaPath(String path) {
        return StringUtils.substringAfter(path, ROOT + '/');
    }

    // A plain prefix test, so "/selmeria-slidesX" also matches. A null path gives false.
    static public boolean isMySelmeriaAemPath(String path) {
        return StringUtils.startsWith(path, ROOT);
    }
}
