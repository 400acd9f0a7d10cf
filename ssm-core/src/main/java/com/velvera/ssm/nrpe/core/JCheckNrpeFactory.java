/*
 * Sends one SSM request packet over key-based TLS and turns the reply into an IPluginState. The
 * message is converted to ISO-8859-1 on the way out and back to UTF-8 on the way in. The class is
 * static-only; the private constructor prevents instances.
 */
package com.velvera.ssm.nrpe.core;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.protocol.nrpe.INrpePlusPacket;
import com.velvera.ssm.protocol.nrpe.JNrpeConstants;
import com.velvera.ssm.protocol.nrpe.NrpePacketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JCheckNrpeFactory {
	private static Logger logger = LoggerFactory.getLogger(JCheckNrpeFactory.class);
	
	private JCheckNrpeFactory(){}
	
	/**
	 * A port or timeout of -1 selects the type-3 default port or the default timeout; a null or
	 * empty message becomes "_NRPE_CHECK". Any exception, including a connection failure, is
	 * returned as a CRITICAL state with the exception text instead of being thrown.
	 */
	public static IPluginState sendSSMPacketViaType3(String aSSMHostName,Integer aPort,Integer aTimeout,String aMessage){
		IPluginState state = null;

		if(null == aMessage || aMessage.equals("")){
			aMessage = "_NRPE_CHECK";
		}
		aMessage = Converter.utf8ToISO8859_1(aMessage.toString());
		INrpePlusPacket packet = NrpePacketFactory.createRequestPacketVSSM(aMessage);

		try
		{
			JCheckNrpe checkNrpe= new JCheckNrpe(aSSMHostName,
					-1 == aPort.intValue()?JNrpeConstants.DEFAULT_NRPE_TYPE3_PORT:aPort.intValue(),
					-1 == aTimeout.intValue()?JNrpeConstants.DEFAULT_TIMEOUT_SECONDS:aTimeout.intValue(),
					true,true);//Enable SSL with key
			INrpePlusPacket res = checkNrpe.sendRequestPacket(packet);
			state = new PluginStateImpl(ExitCodeEnum.valueOf(res.getResultCode()), Converter.iso8859_1ToUTF8(res.getMessage()));
		}catch(Exception e){
			logger.error("", e);
			state = new PluginStateImpl(ExitCodeEnum.CRITICAL,e.toString());
		}

		return state;
	}
}
