/*
 * Result holder for the all-setups listing; the interactor sets an empty list when there are no
 * setups and leaves it unset when it fails.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails;

import com.velvera.ssm.callhome.dao.vo.SetupDetailBean;
import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

public class GetSetupDetailsOutput implements Output {

    private List<SetupDetailBean> setupDetailList;

    public List<SetupDetailBean> getSetupDetailList() {
        return setupDetailList;
    }

    public void setSetupDetailList(List<SetupDetailBean> setupDetailList) {
        this.setupDetailList = setupDetailList;
    }
    
}
