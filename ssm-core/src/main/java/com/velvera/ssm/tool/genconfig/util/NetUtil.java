/*
 * Resolves a host name through InetAddress.getByName, logging the failure and returning null when
 * it throws UnknownHostException.
 */
package com.velvera.ssm.tool.genconfig.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetUtil {
    private static Logger logger = LoggerFactory.getLogger(NetUtil.class);

    public static InetAddress checkIPviaDNS(String aHostName) {
        try {
            return InetAddress.getByName(aHostName);
        } catch (UnknownHostException e) {
            logger.warn("Fetch IP address error.", e);
        }
        return null;
    }
}
