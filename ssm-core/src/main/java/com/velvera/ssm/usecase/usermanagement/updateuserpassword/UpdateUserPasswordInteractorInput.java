package com.velvera.ssm.usecase.usermanagement.updateuserpassword;

import com.velvera.ssm.domain.usecase.Input;

/**
 * The user (id as text) whose password to set, and the new password; the password is not serialized.
 */
public class UpdateUserPasswordInteractorInput implements Input {

    private static final long serialVersionUID = 1L;

    private String userID;
    private transient String password;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
