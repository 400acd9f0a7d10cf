package com.velvera.ssm.plugin.snmp;

import com.velvera.ssm.plugin.IPluginState;

/**
 * The snmp result working interface to check data and report the counts.
 *
 */
interface ISnmpResultProvider {
    /**
     * Checks the data and returns the overall plugin state; the remaining methods report the
     * message and the counts.
     */
    IPluginState checkResult();
    String getResultMessage();
    int getCheckedNum();
    int getOkNum();
    int getFailNum();
}
