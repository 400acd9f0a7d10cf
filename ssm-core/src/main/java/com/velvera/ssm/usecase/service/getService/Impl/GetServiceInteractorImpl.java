/*
 * Fetches one row of the service detail view by service object id and copies its id part into a
 * new ServiceRestBean. Parsing, lookup and conversion each turn their failure into
 * ServiceNotFoundException, so callers see a single not-found error.
 */
package com.velvera.ssm.usecase.service.getService.Impl;

import com.velvera.ssm.dao.persistent.po.SsmViewServicedetail;
import com.velvera.ssm.repository.ServicesRepository;
import com.velvera.ssm.server.web.rest.service.ServiceRestBean;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.usecase.service.getService.GetServiceException;
import com.velvera.ssm.usecase.service.getService.GetServiceInput;
import com.velvera.ssm.usecase.service.getService.GetServiceInteractor;
import com.velvera.ssm.usecase.service.getService.GetServiceOutput;
import com.velvera.ssm.usecase.service.getService.ServiceNotFoundException;

public class GetServiceInteractorImpl implements GetServiceInteractor {
    private static final long serialVersionUID = 1L;

    private ServicesRepository servicesRepository;

    public GetServiceInteractorImpl(ServicesRepository servicesRepository) {
        this.servicesRepository = servicesRepository;
    }

    @Override
    public void execute(GetServiceInput input, GetServiceOutput output) throws GetServiceException {
        Integer serviceOID;
        try {
            serviceOID = Integer.parseInt(input.getServiceOID());
        } catch (NumberFormatException e) {
            throw new ServiceNotFoundException(e);
        }
        SsmViewServicedetail service = servicesRepository.findById_ServiceObjectId(serviceOID);
        if (null == service) {
            throw new ServiceNotFoundException();
        }

        // The bean is filled from service.getId(), and any conversion exception, checked or not,
        // becomes not-found. The output is set only afterwards, so a partly filled bean is never
        // published.
        ServiceRestBean bean = new ServiceRestBean();
        try {
            RestBeanConvert.convertToRestBean(bean, service.getId());
        } catch(Exception e) {
            throw new ServiceNotFoundException(e);
        }

        output.setServiceRestBean(bean);
    }
}
