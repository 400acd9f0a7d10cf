/*
 * Marks a lower-order grant whose named setting came back null.
 */
package com.velvera.ssm.usecase.directoryservice.grantorder.lower;

public class DirectoryServiceNotFoundException extends GrantDirectoryServiceLowerOrderException {
    private static final long serialVersionUID = 1L;
}
