/*
 * Exposes slide-server browsing (root directories, subdirectories, slides) as an OSGi component,
 * using the url and credentials from its configuration. Each browsing call first runs
 * validateSession. That method connects through Core when there is no session, or pings the
 * current one and reconnects if the ping fails. Results then come from a SelmeriaCache queried
 * with that session. The session string is shared state, reset to null on each activation or
 * configuration change so the next call connects with the new settings.
 */
package com.selmeria.core.service;

import com.selmeria.Core;
import com.selmeria.PMA;
import com.selmeria.core.cache.SelmeriaCache;
import com.selmeria.core.configuration.SelmeriaConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Modified;
import org.osgi.service.metatype.annotations.Designate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component(service = SelmeriaService.class)
@Designate(ocd = SelmeriaConfiguration.class)
public class SelmeriaService {

    private static final Logger LOG = LoggerFactory.getLogger("selmeria");

    /**
     * Two placeholders, filled with the session first and the message second, used by every
     * session debug line.
     */
    public static final String LOG_STRING = "[session|{}][msg|{}]";

    /**
     * Created once per service instance and never replaced; activate resets only the session, not
     * this cache.
     */
    private final SelmeriaCache selmeriaCache = new SelmeriaCache();

    private SelmeriaConfiguration config;

    /**
     * Null means no connection yet; createSession sets it and only activate clears it.
     */
    private String session;

    @Activate
    @Modified
    public synchronized void activate(SelmeriaConfiguration config) {
        this.config = config;
        // The old session is disconnected, and clearing it makes the next validateSession connect
        // again with the possibly changed url, username and password.
        if (this.session != null) {
            disconnectSession();
        }
        this.session = null;

        LOG.info("[msg|{}][username|{}][url|{}]", "activating service", config.username(), config.url());
        attachLoggerToPmaCore();
    }

    public String getUrl() {
        return config.url();
    }

    public String getUsername() {
        return config.username();
    }

    public String getPassword() {
        return config.password();
    }

    public String getSession() {
        validateSession();
        return this.session;
    }

    public List<String> getRootDirectories() {
        List<String> rootDirectories = null;
        validateSession();

        // If the session is still null or empty after validation, the cache is skipped and an
        // empty list is returned instead of null.
        if (StringUtils.isNotEmpty(session)) {
            LOG.debug(LOG_STRING, session, "Getting root directories");
            rootDirectories = selmeriaCache.getRootDirectories(session);
        }
        return rootDirectories != null ? rootDirectories : new ArrayList<>();
    }

    public List<String> getSlides(String path) {
        List<String> slides = null;
        validateSession();

        if (StringUtils.isNotEmpty(session)) {
            LOG.debug(LOG_STRING, session, "Getting slides");
            slides = selmeriaCache.getSlides(session, path);
        }
        return slides != null ? slides : new ArrayList<>();
    }

    public List<String> getDirectories(String path) {
        List<String> directories = null;
        validateSession();

        if (StringUtils.isNotEmpty(session)) {
            LOG.debug(LOG_STRING, session, "Getting sub directories");
            directories = selmeriaCache.getDirectories(session, path);
        }
        return directories != null ? directories : new ArrayList<>();
    }

    public String getSlideFileName(String path) {
        return Core.getSlideFileName(path);
    }

    /******************************
     * Session management
     *******************************/

    public synchronized void validateSession() {
        // A missing session is created; a session failing Core.ping is disconnected and replaced;
        // a live one is kept, so each call costs at least one ping. Concurrent calls wait for one
        // another, so they share one session.
        if (this.session == null) {
            createSession();
        } else if (!isCurrentSessionValid()) {
            disconnectSession();
            createSession();
        }
    }

    private boolean isCurrentSessionValid() {
        if (Core.ping(this.session)) {
            LOG.debug(LOG_STRING, this.session, "Session is Valid");
            return true;
        }

        LOG.debug(LOG_STRING, this.session, "Session is Invalid");
        return false;
    }

    private void disconnectSession() {
        Core.disconnect(this.session);
        LOG.debug(LOG_STRING, this.session, "Disconnected Session");
    }

    private void createSession() {
        this.session = Core.connect(config.url(), config.username(), config.password());
        LOG.debug(LOG_STRING, this.session, "Created Session");
    }

    /**
     * Assigns the 'selmeria' java.util.logging logger to the PMA object,
     * so that PMA.core messages are logged through it.
     */
    private static void attachLoggerToPmaCore() {
        java.util.logging.Logger logger = java.util.logging.Logger.getLogger("selmeria");
        logger.setLevel(Level.ALL);

        // PMA.logger is static, so all PMA users in the JVM share this logger; activate reinstalls
        // it on every configuration change.
        PMA.logger = logger;
        logger.info("-------------- java.util.logger installed on PMA.CORE ----------------------");
    }
}
