/*
 * Marks a higher-order grant whose named setting came back null.
 */
package com.velvera.ssm.usecase.directoryservice.grantorder.higher;

public class DirectoryServiceNotFoundException extends GrantDirectoryServiceHigherOrderException {
    private static final long serialVersionUID = 1L;
}
