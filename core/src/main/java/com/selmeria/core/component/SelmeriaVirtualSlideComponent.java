/*
 * Sling model for a virtual slide viewer. It reads imagePath from its resource and gets the server
 * URL, credentials and session ID from the Selmeria service. It turns provider paths into
 * server slide paths, makes a random viewer element ID, and reports its configuration state
 * through the Configurable checks.
 */
package com.selmeria.core.component;

import com.selmeria.core.provider.SelmeriaSlideResourceProvider;
import com.selmeria.core.service.SelmeriaService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.apache.commons.lang3.StringUtils.isNoneBlank;
import static org.apache.commons.lang3.StringUtils.isNotBlank;
import org.apache.sling.api.resource.Resource;
import org.apache.sling.models.annotations.Model;
import org.apache.sling.models.annotations.Optional;
import org.apache.sling.models.annotations.injectorspecific.OSGiService;
import org.apache.sling.models.annotations.injectorspecific.ValueMapValue;

@Model(adaptables = Resource.class)
public class SelmeriaVirtualSlideComponent implements Configurable {

    @ValueMapValue(name = "imagePath")
    @Optional
    private String imagePath;

    @OSGiService
    private SelmeriaService selmeriaService;

    /**
     * A path under the provider root is cut to the part after it, so "/selmeria-slides/a/b.svs"
     * gives "a/b.svs". Any other value, null included, is returned unchanged.
     */
    public String getImagePath() {
        if (SelmeriaSlideResourceProvider.isMySelmeriaAemPath(imagePath))
            return SelmeriaSlideResourceProvider.getMySelmeriaPath(imagePath);
        else
            return imagePath;
    }

    public String getUrl() {
        return selmeriaService.getUrl();
    }

    /**
     * A new Random on each call yields a value from 0 to Integer.MAX_VALUE - 1, so each call can
     * give a different ID. A caller that needs the same ID twice must keep the first result.
     */
    public String getRandomID() {
        return "idviewer" + new Random().nextInt(Integer.MAX_VALUE);
    }

    public String getSessionID() {
        return selmeriaService.getSession();
    }

    String[] extensionsList = {".tif", ".tiff", ".jpeg", ".jpg", ".jp2", ".png", ".vsi", ".xml", ".dzi", ".xml", ".vms", ".ndpi", ".ndpis", ".dcm", ".tif", ".mrxs", ".svs", ".afi", ".cws", ".scn", ".lif", "DICOMDIR", ".zvi", ".czi", ".lsm", ".tf2", ".tf8", ".btf", ".ome.tif", ".nd2", ".tif, .tiff", ".tif", ".svslide", ".ini", ".mds", ".zif", ".szi", ".sws", ".qptiff", ".tmap", ".jxr", ".kfb", ".jp2", ".isyntax", ".rts", ".rts", ".bif", ".zarr"};

    /**
     * Matches by substring, so an entry anywhere in the path counts, not only at its end.
     * imagePath must not be null, because contains is called on it.
     */
    private Boolean checkExtensionsList(String imagePath) {
        for (String extension : extensionsList) {
            if (imagePath.contains(extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isConfigured() {
        return isNoneBlank(imagePath);
    }

    @Override
    public boolean isConfiguredCorrectly() {
        // Combines the extension check with non-blank url, username, password and session ID.
        // Evaluation stops at the first check that fails.
        return (
            checkExtensionsList(imagePath) &&
            isNotBlank(selmeriaService.getUrl()) &&
            isNotBlank(selmeriaService.getUsername()) &&
            isNotBlank(selmeriaService.getPassword()) &&
            isNotBlank(getSessionID())
        );

    }

    @Override
    public List<String> getConfigurationWarnings() {
        ArrayList<String> warnings = new ArrayList<>();

        if(!checkExtensionsList(imagePath))
            warnings.add("Image path does not have a legitimate extension");

        if(isBlank(selmeriaService.getUrl()))
            warnings.add("Check OSGi Selmeria Configuration because 'url' is not configured");

        if(isBlank(selmeriaService.getUsername()))
            warnings.add("Check OSGi Selmeria Configuration because 'username' is not configured");

        if(isBlank(selmeriaService.getPassword()))
            warnings.add("Check OSGi Selmeria Configuration because 'password' is not configured");

        return warnings;
    }

    /**
     * The session ID is checked only here, not among the warnings, and its absence is the only
     * error reported.
     */
    @Override
    public List<String> getConfigurationErrors() {
        ArrayList<String> errors= new ArrayList<>();

        if(isBlank(getSessionID())) {
            errors.add("Check OSGi Selmeria configuration as it is unable to get a valid sessionID with the current credentials");
        }

        return errors;
    }

}
