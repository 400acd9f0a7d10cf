/*
 * Contract for objects that carry a settable target address string.
 */
package com.velvera.ssm.server.web.resolver;

public interface HostAware {
    String getTargetAddress();

    void setTargetAddress(String id);
}
