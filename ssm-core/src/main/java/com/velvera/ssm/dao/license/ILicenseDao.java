/*
 * Declares persistence operations for license records held as LicenseBean values, keyed by host
 * id, host ids or license name: lookups, saving, plain and replace-style updates, deletion by host
 * or in bulk, and queries for licenses or hosts available up to a count. Only the save, update and
 * delete-by-host calls declare DAOCheckException.
 */
package com.velvera.ssm.dao.license;

import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.license.vo.LicenseBean;

import java.util.List;

public interface ILicenseDao {
    public List<LicenseBean> getLicenseByHostId(int aHostId);
    public void save(LicenseBean... aLicenses) throws DAOCheckException;
    public void deleteByHostId(int aHostId) throws DAOCheckException;
    public void update(LicenseBean... aLicenses) throws DAOCheckException;
    public void updateByReplace(LicenseBean... aLicenses) throws DAOCheckException;
    public List<LicenseBean> getLicenseByHostIds(Integer... aHostId);

    public void deleteAll(int aHostLength);

    public int getAvailableLicenseHosts(int aCount);

    public LicenseBean getLicense(String aLicenseName);

    public List<LicenseBean> getAvailableLicenses(int aCount);

    public List<LicenseBean> getAvailableLicensesByHostName(int aCount, String... aDisableLicenseNames);

    public int getLicenseSizeGroupByHostObjectId(List<String> aLicenseNames, List<Integer> aHostIds);
}
