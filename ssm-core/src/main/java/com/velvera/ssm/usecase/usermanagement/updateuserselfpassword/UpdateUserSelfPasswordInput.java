package com.velvera.ssm.usecase.usermanagement.updateuserselfpassword;

import com.velvera.ssm.domain.usecase.Input;

/**
 * The new password of the signed-in user; it is not serialized.
 */
public class UpdateUserSelfPasswordInput implements Input {

    private static final long serialVersionUID = 1L;

    private transient String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
