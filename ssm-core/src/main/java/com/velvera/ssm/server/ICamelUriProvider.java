package com.velvera.ssm.server;

/**
 * Provides the default implementation of {@link #getUrls()}.
 */
public interface ICamelUriProvider {
    /**
     * Gets the array of URIs of Camel components. This default implementation
     * returns an empty array.
     */
    public default String[] getUrls() {
        // Implementations that expose no Camel endpoints inherit this empty array.
        return new String[] {};
    }
}
