/*
 * Checked exception for host group search failures; only the default no-argument constructor
 * exists.
 */
package com.velvera.ssm.usecase.host.gethost;

public class SearchHostGroupException extends Exception {

    private static final long serialVersionUID = 1L;
}
