/*
 * Checked exception with no message, cause or arguments of its own.
 */
package com.velvera.ssm.server.web.rest.taskhistory;

public class TooManyTaskHistoryException extends Exception {
    private static final long serialVersionUID = 1L;
}
