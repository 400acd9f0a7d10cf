package com.velvera.ssm.plugin.sum.utilization;

import com.velvera.ssm.plugin.IPluginState;

/**
 * Implementations are built by reflection in UtilizationMain and must declare a constructor taking
 * (String, String, String, String[]). Get commands run preCheckForGet then get; Set commands run
 * both pre-checks then set.
 */
public interface IUtilization {
    /**
     * Get command pre-check.
     *
     * @return Plugin state, such as ExitCodeEnum.CRITICAL or ExitCodeEnum.OK.
     * @throws java.lang.RuntimeException If any error happen.
     */
    public IPluginState preCheckForGet() throws RuntimeException;

    /**
     * Get command.
     *
     * @return Plugin state, such as ExitCodeEnum.CRITICAL or ExitCodeEnum.OK.
     * @throws java.lang.RuntimeException If any error happen.
     */
    public IPluginState get() throws RuntimeException;

    /**
     * Set command pre-check.
     *
     * @return Plugin state, such as ExitCodeEnum.CRITICAL or ExitCodeEnum.OK.
     * @throws java.lang.RuntimeException If any error happen.
     */
    public IPluginState preCheckForSet() throws RuntimeException;

    /**
     * Set command.
     *
     * @return Plugin state, such as ExitCodeEnum.CRITICAL or ExitCodeEnum.OK.
     * @throws java.lang.RuntimeException If any error happen.
     */
    public IPluginState set() throws RuntimeException;
}
