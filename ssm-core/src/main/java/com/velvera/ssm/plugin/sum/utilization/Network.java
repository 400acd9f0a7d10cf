/*
 * Reads the per-NIC load records held by the BMC and renders one indented block per device, or
 * writes one record given on the command line. Each record is a colon-separated device name,
 * utilization and status. Set passes the second command token to IpmiUtil as it is.
 */
package com.velvera.ssm.plugin.sum.utilization;

import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Network extends Base implements IUtilization {

    public Network(String aIP, String aId, String aPwd, String[] aCmdArray) {
        super(aIP, aId, aPwd, aCmdArray);
    }

    @Override
    public IPluginState preCheckForGet() throws RuntimeException {
        return super.checkForGet();
    }

    @Override
    public IPluginState preCheckForSet() throws RuntimeException {
        if (getCmdArray().length < 2) {
            throw new RuntimeException("Missing arguments. Network loading info must be provided.");
        }
        return new PluginStateImpl(ExitCodeEnum.OK, "");
    }

    @Override
    public IPluginState get() throws RuntimeException {
        List<String> list = IpmiUtil.getNetworkLoadingStrList(getIP(), getId(), getPwd());
        StringBuffer sb = new StringBuffer();
        String[] strArray = list.toArray(new String[0]);
        // The index i counts every list entry, including skipped empty ones, so NIC numbers follow
        // list position and may have gaps.
        for (int i = 0; i < strArray.length; i++) {
            if (!StringUtils.isEmpty(strArray[i])) {
                // Expects device:utilization:status, so "eth0:3:up;" yields name eth0, utilization
                // 3 and, after trimLastStr, status up. An entry with fewer than three fields
                // throws ArrayIndexOutOfBoundsException.
                String[] networkArray = strArray[i].split(":");
                sb.append("[" + "NIC(" + i + ")" + "]").append("\n")
                        .append(eightpaces).append("Device Name: ").append(networkArray[0]).append("\n")
                        .append(eightpaces).append("Utilization: ").append(networkArray[1]).append(" %").append
                        ("\n")
                        .append(eightpaces).append("Status: ").append(trimLastStr(networkArray[2])).append("\n");
            }
        }
        return new PluginStateImpl(ExitCodeEnum.OK, sb.toString());
    }

    @Override
    public IPluginState set() throws RuntimeException {
        IpmiUtil.setNetworkLoading(getIP(), getId(), getPwd(), getCmdArray()[1]);
        return new PluginStateImpl(ExitCodeEnum.OK, "Run " + getCmdArray()[0] + " command completely.");
    }
}
