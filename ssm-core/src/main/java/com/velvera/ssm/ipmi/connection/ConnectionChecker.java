/*
 * Decides whether a BMC answers by requesting its system GUID. For type 2 it asks over a new local
 * KcsChannel; otherwise it asks by IP with the config's timeout and the detection retry count.
 * isAlive treats an empty hex result or an unknown host as not alive. Other failures are rethrown
 * for network types, but for KCS they are logged and reported as not alive. A single shared
 * instance is returned by get().
 */
package com.velvera.ssm.ipmi.connection;

import com.google.common.base.Throwables;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ssm.bmc.CoreConfig;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.ipmi.channel.KcsChannel;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionChecker {
	private static Logger logger = LoggerFactory.getLogger(ConnectionChecker.class);
	/**
	 * Created eagerly at class load; get() always returns this object.
	 */
	private static ConnectionChecker instance = new ConnectionChecker();

	public static ConnectionChecker get() {
		return instance;
	}

	public boolean isAlive(IPMIInterfaceConfig aConfig) {
		boolean b = true;

		try {
			byte[] guid = getGUID(aConfig);

			String result = ByteUtility.bytesToHex(guid);
			if (result.length() == 0) {
				b = false;
			}
		} catch (Throwable e) {
			// Checking the root cause means an UnknownHostException wrapped in other exceptions
			// still gives false instead of being thrown.
			if (Throwables.getRootCause(e) instanceof UnknownHostException) {
				return false;
			}

			// Type 2 is the local KCS channel; other types rethrow the failure.
			if (2 != aConfig.getType()) {
				// For network types, failures other than unknown host reach the caller as runtime
				// exceptions, not as false.
				throw Errors.asRuntime(e);
			}

			b = false;
			logger.warn("{}Check ipmi failed: {}", LoggerUtil.getLogPrefix(aConfig), e.getMessage());
		}

		return b;
	}

	public byte[] getGUID(IPMIInterfaceConfig aConfig) {
		byte[] guid = null;
		if (2 == aConfig.getType()) {
			// The KCS path initializes a new channel on every call.
			IPMIInterface kcs = new KcsChannel();
			kcs.initialize(aConfig);

			IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(kcs);
			guid = ipmiMessagingCommand.getSystemGUID();
		} else {
			guid = IPMIMessagingCommand.getSystemGUIDByIP(aConfig.getIp(), aConfig.getTimeout(),
					CoreConfig.getRetryCountForIpmiDetection());
		}

		return guid;
	}
}
