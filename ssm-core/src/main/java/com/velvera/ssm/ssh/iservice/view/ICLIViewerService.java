package com.velvera.ssm.ssh.iservice.view;

import com.velvera.ssm.model.remote.bean.DataBean;

/**
 * ICLIViewerService interface.
 */
public interface ICLIViewerService {
    /**
     * To convert a DataBean array.
     * 
     * @param bean
     *            a DataBean array.
     * 
     * @return the string of converting.
     */
    String getDisplay(DataBean[] bean);

    /**
     * To convert a DataBean.
     * 
     * @param bean
     *            a DataBean.
     * 
     * @return the string of converting.
     */
    String getDisplay(DataBean bean);

    /**
     * To convert a string.
     * 
     * @param bean
     *            a string.
     * 
     * @return the string of converting.
     */
    String getDisplay(String bean);
}
