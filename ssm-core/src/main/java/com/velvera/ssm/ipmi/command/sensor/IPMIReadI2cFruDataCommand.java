/*
 * Reads raw FRU bytes from an I2C slave address through an IPMI I2C/PMBus command and parses them
 * into FRUInfo. read() runs inside an IpmiCommandInvoker session built from the inherited configs
 * and maps failures to BMCCommandRequestException. detect() instead takes an already open
 * interface and turns any failure into a logged null. Both paths share readRawData and
 * convertFruInfo, so a missing response yields null rather than an error.
 */
package com.velvera.ssm.ipmi.command.sensor;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.sensor.ReadI2cFruDataCommand;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.health.fru.FRUInfo;
import com.velvera.ssm.common.health.fru.FRU_Exception;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.SSMIPMII2CPMBusCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMIReadI2cFruDataCommand extends AbstractIPMICommand implements ReadI2cFruDataCommand {
	private static Logger logger = LoggerFactory.getLogger(IPMIReadI2cFruDataCommand.class);

	/**
	 * Returns null when the slave gives no data. IPMI runtime errors go through ExceptionConverter
	 * and parse errors are wrapped, and both carry the slave's hex address in the message.
	 */
	@Override
	public FRUInfo read(byte slave) throws BMCCommandRequestException {
		FRUInfo fruinfo = null;
		try {
			byte[] fruData = readRawData(slave);
			fruinfo = convertFruInfo(fruData, slave);
			return fruinfo;
		} catch (IPMIRuntimeException e) {
			throw ExceptionConverter.map(bmcConfig, e, getErrorMsg(slave));
		} catch (FRU_Exception e) {
			throw BMCCommandRequestException.as(bmcConfig, e, getErrorMsg(slave));
		}
	}

	/**
	 * Null data means no response and yields null with an info log; otherwise FRUInfo.fromRaw
	 * parses the bytes and may throw FRU_Exception to the caller.
	 */
	static FRUInfo convertFruInfo(byte[] fruData, byte slave) throws FRU_Exception {
		FRUInfo fruinfo = null;
		if (null != fruData) {
			fruinfo = FRUInfo.fromRaw(fruData);
			logger.info("Found slave {} FRU info: {}", ByteUtil.getHexStr(slave), fruinfo);
		} else {
			logger.info("Slave {} no response.", ByteUtil.getHexStr(slave));
		}
		return fruinfo;
	}

	/**
	 * Catches every exception, including parse failures, and returns null, so a caller probing
	 * several addresses sees null both for an absent slave and for a failed read.
	 */
	static FRUInfo detect(IPMIInterface iface, byte slave) {
		try {
			byte[] fruData = readRawData(iface, slave);
			return convertFruInfo(fruData, slave);
		} catch (Exception e) {
			logger.warn("{}", getErrorMsg(slave), e);
			return null;
		}
	}

	static byte[] readRawData(IPMIInterface iface, byte slave) {
		SSMIPMII2CPMBusCommand command = ipmiCommandCreator.createCommand(SSMIPMII2CPMBusCommand.class, iface);
		// The slave address must be set on the command before getFRUData, which performs the read.
		command.setSlaveAddrFRU(slave);
		return command.getFRUData();
	}

	private static String getErrorMsg(byte slave) {
		return StringUtil.apendStrings(new Object[] {"Get salve ", ByteUtil.getHexStr(slave), " FRU info failed."});
	}

	/**
	 * Opens a session on each call; the lambda delegates to the static overload with the session's
	 * interface.
	 */
	private byte[] readRawData(byte slave) {
		return IpmiCommandInvoker.get().withConfig(ipmiConfig)
				.withSessionHandler(sessionControllerHandler)
				.invoke(iface -> {
					return readRawData(iface, slave);
				});
	}
}
