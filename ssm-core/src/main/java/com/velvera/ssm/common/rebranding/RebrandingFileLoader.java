package com.velvera.ssm.common.rebranding;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads rebranding.properties (RebrandingConst.REBRANDING_PATH, relative to the working directory)
 * once and keeps it until clear() is called.
 */
public class RebrandingFileLoader {

    private static final Logger logger = LoggerFactory.getLogger(RebrandingFileLoader.class);

    private Properties properties;

    private boolean loaded = false;

    /**
     * @return the rebranding properties, or null when the file is absent or cannot be read
     */
    public synchronized Properties loadProperties() {
        if (loaded) {
            return properties;
        }
        loaded = true;
        properties = null;
        if (!Files.isRegularFile(RebrandingConst.REBRANDING_PATH)) {
            logger.debug("No rebranding file {}", RebrandingConst.REBRANDING_PATH.toAbsolutePath());
            return null;
        }
        try (InputStream in = Files.newInputStream(RebrandingConst.REBRANDING_PATH)) {
            Properties props = new Properties();
            props.load(in);
            properties = props;
        } catch (IOException | IllegalArgumentException e) {
            logger.warn("Cannot read rebranding file {}", RebrandingConst.REBRANDING_PATH.toAbsolutePath(), e);
        }
        return properties;
    }

    /**
     * Forgets the loaded properties, so the next loadProperties reads the file again.
     */
    public synchronized void clear() {
        properties = null;
        loaded = false;
    }
}
