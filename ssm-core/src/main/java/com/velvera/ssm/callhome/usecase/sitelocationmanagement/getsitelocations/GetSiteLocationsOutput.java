/*
 * Result holder for the list use case, carrying contract records as site locations. The list stays
 * null until a setter call fills it.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations;

import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

public class GetSiteLocationsOutput implements Output {
    private List<ContractBean> siteLocations;

    public List<ContractBean> getSiteLocations() {
        return siteLocations;
    }

    public void setSiteLocations(List<ContractBean> siteLocations) {
        this.siteLocations = siteLocations;
    }
}
