package com.velvera.ssm.common.io.filedownload;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

public interface IFileDownloader {
    InputStream getInputStream() throws IOException, GeneralSecurityException;

    /**
     * Open an input stream for a request that sends the given body.
     * Not supported unless an implementation overrides it.
     *
     * @param requestBody the request body content
     * @return the response input stream
     * @throws IOException when I/O exception occurred
     * @throws GeneralSecurityException when the security setup failed
     */
    default InputStream getInputStream(String requestBody) throws IOException, GeneralSecurityException {
        throw new UnsupportedOperationException("request with body content is not supported");
    }
}
