/*
 * Runs the services search: it converts the text host OIDs to integers, queries the detail view
 * with that list and the name fragment, and stores the returned rows on the output.
 */
package com.velvera.ssm.usecase.service.getservicessearch.impl;

import com.velvera.ssm.dao.persistent.po.SsmViewServicedetail;
import com.velvera.ssm.repository.ServicesRepository;
import com.velvera.ssm.usecase.service.getservicessearch.GetServicesSearchException;
import com.velvera.ssm.usecase.service.getservicessearch.GetServicesSearchInput;
import com.velvera.ssm.usecase.service.getservicessearch.GetServicesSearchInteractor;
import com.velvera.ssm.usecase.service.getservicessearch.GetServicesSearchOutput;
import com.velvera.ssm.usecase.service.getservicessearch.InvalidHostOidException;

import java.util.List;
import java.util.stream.Collectors;

public class GetServicesSearchInteractorImpl implements GetServicesSearchInteractor {
    private static final long serialVersionUID = 1L;

    private ServicesRepository servicesRepository;

    public GetServicesSearchInteractorImpl(ServicesRepository servicesRepository) {
        this.servicesRepository = servicesRepository;
    }

    @Override
    public void execute(GetServicesSearchInput input, GetServicesSearchOutput output) throws GetServicesSearchException {
        try {
            // Parsing happens before the query, so one bad entry, e.g. ["12", "x"], aborts the
            // search without a repository call.
            List<Integer> hostOidList = input.getHostOID().stream().map(s -> Integer.parseInt(s)).collect(Collectors.toList());

            List<SsmViewServicedetail> serviceList = servicesRepository
                    .findById_HostObjectIdInAndId_DisplayNameContaining(hostOidList, input.getServiceName());

            output.setServiceDetailList(serviceList);
        } catch(NumberFormatException e) {
            throw new InvalidHostOidException(e);
        } catch(Exception e) {
            throw new GetServicesSearchException(e);
        }
    }
}
