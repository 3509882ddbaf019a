/*
 * Declares the OSGi configuration with three string settings: the MySelmeria endpoint URL, and
 * the username and password used to create session IDs.
 */
package com.selmeria.core.configuration;

import org.osgi.service.metatype.annotations.AttributeDefinition;
import org.osgi.service.metatype.annotations.ObjectClassDefinition;

@ObjectClassDefinition(name = "Selmeria Configuration")
public @interface SelmeriaConfiguration {

    @AttributeDefinition(
            name = "url",
            description = "MySelmeria Endpoint URL."
    )
    String url();

    @AttributeDefinition(
            name = "username ",
            description = "MySelmeria username needed to create sessionIDs"
    )
    String username();

    @AttributeDefinition(
            name = "password",
            description = "MySelmeria password needed to create sessionIDs"
    )
    String password();
}
