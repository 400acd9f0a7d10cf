package com.velvera.ssm.license.usecase;

/**
 * The product keys could not be read from the BMC; the cause is the BMC error.
 */
public class FetchNPKFailedException extends SyncNPKFailedException {

    private static final long serialVersionUID = 1L;

    public FetchNPKFailedException(int hostOid, String message) {
        super(hostOid, message);
    }

    public FetchNPKFailedException(int hostOid, String message, Throwable cause) {
        super(hostOid, message, cause);
    }
}
