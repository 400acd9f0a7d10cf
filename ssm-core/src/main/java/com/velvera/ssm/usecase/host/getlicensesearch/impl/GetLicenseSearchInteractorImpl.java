/*
 * Searches host licenses by turning each host OID string from the input into an integer, asking
 * the repository for licenses that match those OIDs and the given license name, and passing the
 * resulting list to the output. A non-numeric OID is reported as InvalidHostOidException, and any
 * other failure is wrapped in GetLicenseSearchException.
 */
package com.velvera.ssm.usecase.host.getlicensesearch.impl;

import com.velvera.ssm.dao.persistent.po.SsmLicense;
import com.velvera.ssm.repository.HostLicensesRepository;
import com.velvera.ssm.usecase.host.getlicensesearch.GetLicenseSearchException;
import com.velvera.ssm.usecase.host.getlicensesearch.GetLicenseSearchInput;
import com.velvera.ssm.usecase.host.getlicensesearch.GetLicenseSearchInteractor;
import com.velvera.ssm.usecase.host.getlicensesearch.GetLicenseSearchOutput;
import com.velvera.ssm.usecase.host.getlicensesearch.InvalidHostOidException;

import java.util.List;
import java.util.stream.Collectors;

public class GetLicenseSearchInteractorImpl implements GetLicenseSearchInteractor {

    private static final long serialVersionUID = 1L;

    private HostLicensesRepository hostLicensesRepository;

    public GetLicenseSearchInteractorImpl(HostLicensesRepository hostLicensesRepository) {
        this.hostLicensesRepository = hostLicensesRepository;
    }

    @Override
    public void execute(GetLicenseSearchInput input, GetLicenseSearchOutput output) throws GetLicenseSearchException {

        try {
            // Each OID must be plain decimal text: "12" becomes 12, while " 12" or "abc" throws
            // NumberFormatException. A null OID list fails here with a NullPointerException, which
            // the general catch below wraps.
            List<Integer> hostOidList = input.getHostOID().stream().map(s -> Integer.parseInt(s)).collect(Collectors.toList());
            List<SsmLicense> licensesList = hostLicensesRepository.findByHostObjectIdInAndName(hostOidList, input.getLicenseName());
            
            output.setLicenseBeans(licensesList);
        } catch (NumberFormatException e) {
            throw new InvalidHostOidException(e);
        } catch (Exception e) {
            throw new GetLicenseSearchException(e);
        }
    }
}
