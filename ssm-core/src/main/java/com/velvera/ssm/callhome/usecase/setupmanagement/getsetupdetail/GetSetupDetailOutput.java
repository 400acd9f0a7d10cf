/*
 * Result holder for the single-setup detail lookup; the interactor sets the bean only when the
 * setup is found, so it may stay null.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail;

import com.velvera.ssm.callhome.dao.vo.SetupDetailBean;
import com.velvera.ssm.domain.usecase.Output;

public class GetSetupDetailOutput implements Output {

    private SetupDetailBean setupDetailBean;

    public SetupDetailBean getSetupDetail() {
        return setupDetailBean;
    }

    public void setSetupDetail(SetupDetailBean setupDetailBean) {
        this.setupDetailBean = setupDetailBean;
    }
}
