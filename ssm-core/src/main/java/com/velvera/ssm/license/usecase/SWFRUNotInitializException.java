package com.velvera.ssm.license.usecase;

/**
 * The software FRU of the BMC is not initialized, so it holds no readable product key; the keys stored for the host were removed.
 */
public class SWFRUNotInitializException extends SyncNPKFailedException {

    private static final long serialVersionUID = 1L;

    public SWFRUNotInitializException(int hostOid, String message) {
        super(hostOid, message);
    }

    public SWFRUNotInitializException(int hostOid, String message, Throwable cause) {
        super(hostOid, message, cause);
    }
}
