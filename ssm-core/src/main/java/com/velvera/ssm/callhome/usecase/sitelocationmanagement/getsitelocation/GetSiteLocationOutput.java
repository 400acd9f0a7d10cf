/*
 * Result holder the interactor fills with the found contract record. The field stays null unless
 * execute completes without throwing.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation;

import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.domain.usecase.Output;

public class GetSiteLocationOutput implements Output {
    private ContractBean siteLocation;

    public ContractBean getSiteLocation() {
        return siteLocation;
    }

    public void setSiteLocation(ContractBean siteLocation) {
        this.siteLocation = siteLocation;
    }
}
