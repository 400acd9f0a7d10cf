/*
 * Deletes a site location, which is stored as a contract record, after checks in a fixed order.
 * The ID must parse as an integer, the contract must exist, and no device may reference it. Each
 * failed check throws its own DeleteSiteLocationException subclass. Only the final delete is
 * wrapped, so its errors surface as the base type.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocations.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation.DeleteSiteLocationException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation.DeleteSiteLocationInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation.DeleteSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation.DeleteSiteLocationOutput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation.SiteLocationBelongsToDeviceException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation.SiteLocationIdFormatException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation.SiteLocationNotExistException;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class DeleteSiteLocationInteractorImpl implements DeleteSiteLocationInteractor {

    private final IContractDao contractDao;
    private final IDeviceDao deviceDao;

    public DeleteSiteLocationInteractorImpl(IContractDao contractDao, IDeviceDao deviceDao) {
        this.contractDao = contractDao;
        this.deviceDao = deviceDao;
    }

    /**
     * rollbackFor Exception makes the checked exceptions thrown here roll the transaction back,
     * which Spring does not do for checked exceptions by default. The annotation takes effect only
     * when the method is called through a Spring proxy.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void execute(DeleteSiteLocationInput input, DeleteSiteLocationOutput output) throws DeleteSiteLocationException {
        Integer id = verifyInput(input);

        ContractBean contract = contractDao.getContract(id);
        if (contract == null) {
            throw new SiteLocationNotExistException("Site Location is not found.");
        }

        // An empty list lets deletion go ahead; any device found blocks it before anything is
        // deleted.
        List<Device> deviceList = deviceDao.findDevicesBySiteLocation(id);
        if (!deviceList.isEmpty()) {
            throw new SiteLocationBelongsToDeviceException("Cannot delete site location. The site location might have been assigned to device.");
        }

        // Only the delete call is wrapped. Runtime errors from the two earlier DAO lookups
        // propagate unchanged.
        try {
            contractDao.delete(id);
        } catch (Exception e) {
            throw new DeleteSiteLocationException(e.getMessage(), e);
        }
    }

    /**
     * The null check must come first because Ints.tryParse rejects a null argument. For other
     * input it returns null instead of throwing: "42" gives 42, while "abc" or "99999999999"
     * (beyond int range) give null.
     */
    private Integer verifyInput(DeleteSiteLocationInput input) throws DeleteSiteLocationException {
        String siteLocationId = input.getSiteLocationId();
        if (siteLocationId == null) {
            throw new SiteLocationIdFormatException("Site Location ID format is invalid.");
        }
        Integer id = Ints.tryParse(siteLocationId);
        if (id == null) {
            throw new SiteLocationIdFormatException("Site Location ID format is invalid.");
        }
        return id;
    }
}
