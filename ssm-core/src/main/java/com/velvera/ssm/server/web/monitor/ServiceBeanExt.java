package com.velvera.ssm.server.web.monitor;

import com.velvera.ssm.dao.service.vo.ServiceBean;

import java.io.Serializable;
import java.util.Objects;

/**
 * A service together with the name of its host, as listed in the service result panels.
 */
public class ServiceBeanExt extends ServiceBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String hostName;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /** Equality adds hostName to ServiceBean's own equality check. */
    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof ServiceBeanExt)) {
            return false;
        }
        return Objects.equals(hostName, ((ServiceBeanExt) obj).hostName);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(hostName);
    }
}
