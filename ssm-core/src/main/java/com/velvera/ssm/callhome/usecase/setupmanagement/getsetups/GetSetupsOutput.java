/*
 * Mutable result holder that the interactor fills with setup beans; setups stays null until
 * setSetups is called.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetups;

import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

public class GetSetupsOutput
    implements Output
{
    private List<SetupBean> setups;

    public List<SetupBean> getSetups()
    {
        return setups;
    }

    public void setSetups(List<SetupBean> setups)
    {
        this.setups = setups;
    }
}
