/*
 * Mutable input for FwPackageSearchService that pairs the FwInfo list to look up with the
 * FwRepository to search; both fields start null.
 */
package com.velvera.ssm.domain.fwmgt;

import java.util.List;

/**
 * search parameter for firmware management service
 */
public class SearchParameter {
    
    private List<FwInfo> fwInfos;
    
    private FwRepository fwRepository;

    public List<FwInfo> getFwInfos() {
        return fwInfos;
    }

    public void setFwInfos(List<FwInfo> fwInfos) {
        this.fwInfos = fwInfos;
    }

    public FwRepository getFwRepository() {
        return fwRepository;
    }

    public void setFwRepository(FwRepository fwRepository) {
        this.fwRepository = fwRepository;
    }
}
