/*
 * Formats a host's log prefix: "[name] " when there is no IPMI address, otherwise "[name_address]
 * ", e.g. node1 with address bmc-a gives "[node1_bmc-a] ", trailing space included.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.model.server.IHostObject;

import org.apache.logging.log4j.util.Strings;

class MDCHostIDConverter {
    public static final String MDC_HOST_ID = "hostId";

    private MDCHostIDConverter() {

    }

    public static String convert(IHostObject hostObject) {
        String bmcAddr = hostObject.getIpmiAddress();
        String hostName = hostObject.getHostName();

        String hostid = "";
        if (Strings.isEmpty(bmcAddr)) {
            hostid = "[" + hostName + "] ";
        } else {
            hostid = "[" + hostName + "_" + bmcAddr + "] ";
        }
        return hostid;
    }
}
