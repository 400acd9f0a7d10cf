package com.velvera.ssm.agent.plugin.admin;

/**
 * Thrown when the update site's manifest cannot be fetched or does not define the agent update.
 */
public class ManifestException extends Exception {

    private static final long serialVersionUID = 1L;

    public ManifestException(String message) {
        super(message);
    }

    public ManifestException(String message, Throwable cause) {
        super(message, cause);
    }
}
