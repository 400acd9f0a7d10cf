package com.velvera.ssmserver.plugin.dump;

import com.velvera.ssm.dao.persistent.internal.ISSMDao;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;

import javax.annotation.Resource;

/**
 * Holder for the DAO beans used by dump code. ssmDao is injected by bean name; systemInfo is set
 * only through its setter.
 */
public class DumpSystemInfoDaoSupport {

    @Resource(name = "ssmDao")
    private ISSMDao ssmDao;

    private ISystemInfo systemInfo;

    /**
     * @return the systemInfo
     */
    public ISystemInfo getSystemInfo() {
        return systemInfo;
    }

    /**
     * @param systemInfo
     *            the systemInfo to set
     */
    public void setSystemInfo(ISystemInfo systemInfo) {
        this.systemInfo = systemInfo;
    }

    /**
     * @return the ssmDao
     */
    public ISSMDao getSsmDao() {
        return ssmDao;
    }

    /**
     * @param ssmDao the ssmDao to set
     */
    public void setSsmDao(ISSMDao ssmDao) {
        this.ssmDao = ssmDao;
    }

}
