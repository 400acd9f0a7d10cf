package com.velvera.ssm.usecase.directoryservice.checkconnection;

/**
 * The status of Check Directory Service Connection
 */
public enum DirectoryServiceCheckConnectionStatusEnum {
    /**
     * When test connection is successful, it will return <code>OK</code>.
     */
    OK,
    /**
     * When the test connection fails, it will return <code>FAILED</code>.
     */
    FAILED
}
