/*
 * No-op implementation of both change callbacks, so a subclass overrides only the host or service
 * case it needs.
 */
package com.velvera.ssm.server.monitor;

public class MonitorItemStateListenerAdapter implements IMonitorItemStateTransitionListener {

    @Override
    public void change(IHostItem hostItem, StateTransitionEnum stateTrans) {
    }

    @Override
    public void change(IServiceItem serviceItem, StateTransitionEnum stateTrans) {
    }
}
