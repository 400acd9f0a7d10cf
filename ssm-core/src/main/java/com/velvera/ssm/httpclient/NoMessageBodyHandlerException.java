/*
 * Unchecked JAX-RS processing error for a media type with no message body handler. It keeps the
 * raw body text and the media type for the caller.
 */
package com.velvera.ssm.httpclient;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.core.MediaType;

public class NoMessageBodyHandlerException extends ProcessingException {
    private static final long serialVersionUID = 1L;
    private String messageBody;
    private MediaType mediaType;
    private static String MSG_FORMAT = "Can't find %s message body handler";

    public NoMessageBodyHandlerException(String messageBody, MediaType mediaType) {
        // The media type must not be null, because toString is called on it to build the message.
        super(String.format(MSG_FORMAT, mediaType.toString()));
        this.messageBody = messageBody;
        this.mediaType = mediaType;
    }

    public String getMessageBody() {
        return this.messageBody;
    }

    public MediaType getMediaType() {
        return this.mediaType;
    }
}
