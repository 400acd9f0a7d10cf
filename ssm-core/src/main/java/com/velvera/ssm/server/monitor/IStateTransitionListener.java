/*
 * Joins the host and service change callbacks with optional DAO access in one listener type.
 */
package com.velvera.ssm.server.monitor;

public interface IStateTransitionListener extends IMonitorItemStateTransitionListener, IDaoAware {
}
