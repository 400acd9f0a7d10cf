package com.velvera.ssm.server.ptpolicy;

import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.dao.IDao;
import com.velvera.ssm.server.monitor.IMonitorItemContext;

/**
 * Interface of SSM server policy worker.
 * <li> Sets policy control for different requirements.
 * <li> Defines execution policy control methods and recipe
 * <li> Defines managing interface: </li>
 *   <li>   {@link #withServerModelContextAdapter(ServerModelContextAdapter)} </li>
 *   <li>   {@link #withDao(IDao)} </li>
 *   <li>   {@link #withPolicyControl(IPolicyControl)} </li>
 */
public interface IPolicyWorker extends Runnable {
    /**
     * Binders return the worker so setup can be chained. Since this extends Runnable, a configured
     * worker can be handed to an executor.
     */
    public IPolicyWorker withServerModelContextAdapter(
            ServerModelContextAdapter serverModelContextAdapter);

    public IPolicyWorker withMonitorItemContext(IMonitorItemContext monitorItemContext);

    public IPolicyWorker withActivePowerLimitContext(
            IActivePowerLimitContext activePowerLimitContext);
    public IPolicyWorker withDao(IDao dao);
    public IPolicyWorker withPolicyControl(IPolicyControl pc);

    public IPluginState executePolicyControl();
}
