/*
 * Host form of the monitor item, adding a PT policy change flag, the PT connector and several
 * power readings; these are boxed Double, so each may be null.
 */
package com.velvera.ssm.server.monitor;

import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.server.ptpolicy.enums.PTConnectorEnum;

public interface IHostItem extends IMonitorItem {

    /**
     * Covariant override, so host code gets an IHostObject without casting.
     */
    @Override
    public IHostObject getObject();

    public void setScheduledPTPolicyChanged(boolean changed);

    public boolean isScheduledPTPolicyChanged();

    public void setPTConnectorEnum(PTConnectorEnum connectorEnum);

    public PTConnectorEnum getPTConnectorEnum();

    public void setCurrentPowerUsage(Double powerUsage);

    public Double getCurrentPowerUsage();

    public void setPreviousPowerUsage(Double powerUsage);

    public Double getPreviousPowerUsage();

    public void setPreForcastPowerUsage(Double powerUsage);

    public Double getPreForcastPowerUsage();

    public Double getCurrentOrPreviousOrDeratedAcPower();

}
