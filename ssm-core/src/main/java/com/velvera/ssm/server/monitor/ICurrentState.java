/*
 * Contract for one monitor state: plugin results come in through handle and getNextState, and each
 * state holds output text, perf data, summary, last-check time and its owning item.
 */
package com.velvera.ssm.server.monitor;

import com.velvera.ssm.common.enums.StateTypeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.util.Date;

public interface ICurrentState extends Cloneable {

    /**
     * Handle PluginState
     *
     * @param pluginState The State return from Plugin.
     **/
    public void handle(IPluginState pluginState);

    public void getNextState(IPluginState pluginState);

    public void init(IMonitorItem monitorItem);

    public IMonitorItem getMonitorItem();

    public void setStateInfo(String info);

    public String getStateInfo();

    public void setLastCheck(Date date);

    public Date getLastCheck();

    public int getStateCode();

    public StateTypeEnum getStateType();

    /**
     * Redeclared public with a covariant return so callers can copy a state without a cast, since
     * Cloneable alone declares no method.
     */
    public ICurrentState clone();

    public void setPerfData(String perfData);

    public String getPerfData();

    public void setStateSummary(String summary);

    public String getStateSummary();
}
