/*
 * Represents a synthetic Sling resource that lives only in memory and is not stored in the
 * repository. The constructor fills an in-memory property map whose title is taken from the last
 * path segment. For the slide resource type it also marks the resource as a DAM asset. adaptTo
 * hands out that same map as a ValueMap, a new lightweight JCR node built from the path, type and
 * name, or a stream of one fixed embedded image. No adaptation depends on any stored content.
 */
package com.selmeria.core.resource;

import com.adobe.cq.dam.cfm.FragmentTemplate;
import com.day.cq.wcm.api.Page;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.jcr.Node;
import javax.xml.bind.DatatypeConverter;

import org.apache.sling.api.resource.AbstractResource;
import org.apache.sling.api.resource.ResourceMetadata;
import org.apache.sling.api.resource.ResourceResolver;
import org.apache.sling.api.resource.ValueMap;
import org.apache.sling.api.wrappers.ValueMapDecorator;
import org.jetbrains.annotations.NotNull;

public class SelmeriaResource extends AbstractResource {
    private final ResourceResolver resourceResolver;
    private final String path;
    private final String resourceType;
    private final ResourceMetadata resourceMetadata;
    private final ValueMap properties;
    /**
     * Base64 text of the embedded image. adaptImageResourceToInputStream decodes it for every
     * InputStream adaptation, whatever the resource's path or type.
     */
    private final String SELMERIA_LOGO_BASE64 = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAAIGNIUk0AAHomAACAhAAA+gAAAIDoAAB1MAAA6mAAADqYAAAXcJy6UTwAAAAGYktHRAD/AP8A/6C9p5MAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAAHdElNRQfnAhwQHh/i9auHAAAEwklEQVRo3u2Z3U8UVxTAf2dmP1hWYN1Vt9KIbUjaShPSxKYxNRKT9qFpX5s06XuTvvSv6odIWp/70BcbGlMwFgtSoIoBRARBYBdwP+ae04dhVqguooWsTfa87Oyd2Znf795z7p2dEVU1/sfhNRqgKdBogKZAowGaAo0GaAo0GqApcJgnVzPskG9UDkVAgMApE/fWmV4sHKpE7DDgq04ZnV3lzoMiLXGPmO9x+viRV18ggr9x9xGT99fwRTAzbs2tEvOE13PpV1dAgIpThm4vMza3hi+QiHmIGFvlgLG5VWK+Rz6TOlCBA6mBCP63yYcM31mhXFUChaozAlUCNTYeB4zOPmK5UEJeJQGREP7q+CLXph5SDhSnRtUpgbNQwhmBGoWtKqOzqzzaLB+YxH8SEIFyVfll9AFX/1qiFCiBU6q6DR99Oq2NxOpGmbGZVTbKwYFIvHQNiEClqvx88z6/TiwhhDnviYc4Q1DEeQiGCLU28PB9CQu8UQIi8LiiXLl+j8GJxRq8OENkG56wgEUiEUUQ8pkUvaezpBJ+YwREoFRVvr12j8tD82RbIJvyCSJ4twM+2t5GzWdSvN99jLZU/MAWtxcSiOC/+32B/uuLlALj4ZaR8IW2pOwAVkQEAUQMUPKZVj586wSZdOJAV+Z9C0QF+/31RfpvLFE18HyfqnMsbigxT3akDaGMeFig5LOtXOzJc6w9WYMXqV/C9gKG+xIQgXJg/PDHMv0jy1QMxPOiq/E4UBY3HJ1t4bHRKACcyLbyce9JXsukMAvBq9UqKysrLC0tUSwWMTNSqRS5XI58Pk8qldq3xHMFhBD+0s0V+v9coarged5TBVisOpa3lPwRQVAMj+PtCT59r5NTuVbMwp6dmZlhaGiI6elpisUizjkgPGdLSwudnZ2cPXuWnp4eksnkc0VkrydzApSdcXlslUsjK5QqAaKGOYeqgnOYU0wVcw4x5UTaI5vyOZlp4cvzb/BOZztmoKqMjIwwODhIoVAIa+RfaWRmmBmJRILe3l76+vpIp9N7SsT2gq844/L4Ov231imb4Pk+hgM8hCe5GmGog6VNJd+e5PMPumrwAFNTUwwPDwPQ0dGxZ6+aGVNTUySTSS5cuEAsVj9RnrlHgIoaA5NFBiaKlFXw/DBtJCIyiOjMtiXUOJqO88W50/R2ZWo5v7a2xvj4OPF4nEQi8bysrcXc3Byzs7N0d3fXHYWnBCL4H6c2GZjcpGLg+4I6QTzvSa/vEMDCf1+5tiTfXDxF39u5XTWysLCAc462trZ9w0cjMT8/T1dXV91R2NUawf90p8TA7ceUbRt6e59tr7DRyaNtVaMjneDr8518dCa36wJBEFAoFEin03tOnfWiUqmwtbVFR0fHM0dhl0DJGVfulum/XaKkT3pcJexyFcFEQAQTL1QSoT0V56tzeT7pyRG27hYQkZcSMDM8z6NSqdQ9piYgwOS64++C8m4uDuqDWTjDqIIqpuF3zGqzD2r0vXmEz84cxROeml5FhGw2S3t7+wv3fvT7eDxef//OabSiYS7X75JnNyRj3p63xqr6UvA7JeqNnuz3DU09wEa/3tn3vVCjQetF88lco6Mp0OhoCjQ6mgKNjqZAo6Mp0Oj4B9RBg2rmN2rdAAAAJXRFWHRkYXRlOmNyZWF0ZQAyMDIzLTAyLTI4VDE2OjMwOjMxKzAwOjAwao+WNgAAACV0RVh0ZGF0ZTptb2RpZnkAMjAyMy0wMi0yOFQxNjozMDozMSswMDowMBvSLooAAAAodEVYdGRhdGU6dGltZXN0YW1wADIwMjMtMDItMjhUMTY6MzA6MzErMDA6MDBMxw9VAAAAAElFTkSuQmCC";

