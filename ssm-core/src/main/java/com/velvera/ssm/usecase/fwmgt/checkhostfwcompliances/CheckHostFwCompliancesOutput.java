/*
 * Empty use-case output; execute writes nothing to it, because results reach listeners through the
 * posted event. NO_OUTPUT is a shared instance.
 */
package com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances;

import com.velvera.ssm.domain.usecase.Output;

public class CheckHostFwCompliancesOutput implements Output {
    private static final long serialVersionUID = 1L;

    public static final CheckHostFwCompliancesOutput NO_OUTPUT = new CheckHostFwCompliancesOutput();
}
