/*
 * Returns the integer ID of the saved or updated user; an ID that was never set reads as 0.
 */
package com.velvera.ssm.usecase.usermanagement.saveorupdateuser;

import com.velvera.ssm.domain.usecase.Output;

public class SaveOrUpdateUserOutput implements Output {

    private static final long serialVersionUID = 1L;

    private int userId;

    /**
     * Get the user id.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int id) {
        this.userId = id;
    }
}
