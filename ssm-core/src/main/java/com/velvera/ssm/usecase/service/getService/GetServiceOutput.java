/*
 * Result holder for the single-service lookup. GetServiceInteractorImpl sets the bean only after
 * the record is found and converted, so it is null otherwise.
 */
package com.velvera.ssm.usecase.service.getService;

import com.velvera.ssm.domain.usecase.Output;
import com.velvera.ssm.server.web.rest.service.ServiceRestBean;

public class GetServiceOutput implements Output {
    private static final long serialVersionUID = 1L;

    private ServiceRestBean serviceRestBean;

    public ServiceRestBean getServiceRestBean() {
        return serviceRestBean;
    }

    public void setServiceRestBean(ServiceRestBean serviceRestBean) {
        this.serviceRestBean = serviceRestBean;
    }
}
