/*
 * Does AEM's part, with AEM Mocks standing in for AEM: registers the bundle's own components from
 * their generated descriptors (the Sling Models come from the bundle's Sling-Model-Packages header),
 * configures SelmeriaService with the slide server it is given, then runs one job and prints what
 * it gives.
 *
 * Arguments: <url> <username> <password> followed by one of
 *   resolve <path>        type, properties, node, stream and Page adaptation of a resource under /selmeria-slides
 *   list <path>           children of the resolved path, whose metadata carries sling.parameterMap
 *   placeholder <path>    children of path as its parent's listing hands it out, without sling.parameterMap
 *   model <imagePath>     the SelmeriaVirtualSlideComponent of a component resource with that imagePath
 *   condition             the isSelmeriaSessionIDKnown render condition
 */
package com.selmeria.core.example;

import com.adobe.granite.ui.components.rendercondition.RenderCondition;
import com.day.cq.wcm.api.Page;
import com.selmeria.core.checksessionid.IsSelmeriaSessionIDKnown;
import com.selmeria.core.component.SelmeriaVirtualSlideComponent;
import com.selmeria.core.provider.SelmeriaSlideResourceProvider;
import com.selmeria.core.service.SelmeriaService;

import io.wcm.testing.mock.aem.context.AemContextImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

import javax.jcr.Node;
import javax.servlet.Servlet;
import javax.servlet.ServletException;

import org.apache.sling.api.resource.Resource;
import org.apache.sling.api.resource.ResourceResolver;
import org.apache.sling.api.resource.ResourceUtil;
import org.apache.sling.api.resource.ValueMap;
import org.apache.sling.testing.mock.sling.ResourceResolverType;

public class SelmeriaExample {

    /** The resolver type of AEM Mocks that runs Sling's own resolver over registered ResourceProviders. */
    public static final ResourceResolverType RESOLVER_TYPE = ResourceResolverType.RESOURCEPROVIDER_MOCK;

    /** AEM Mocks' context, set up and torn down outside JUnit. */
    private static class Context extends AemContextImpl {
        Context() {
            setResourceResolverType(RESOLVER_TYPE);
            setUp();
        }

        @Override
        protected void tearDown() {
            super.tearDown();
        }
    }

    /** Registers the bundle's components as AEM does, SelmeriaService with the given configuration. */
    public static void register(AemContextImpl context, String url, String username, String password) {
        context.registerInjectActivateService(SelmeriaService.class, "url", url, "username", username, "password", password);
        context.registerInjectActivateService(SelmeriaSlideResourceProvider.class);
        context.registerInjectActivateService(IsSelmeriaSessionIDKnown.class);
    }

    /**
     * Lists the children of path. The resolver puts sling.parameterMap in the metadata of a resource
     * it resolves; a child handed out by its parent's listing has none.
     */
    public static Iterable<Resource> listChildren(AemContextImpl context, String path, boolean withParameterMap) {
        ResourceResolver resolver = context.resourceResolver();
        Resource parent = resolver.getResource(path);
        if (!withParameterMap) {
            for (Resource sibling : resolver.getChildren(resolver.getResource(ResourceUtil.getParent(path)))) {
                parent = sibling.getPath().equals(path) ? sibling : parent;
            }
        }
        return resolver.getChildren(parent);
    }

    public static SelmeriaVirtualSlideComponent model(AemContextImpl context, String imagePath) {
        return context.create().resource("/content/viewer-" + System.nanoTime(), "imagePath", imagePath)
                .adaptTo(SelmeriaVirtualSlideComponent.class);
    }

    public static boolean condition(AemContextImpl context) throws ServletException, IOException {
        Servlet servlet = context.getServices(Servlet.class, "(sling.servlet.resourceTypes=isSelmeriaSessionIDKnown)")[0];
        servlet.service(context.request(), context.response());
        return ((RenderCondition) context.request().getAttribute(RenderCondition.class.getName())).check();
    }

    public static void main(String[] args) throws Exception {
        Context context = new Context();
        register(context, args[0], args[1], args[2]);

        switch (args[3]) {
            case "resolve":
                Resource resource = context.resourceResolver().getResource(args[4]);
                System.out.println("type: " + resource.getResourceType());
                System.out.println("properties: " + new HashMap<>(resource.adaptTo(ValueMap.class)));
                Node node = resource.adaptTo(Node.class);
                System.out.println("node: " + node.getPath() + " named " + node.getName()
                        + ", of its type: " + node.isNodeType(resource.getResourceType()));
                try (InputStream stream = resource.adaptTo(InputStream.class)) {
                    byte[] bytes = stream.readAllBytes();
                    System.out.println("stream: " + bytes.length + " bytes, PNG signature: "
                            + Arrays.equals(Arrays.copyOf(bytes, 8), new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}));
                }
                System.out.println("Page: " + resource.adaptTo(Page.class));
                break;
            case "list":
            case "placeholder":
                for (Resource child : listChildren(context, args[4], args[3].equals("list"))) {
                    System.out.println(child.getPath() + " " + child.getResourceType());
                }
                break;
            case "model":
                SelmeriaVirtualSlideComponent model = model(context, args[4]);
                System.out.println("image path: " + model.getImagePath());
                System.out.println("url: " + model.getUrl());
                System.out.println("session ID: " + model.getSessionID());
                System.out.println("viewer ID: " + model.getRandomID());
                System.out.println("configured: " + model.isConfigured());
                System.out.println("configured correctly: " + model.isConfiguredCorrectly());
                System.out.println("warnings: " + model.getConfigurationWarnings());
                System.out.println("errors: " + model.getConfigurationErrors());
                break;
            case "condition":
                System.out.println("session ID known: " + condition(context));
                break;
            default:
                System.out.println("unknown job " + args[3]);
        }
        context.tearDown();
    }
}
