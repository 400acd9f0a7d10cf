package com.velvera.ssm.license.usecase;

/**
 * The product keys read from the BMC could not be stored (or the stale ones removed).
 */
public class UpdateNPKFailedException extends SyncNPKFailedException {

    private static final long serialVersionUID = 1L;

    public UpdateNPKFailedException(int hostOid, String message) {
        super(hostOid, message);
    }

    public UpdateNPKFailedException(int hostOid, String message, Throwable cause) {
        super(hostOid, message, cause);
    }
}
