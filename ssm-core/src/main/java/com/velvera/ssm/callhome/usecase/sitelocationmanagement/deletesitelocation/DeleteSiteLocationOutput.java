/*
 * Empty output for the delete use case. It is a single shared instance, since deletion returns no
 * data.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation;

import com.velvera.ssm.domain.usecase.Output;

public class DeleteSiteLocationOutput implements Output {
    public static final DeleteSiteLocationOutput NO_OUTPUT = new DeleteSiteLocationOutput();

    private DeleteSiteLocationOutput() {
    }
}
