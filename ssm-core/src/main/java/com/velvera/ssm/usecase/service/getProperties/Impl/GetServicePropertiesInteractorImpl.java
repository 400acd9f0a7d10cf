/*
 * Finds one service record by its numeric object id and converts it into a properties REST bean
 * that is placed on the output. The text OID is parsed first, then the repository is queried, and
 * the converter runs only when a record was found.
 */
package com.velvera.ssm.usecase.service.getProperties.Impl;

import com.velvera.ssm.dao.persistent.po.SsmServices;
import com.velvera.ssm.repository.SsmServicesRepository;
import com.velvera.ssm.server.web.rest.service.ServicePropertiesRestBean;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.usecase.service.getProperties.GetServicePropertiesInput;
import com.velvera.ssm.usecase.service.getProperties.GetServicePropertiesInteractor;
import com.velvera.ssm.usecase.service.getProperties.GetServicePropertiesOutput;
import com.velvera.ssm.usecase.service.getService.GetServiceException;
import com.velvera.ssm.usecase.service.getService.ServiceNotFoundException;

public class GetServicePropertiesInteractorImpl implements GetServicePropertiesInteractor {
    private static final long serialVersionUID = 1L;

    private SsmServicesRepository ssmServicesRepository;

    public GetServicePropertiesInteractorImpl(SsmServicesRepository ssmServicesRepository) {
        this.ssmServicesRepository = ssmServicesRepository;
    }

    @Override
    public void execute(GetServicePropertiesInput input, GetServicePropertiesOutput output) throws GetServiceException {
        Integer serviceOID;
        try {
            // A non-numeric OID such as "abc" is reported as not found rather than as a bad
            // request. A null OID takes the same path, because parseInt throws
            // NumberFormatException for null.
            serviceOID = Integer.parseInt(input.getServiceOID());
        } catch (NumberFormatException e) {
            throw new ServiceNotFoundException(e);
        }
        SsmServices service = ssmServicesRepository.findByServiceObjectId(serviceOID);
        // A missing record also yields ServiceNotFoundException, so the output is left untouched
        // on every failure path.
        if (null == service) {
            throw new ServiceNotFoundException();
        }

        ServicePropertiesRestBean bean = RestBeanConvert.ssmServicesconvertToServiceProptiesRestBean(service);
        output.setServicePropertiesRestBean(bean);
    }
}
