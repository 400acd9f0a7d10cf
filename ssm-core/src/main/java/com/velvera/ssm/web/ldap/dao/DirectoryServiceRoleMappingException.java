/*
 * Unchecked exception that wraps a cause together with a message, so callers need not declare it.
 */
package com.velvera.ssm.web.ldap.dao;

public class DirectoryServiceRoleMappingException extends RuntimeException {
    private static final long serialVersionUID = -2142210906999343083L;

    public DirectoryServiceRoleMappingException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }

}
