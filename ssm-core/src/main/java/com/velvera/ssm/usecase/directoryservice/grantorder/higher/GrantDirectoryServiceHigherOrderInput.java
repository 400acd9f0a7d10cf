package com.velvera.ssm.usecase.directoryservice.grantorder.higher;

import com.velvera.ssm.domain.usecase.Input;

/**
 * The name of the directory service configuration to move one place up in the lookup order.
 */
public class GrantDirectoryServiceHigherOrderInput implements Input {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
