/*
 * Looks up one site location, stored as a contract record, and places it in the caller's output
 * object. The text ID is parsed first, then the DAO is queried. Any exception from the query is
 * wrapped as GetSiteLocationException, while a null result becomes SiteLocationNotExistException.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationOutput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.SiteLocationIdFormatException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.SiteLocationNotExistException;

public class GetSiteLocationInteractorImpl implements GetSiteLocationInteractor {
    private final IContractDao contractDao;

    public GetSiteLocationInteractorImpl(IContractDao contractDao){
        this.contractDao = contractDao;
    }

    @Override
    public void execute(GetSiteLocationInput input, GetSiteLocationOutput output) throws GetSiteLocationException {
        Integer id = verifyId(input);

        ContractBean contractBean = null;
        // Unlike the delete use case, the lookup itself is wrapped, so DAO runtime errors reach
        // callers as the checked base type.
        try {
            contractBean = contractDao.getContract(id);
        } catch (Exception e) {
            throw new GetSiteLocationException(e.getMessage(), e);
        }

        if (contractBean == null) {
            throw new SiteLocationNotExistException("Site Location is not found.");
        }

        output.setSiteLocation(contractBean);
    }

    /**
     * Ints.tryParse returns null instead of throwing: "7" gives 7, but "7a" or a value beyond int
     * range gives null. The null check runs first because tryParse rejects a null argument.
     */
    private Integer verifyId(GetSiteLocationInput input) throws SiteLocationIdFormatException {
        String siteLocationId = input.getSiteLocationId();
        if (siteLocationId == null) {
            throw new SiteLocationIdFormatException();
        }
        Integer id = Ints.tryParse(siteLocationId);
        if (id == null) {
            throw new SiteLocationIdFormatException();
        }
        return id;
    }
}
