package com.velvera.ssm.usecase.directoryservice.deleteconfig;

import com.velvera.ssm.domain.usecase.Input;

/**
 * The name of the directory service configuration to delete.
 */
public class DeleteDirectoryServiceConfigInput implements Input {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
