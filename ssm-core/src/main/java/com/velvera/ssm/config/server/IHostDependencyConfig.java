/*
 * Contract for a dependency between a dependent host and the host it relies on, each with an
 * optional host group name. It also holds an optional inheritance flag, execution and notification
 * failure criteria, and a dependency period. Every accessor carries a Necessity mark. The
 * inheritance flag is the only Boolean; every other value is a String. clone is narrowed to return
 * IHostDependencyConfig.
 */
package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

public interface IHostDependencyConfig extends IRootConfig {
    @Necessity(Necessity.Level.Mandatory)
    public String getDependentHostName();

    @Necessity(Necessity.Level.Mandatory)
    public void setDependentHostName(String aValue);

    @Necessity(Necessity.Level.Optional)
    public String getDependentHostgroupName();

    @Necessity(Necessity.Level.Optional)
    public void setDependentHostgroupName(String aValue);

    @Necessity(Necessity.Level.Mandatory)
    public String getHostName();

    @Necessity(Necessity.Level.Mandatory)
    public void setHostName(String aValue);

    @Necessity(Necessity.Level.Optional)
    public String getHostgroupName();

    @Necessity(Necessity.Level.Optional)
    public void setHostgroupName(String aValue);

    /**
     * Boolean rather than boolean, so the flag can be null when unset.
     */
    @Necessity(Necessity.Level.Optional)
    public Boolean getInheritsParent();

    @Necessity(Necessity.Level.Optional)
    public void setInheritsParent(Boolean aValue);

    /**
     * The two failure criteria are separate optional Strings, so execution and notification can be
     * configured independently.
     */
    @Necessity(Necessity.Level.Optional)
    public String getExecutionFailureCriteria();

    @Necessity(Necessity.Level.Optional)
    public void setExecutionFailureCriteria(String aValue);

    @Necessity(Necessity.Level.Optional)
    public String getNotificationFailureCriteria();

    @Necessity(Necessity.Level.Optional)
    public void setNotificationFailureCriteria(String aValue);

    @Necessity(Necessity.Level.Optional)
    public String getDependencyPeriod();

    @Necessity(Necessity.Level.Optional)
    public void setDependencyPeriod(String aValue);

    @Override
    public IHostDependencyConfig clone();
}
