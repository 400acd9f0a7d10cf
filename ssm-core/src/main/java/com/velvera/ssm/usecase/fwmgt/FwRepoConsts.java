/*
 * Holds the Address field name and the message key reported after the default repository is
 * updated.
 */
package com.velvera.ssm.usecase.fwmgt;

public class FwRepoConsts {
    private FwRepoConsts() {
        // NOP
    }

    public static final String ADDRESS = "Address";
    public static final String UPDATE_DEFAULT_REPO_SUCCESS = "FwRepositoriesController.update.success";
}
