package com.velvera.ssm.usecase.directoryservice.checkconnection;

/**
 * Result of the connection check of one directory server. The status is the text of a
 * DirectoryServiceCheckConnectionStatusEnum; a failed check carries the exception that says why.
 */
public class CheckConnectionResult {

    private String host;
    private int port;
    private String status;
    private Exception exception;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