    /**
     * Constructor
     *
     * @param resourceResolver resource resolver
     * @param path             resource path
     * @param resourceType     resource type
     */
    public SelmeriaResource(@NotNull ResourceResolver resourceResolver, @NotNull String path,
                               @NotNull String resourceType) {
        this.resourceResolver = resourceResolver;
        // path must be set before getPropertyMap and getName run below, because the inherited
        // getName derives the last segment from getPath; for "/content/slides/a.svs" it yields
        // "a.svs".
        this.path = path;
        this.resourceType = resourceType;

        // The resolution path equals the resource path, since this resource is not resolved
        // through any mapping.
        this.resourceMetadata = new ResourceMetadata();
        this.resourceMetadata.setResolutionPath(path);

        // ValueMapDecorator writes through to the HashMap, so setProperty and callers holding the
        // ValueMap adaptation all change the same map.
        this.properties = new ValueMapDecorator(this.getPropertyMap());
        setProperty("jcr:title", this.getName());

        // Only the exact type string "selmeria-slide" gets jcr:primaryType dam:Asset; any other
        // type has no primary type property at all.
        if ("selmeria-slide".equals(resourceType)) {
            setProperty("jcr:primaryType", "dam:Asset");
        }
    }

    @Override
    @NotNull
    public String getPath() {
        return this.path;
    }

    @Override
    @NotNull
    public String getResourceType() {
        return resourceType;
    }

    public String getResourceSuperType() {
        // A null super type means resource-type inheritance stops at getResourceType.
        return null;
    }

    @Override
    @NotNull
    public ResourceMetadata getResourceMetadata() {
        return resourceMetadata;
    }

    @NotNull
    public ResourceResolver getResourceResolver() {
        return resourceResolver;
    }

    /**
     * Sets a property key and value on this resource
     *
     * @param key   Property key
     * @param value Property value
     */
    public void setProperty(String key, Object value) {
        // An existing key is overwritten. The change is visible to every caller that already
        // adapted this resource to a ValueMap, because they share this map.
        this.properties.put(key, value);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + ", type=" + getResourceType() + ", path=" + getPath();
    }

    @Override
    public final <AdapterType> AdapterType adaptTo(Class<AdapterType> type) {
        // Adaptations are compared by exact class identity, so subtypes or other interfaces fall
        // through to super.adaptTo.
        if (type == Node.class) {
            // Adapt to a simple node
            return (AdapterType) new SelmeriaNode(this.path, this.resourceType, this.getName());
        } else if (type == ValueMap.class) {
            // Adapt to a ValueMap
            return (AdapterType) this.properties;
        } else if (type == InputStream.class) {
            // Adapt to an InputStream
            return (AdapterType) adaptImageResourceToInputStream();
        } else if (type == Page.class || type == FragmentTemplate.class) {
            // Page and FragmentTemplate return null directly, so adapter factories reached through
            // super.adaptTo are never asked for these types.
            return null;
        }

        // Any other type goes to AbstractResource, which delegates to the Sling adapter manager
        // and may return null.
        return super.adaptTo(type);
    }

    /**
     * @return A map with the initial properties of the resource
     */
    private Map<String, Object> getPropertyMap() {
        // A fresh map is made for each resource, so no two instances share property state.
        Map<String, Object> props = new HashMap<>();
        props.put("jcr:title", this.getName());

        return props;
    }

    /**
     * @return An inputstream with a Selmeria logo
     */
    private InputStream adaptImageResourceToInputStream() {
        // Decoding runs on every call, so each InputStream adaptation is a separate stream
        // starting at byte zero.
        byte[] imageBytes = DatatypeConverter.parseBase64Binary(SELMERIA_LOGO_BASE64);
        return new ByteArrayInputStream(imageBytes);
    }
}
