package com.velvera.ssm.server.ptpolicy;

import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.server.monitor.IMonitorItemContext;

import java.util.List;

/**
 * Interface for group policy calculation.
 *
 */
public interface IGroupPolicyCalculator {
    
    /**
     * Binder of monitor item context.
     */
    public IGroupPolicyCalculator withMonitorItemContext(IMonitorItemContext monitorItemContext);
    
    /**
     * Binder of policy item context.
     */
    public IGroupPolicyCalculator withPolicyItemContext(IActivePowerLimitContext pcm);

    /**
     * Calculate group policy on bottom tree
     * @param g group
     * @return List of policy
     */
    @Deprecated
    public List<IPolicyControl> calc(IPTPolicyObject g, IExecResultCollector erc);

   /**
     * Calculate group policy on query tree
     * @param g List of group
     * @return List of policy
     */
    public List<IPolicyControl> calc(List<IPTPolicyObject> g, IExecResultCollector erc);
}
