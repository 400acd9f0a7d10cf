/*
 * Checked exception with only the default constructor, so it carries no message or cause.
 */
package com.velvera.ssm.common.net.ssl;

public class InvalidCertificatePasswordException extends Exception{
    private static final long serialVersionUID = 417111635797229618L;
}
