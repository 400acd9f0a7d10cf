/*
 * Unchecked exception for config storage failures, either wrapping the I/O cause or carrying a
 * message.
 */
package com.velvera.ssm.web.ldap.dao;

public class LDAPConfigException extends RuntimeException {

    private static final long serialVersionUID = -2142210906999343083L;

    public LDAPConfigException(String aMessage) {
        super(aMessage);
    }

    public LDAPConfigException(Throwable aCause) {
        super(aCause);
    }


    /**
     * Thrown by add and modify when another config already uses the name.
     */
    public static class LDAPConfigNameDuplicationException extends LDAPConfigException {
        public LDAPConfigNameDuplicationException(String name) {
            super("Configuration Name must be unique. (" + name + ")");
        }
    }

}
