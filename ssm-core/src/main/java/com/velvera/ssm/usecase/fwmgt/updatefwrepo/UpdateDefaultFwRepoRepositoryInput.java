package com.velvera.ssm.usecase.fwmgt.updatefwrepo;

import com.velvera.ssm.domain.usecase.Input;

/**
 * The new address of the default firmware repository; the interactor checks it.
 */
public class UpdateDefaultFwRepoRepositoryInput implements Input {

    private static final long serialVersionUID = 1L;

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
