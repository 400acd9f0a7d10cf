/*
 * Result holder for the services search, passing repository view rows through unconverted.
 */
package com.velvera.ssm.usecase.service.getservicessearch;

import com.velvera.ssm.dao.persistent.po.SsmViewServicedetail;
import com.velvera.ssm.domain.usecase.Output;

import java.util.Collections;
import java.util.List;

public class GetServicesSearchOutput implements Output {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an immutable empty list, so readers get no null before execute runs or when it
     * fails; callers must not add to it.
     */
    private List<SsmViewServicedetail> serviceDetailList = Collections.emptyList();

    public List<SsmViewServicedetail> getServiceDetailList() {
        return serviceDetailList;
    }

    public void setServiceDetailList(List<SsmViewServicedetail> serviceDetailList) {
        this.serviceDetailList = serviceDetailList;
    }
}
