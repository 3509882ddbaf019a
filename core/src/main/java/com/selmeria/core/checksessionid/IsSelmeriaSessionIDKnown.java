/*
 * Sling servlet behind a render condition selected by the resource type
 * isSelmeriaSessionIDKnown. It asks the Selmeria service for its session ID and publishes
 * the result, so the UI can show or hide content.
 */
package com.selmeria.core.checksessionid;

import com.adobe.granite.ui.components.rendercondition.RenderCondition;
import com.adobe.granite.ui.components.rendercondition.SimpleRenderCondition;
import com.selmeria.core.service.SelmeriaService;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletException;

import org.apache.commons.lang3.StringUtils;
import org.apache.sling.api.SlingHttpServletRequest;
import org.apache.sling.api.SlingHttpServletResponse;
import org.apache.sling.api.servlets.SlingSafeMethodsServlet;
import org.osgi.framework.Constants;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component(service = Servlet.class,
        property = {Constants.SERVICE_DESCRIPTION + "=Custom condition to determine if the sessionID for Selmeria Plugin is known",
        "sling.servlet.methods=GET",
        "sling.servlet.resourceTypes=isSelmeriaSessionIDKnown"
        }
)
public class IsSelmeriaSessionIDKnown extends SlingSafeMethodsServlet {

    @Reference
    private SelmeriaService selmeriaService;

    @Override
    protected void doGet(final SlingHttpServletRequest request, final SlingHttpServletResponse response) throws ServletException, IOException {
        // Starts false and becomes true only when the session ID is neither null nor empty, so the
        // condition holds when a session is available.
        boolean isSelmeriaSessionIDKnown = false;
        String sessionID = selmeriaService.getSession();

        if (StringUtils.isNotEmpty(sessionID)) {
            isSelmeriaSessionIDKnown = true;
        }

        // Granite reads the condition from the request attribute keyed by the RenderCondition
        // class name. Nothing is written to the response.
        request.setAttribute(RenderCondition.class.getName(), new SimpleRenderCondition(isSelmeriaSessionIDKnown));
    }
}
