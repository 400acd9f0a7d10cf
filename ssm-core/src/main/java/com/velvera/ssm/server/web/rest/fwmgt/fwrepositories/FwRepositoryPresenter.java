/*
 * Copies a domain FwRepository into an FwRepositoryRestBean field by field, as a static converter
 * that cannot be instantiated.
 */
package com.velvera.ssm.server.web.rest.fwmgt.fwrepositories;

import com.velvera.ssm.domain.fwmgt.FwRepository;

public class FwRepositoryPresenter {
    private FwRepositoryPresenter() {
        throw new IllegalStateException("Utility class");
    }

    public static FwRepositoryRestBean convert(FwRepository fwRepository) {
        FwRepositoryRestBean fwRepositoryRestBean = new FwRepositoryRestBean();
        fwRepositoryRestBean.setRepositoryID(fwRepository.getRepositoryID());
        fwRepositoryRestBean.setName(fwRepository.getName());
        // The category is stored as its name() string, so a null category throws
        // NullPointerException here.
        fwRepositoryRestBean.setCategory(fwRepository.getCategory().name());
        fwRepositoryRestBean.setAddress(fwRepository.getAddress());
        return fwRepositoryRestBean;
    }
}
