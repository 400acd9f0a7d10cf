/*
 * Signals that a release note could not be fetched from a URL. Both constructors put the URL into
 * the same message, and one also keeps the cause.
 */
package com.velvera.ssm.server.web.rest.fwmgt;

public class InvalidReleaseNoteUrlException extends Exception {

    private static final long serialVersionUID = 1L;
    private static final String MSG = "Failed to download the release note from url: %s";

    public InvalidReleaseNoteUrlException(String url, Throwable e) {
        super(String.format(MSG, url), e);
    }

    public InvalidReleaseNoteUrlException(String url) {
        super(String.format(MSG, url));
    }

}
