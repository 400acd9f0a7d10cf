package com.velvera.ssm.usecase.actionlog;

/**
 * Provider for providing the client IP address.
 */
public interface ActionClientIpProvider {
    /**
     * Queried once for each login, logout and failed-login record. Timeout records use an empty
     * string instead.
     */
    String getClientIp();
}
