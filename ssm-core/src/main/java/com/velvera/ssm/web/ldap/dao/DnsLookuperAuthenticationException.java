/*
 * Spring Security AuthenticationException with an empty message that gathers exceptions into one.
 * A caller can throw a single authentication failure and still expose each added cause through
 * getExceptions.
 */
package com.velvera.ssm.web.ldap.dao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.core.AuthenticationException;

public class DnsLookuperAuthenticationException extends AuthenticationException {
    
    private static final long serialVersionUID = 1L;
    private final List<Exception> exceptions = new ArrayList<>();
    public DnsLookuperAuthenticationException() {
        super("");
    }
    
    public List<Exception> getExceptions() {
        return exceptions;
    }
    
    public void addExceptions(Exception exception) {
        exceptions.add(exception);
    }
}
