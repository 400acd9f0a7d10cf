/*
 * Picks the license that enables callhome for one host or many, reading licenses through the
 * injected DAO. An SVC license is always preferred over a CALLHOME license. When a host has
 * neither kind, the single-host methods return null and the multi-host method leaves that host out
 * of its map. isLicenseExpired compares a license's expiration date with the current clock.
 */
package com.velvera.ssm.interactor.license;

import com.velvera.ssm.common.enums.LicenseEnum;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.license.vo.LicenseBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseInteractor {

    private final Logger logger = LoggerFactory.getLogger(LicenseInteractor.class);
    private final ILicenseDao licenseDao;

    public LicenseInteractor(ILicenseDao licenseDao) {
        this.licenseDao = licenseDao;
    }

    /**
     * Scans the list twice, first for any SVC license and then for any CALLHOME one. Because
     * findAny is used, which of several matching licenses comes back is not fixed.
     */
    public LicenseBean checkCallhomeLicense(int hostObjId) {
        List<LicenseBean> licenses = licenseDao.getLicenseByHostId(hostObjId);
        Optional<LicenseBean> svcKey = licenses.stream().filter(pk -> pk.is(LicenseEnum.SVC)).findAny();
        if (svcKey.isPresent()) {
            return svcKey.get();
        }
        Optional<LicenseBean> callhomeKey = licenses.stream().filter(pk -> pk.is(LicenseEnum.CALLHOME)).findAny();
        if (callhomeKey.isPresent()) {
            return callhomeKey.get();
        }

        logger.debug("No valid licenses for CallHome. OID : {}", hostObjId);
        return null;
    }

    public LicenseBean getCallhomeLicenseByHostOId(Integer hostObjId) {
        List<LicenseBean> licenses = licenseDao.getLicenseByHostId(hostObjId);
        if(licenses.size() > 0) {
            // The size check makes sure the reduce yields a value before get is called. The
            // reduction keeps an SVC license if there is one, otherwise a CALLHOME one, otherwise
            // the first element, which the check below then rejects.
            LicenseBean license = licenses.stream().reduce(this::getCallhomeKey).get();
            if (license.is(LicenseEnum.SVC) || license.is(LicenseEnum.CALLHOME)){
                return license;
            }
        }
        return null;
    }

    /**
     * Pairwise choice used by the reduce. (CALLHOME, SVC) gives SVC, (other, CALLHOME) gives
     * CALLHOME, and two licenses of neither kind give the first.
     */
    private LicenseBean getCallhomeKey(LicenseBean l1, LicenseBean l2) {
        if (l1.is(LicenseEnum.SVC)) {
            return l1;
        }
        if (l2.is(LicenseEnum.SVC)) {
            return l2;
        }
        if (l1.is(LicenseEnum.CALLHOME)) {
            return l1;
        }
        if (l2.is(LicenseEnum.CALLHOME)) {
            return l2;
        }
        return l1;
    }

    public Map<Integer, LicenseBean> getCallhomeLicenseByHostOIds(Integer... hostObjIds) {
        Map<Integer, LicenseBean> result = new HashMap<>();

        // An empty argument returns an empty map without calling the DAO.
        if(hostObjIds.length == 0) {
            return result;
        }

        List<LicenseBean> licenses = licenseDao.getLicenseByHostIds(hostObjIds);
        licenses.forEach(key -> {
            // put lets an SVC license replace an earlier CALLHOME one for the same host, while
            // putIfAbsent stops a CALLHOME license from displacing a stored SVC one. For example,
            // CALLHOME then SVC for host 5, or SVC then CALLHOME, both end with SVC.
            if(key.is(LicenseEnum.SVC)) {
                result.put(key.getHostObjectId(), key);
            }
            else if(key.is(LicenseEnum.CALLHOME)) {
                result.putIfAbsent(key.getHostObjectId(), key);
            }
        });

        return result;
    }

    /**
     * True only when the expiration instant lies strictly before now, so a license expiring at the
     * current millisecond still counts as valid.
     */
    public boolean isLicenseExpired(LicenseBean l) {
        return l.getExpirationDate().getTime() < System.currentTimeMillis();
    }
}
