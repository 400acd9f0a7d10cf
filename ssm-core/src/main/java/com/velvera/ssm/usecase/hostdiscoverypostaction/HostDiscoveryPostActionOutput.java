/*
 * Output holder for a post action with a single result collector, which stays null until an
 * implementation calls setResultCollector, as CreateCMMHostGroupAction does.
 */
package com.velvera.ssm.usecase.hostdiscoverypostaction;

import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.domain.usecase.Output;

public class HostDiscoveryPostActionOutput implements Output {

    private static final long serialVersionUID = 1L;

    private IExecResultCollector resultCollector;

    public IExecResultCollector getResultCollector() {
        return resultCollector;
    }

    public void setResultCollector(IExecResultCollector resultCollector) {
        this.resultCollector = resultCollector;
    }

}
