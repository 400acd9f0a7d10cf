/*
 * Holds one host's power usage thresholds as a serializable bean. The panel binds its fields to
 * these properties by name through PropertyModel, and the IPMI wizard matches rows to hosts by
 * hostName when it builds check commands. The fields are package-private and stay null until set.
 */
package com.velvera.ssm.server.web.wizard.service.ipmi;

import java.io.Serializable;

public class PowerUsageObj implements Serializable
{
    private static final long serialVersionUID = 1L;

    String hostName;
    Integer powerUsageWarning;
    Integer powerUsageCritical;
    Integer powerUsageMaximum;

    public String getHostName()
    {
        return (hostName);
    }

    public void setHostName(final String aHostName)
    {
        hostName = aHostName;
    }

    public Integer getPowerUsageWarning()
    {
        return (powerUsageWarning);
    }

    public void setPowerUsageWarning(final Integer aPowerUsageWarning)
    {
        powerUsageWarning = aPowerUsageWarning;
    }

    public Integer getPowerUsageCritical()
    {
        return (powerUsageCritical);
    }

    public void setPowerUsageCritical(final Integer aPowerUsageCritical)
    {
        powerUsageCritical = aPowerUsageCritical;
    }

    public Integer getPowerUsageMaximum()
    {
        return (powerUsageMaximum);
    }

    public void setPowerUsageMaximum(final Integer aPowerUsageMaximum)
    {
        powerUsageMaximum = aPowerUsageMaximum;
    }
}
