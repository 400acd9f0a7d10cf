/*
 * Chooses a BMC protocol for a host by reading its use values from the server model through
 * HostTypeUtil and handing them, as a set, to CheckProtocolUtil.
 */
package com.velvera.ssm.server.web.util;

import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.utils.HostTypeUtil;

import java.util.Set;
import java.util.stream.Collectors;

public class CheckHostTypeUtil {
    public static BmcProtocol getBmcProtocol(ServerModelContextAdapter serverModelContext, String hostName) {
        Set<String> use = HostTypeUtil.getUse(serverModelContext, hostName).collect(Collectors.toSet());
        return CheckProtocolUtil.getBmcProtocol(use);
    }
}
