/*
 * Holds the setup the interactor read; it stays null when no stored setup matches the id or the
 * read fails.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetup;

import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.domain.usecase.Output;

public class GetSetupOutput implements Output {

    private SetupBean setup;

    public SetupBean getSetup() {
        return setup;
    }

    public void setSetup(SetupBean setup) {
        this.setup = setup;
    }

}
