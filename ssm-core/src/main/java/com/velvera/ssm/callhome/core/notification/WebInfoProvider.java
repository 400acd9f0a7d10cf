/*
 * Builds the WebInfo lazily on the first getWebInfo call and returns that same object on later
 * calls. It combines the web config's REST path and SSL port with the fixed account name and a
 * password read from the instance DAO.
 */
package com.velvera.ssm.callhome.core.notification;

import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.instance.vo.InstanceBean;
import com.velvera.ssm.web.SSMWebConfig;

public class WebInfoProvider {
    private static final String USERNAME = "ssm_server";

    private WebInfo webInfo;
    private SSMWebConfig ssmWebConfig;
    private IInstanceDao instanceDao;

    public WebInfoProvider(SSMWebConfig ssmWebConfig, IInstanceDao instanceDao) {
        this.instanceDao = instanceDao;
        this.ssmWebConfig = ssmWebConfig;
    }

    public WebInfo getWebInfo() {
        if(webInfo == null) {
            // The name of the first instance serves as the server account's password.
            String password = instanceDao.getInstances().get(0).getInstanceName();
            webInfo = new WebInfo(ssmWebConfig.getRestPath(), ssmWebConfig.getSSLPort(),
                    USERNAME, password);
        }
        return webInfo;
    }
}
