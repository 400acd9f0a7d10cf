package com.velvera.ssm.license.usecase;

/**
 * Syncing the node product keys (NPK) of a host from its BMC failed. Base of the specific failures,
 * so catching it covers them all. Carries the object id of the host.
 */
public class SyncNPKFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int hostOid;

    public SyncNPKFailedException(int hostOid, String message) {
        super(message);
        this.hostOid = hostOid;
    }

    public SyncNPKFailedException(int hostOid, String message, Throwable cause) {
        super(message, cause);
        this.hostOid = hostOid;
    }

    public int getHostOid() {
        return hostOid;
    }
}
