/*
 * Target resource that also holds a host address, which the host resolver copies from the host
 * object it finds.
 */
package com.velvera.ssm.server.web.resolver;

public class HostTargetResource extends TargetResource implements HostAware {
    private String targetAddress;

    @Override
    public String getTargetAddress() {
        return this.targetAddress;
    }

    @Override
    public void setTargetAddress(String id) {
        this.targetAddress = id;
    }
}
