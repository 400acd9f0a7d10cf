package com.velvera.ssm.license.usecase;

/**
 * The BMC holds no node product key; the keys stored for the host were removed.
 */
public class HostNoNPKException extends SyncNPKFailedException {

    private static final long serialVersionUID = 1L;

    public HostNoNPKException(int hostOid, String message) {
        super(hostOid, message);
    }
}
