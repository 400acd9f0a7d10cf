package com.velvera.ssm.usecase.usermanagement.getuser;

import com.velvera.ssm.domain.usecase.Input;

/**
 * The id of the user to read, as text; the interactor parses it.
 */
public class GetUserInput implements Input {

    private static final long serialVersionUID = 1L;

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
