/*
 * Fetches every contract record from the contract DAO and hands the whole list to the output as
 * the site locations; the input is not read. Any exception from the DAO or the output setter is
 * rewrapped as GetSiteLocationsException with the original message and cause.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.impl;

import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsOutput;

import java.util.List;

public class GetSiteLocationsInteractorImpl implements GetSiteLocationsInteractor {

  private final IContractDao contractDao;

  public GetSiteLocationsInteractorImpl(IContractDao contractDao) {
    this.contractDao = contractDao;
  }

  @Override
  public void execute(GetSiteLocationsInput input, GetSiteLocationsOutput output)
      throws GetSiteLocationsException {
    try {
      List<ContractBean> list = contractDao.getContracts();
      output.setSiteLocations(list);
    } catch (Exception e) {
      // Catching Exception covers both checked and runtime failures, so callers see a single
      // exception type, and the chained cause keeps the original stack trace.
      throw new GetSiteLocationsException(e.getMessage(), e);
    }

  }

}
