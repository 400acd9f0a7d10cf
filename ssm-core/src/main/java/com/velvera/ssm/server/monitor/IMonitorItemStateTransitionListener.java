package com.velvera.ssm.server.monitor;

/**
 * There are two overloads for host items and service items. Java picks one at compile time from
 * the static type of the item argument.
 */
public interface IMonitorItemStateTransitionListener {

    /**
     * Called when a host item changes state.
     *
     * @param hostItem MonitorItem, include old state and new state
     * @param stateTrans StateTransition, include old state and new state
     */
    public void change(IHostItem hostItem, StateTransitionEnum stateTrans);

    /**
     * Called when a service item changes state.
     *
     * @param serviceItem MonitorItem, include old state and new state
     * @param stateTrans StateTransition, include old state and new state
     */
    public void change(IServiceItem serviceItem, StateTransitionEnum stateTrans);

}
