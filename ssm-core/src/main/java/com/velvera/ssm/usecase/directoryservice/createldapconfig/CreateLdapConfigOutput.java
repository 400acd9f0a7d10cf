package com.velvera.ssm.usecase.directoryservice.createldapconfig;

import com.velvera.ssm.domain.usecase.Output;

/**
 * Carries the name of the configuration as stored, which callers use to build its URL.
 */
public class CreateLdapConfigOutput implements Output {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
