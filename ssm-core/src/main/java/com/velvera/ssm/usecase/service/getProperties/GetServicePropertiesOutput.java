/*
 * Result holder for the properties lookup, filled with a REST bean built from the stored service
 * record.
 */
package com.velvera.ssm.usecase.service.getProperties;

import com.velvera.ssm.domain.usecase.Output;
import com.velvera.ssm.server.web.rest.service.ServicePropertiesRestBean;

public class GetServicePropertiesOutput implements Output {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null until execute succeeds, because a failed lookup throws before this is set.
     */
    private ServicePropertiesRestBean servicePropertiesRestBean;

    public ServicePropertiesRestBean getServicePropertiesRestBean() {
        return servicePropertiesRestBean;
    }

    public void setServicePropertiesRestBean(ServicePropertiesRestBean servicePropertiesRestBean) {
        this.servicePropertiesRestBean = servicePropertiesRestBean;
    }
}
