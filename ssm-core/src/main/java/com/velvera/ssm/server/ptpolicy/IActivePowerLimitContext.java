package com.velvera.ssm.server.ptpolicy;

import java.util.List;
import java.util.Set;

/**
 * Registry of active power limits keyed by host key. getHostKeys and getPowerLimits reflect what
 * addPowerLimit and removePowerLimit have changed.
 */
public interface IActivePowerLimitContext {
    
    /**
     * Getter of policy-managed keys.
     * @see #addPowerLimit(String, IActivePowerLimit)
     * @see #removePowerLimit(String)
     */
    public Set<String> getHostKeys();
    
    /**
     * Getter of policies.
     * @see #addPowerLimit(String, IActivePowerLimit)
     * @see #removePowerLimit(String)
     */
    public List<IActivePowerLimit> getPowerLimits();
    
    /**
     * Add a policy.
     * @param hostKey policy key
     * @param apl IActivePowerLimit instance to be added in
     * @see #getPowerLimit(String)
     * @see #removePowerLimit(String)
     */
    public void addPowerLimit(String hostKey, IActivePowerLimit apl);
    
    /**
     * Remove all policies.
     */
    public void removeAllPowerLimits();
    
    /**
     * Remove a policy.
     * @see #getPowerLimit(String)
     * @see #addPowerLimit(String, IActivePowerLimit)
     */
    public void removePowerLimit(String hostKey);
    
    /**
     * Getter of a specific policy.
     * @see #addPowerLimit(String, IActivePowerLimit)
     * @see #removePowerLimit(String)
     * @see #getPowerLimits()
     */
    public IActivePowerLimit getPowerLimit(String hostKey);
    public String getInfo();
}
