/*
 * Lets a component report whether it is set up, with warning and error messages.
 */
package com.selmeria.core.component;

import java.util.List;

public interface Configurable {

    boolean isConfigured();

    boolean isConfiguredCorrectly();

    List<String> getConfigurationWarnings();

    List<String> getConfigurationErrors();

}
