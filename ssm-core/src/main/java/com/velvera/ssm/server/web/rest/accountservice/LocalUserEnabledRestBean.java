/*
 * JSON bean with one nullable LocalUser flag; with no NON_NULL setting, a null value is written as
 * JSON null.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LocalUserEnabledRestBean {
    @JsonProperty(value = "LocalUser")
    private Boolean localUser;

    public Boolean getLocalUser() {
        return localUser;
    }

    public void setLocalUser(Boolean localUser) {
        this.localUser = localUser;
    }

}
