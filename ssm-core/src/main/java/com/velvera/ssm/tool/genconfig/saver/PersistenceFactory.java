/*
 * Creates the saver whose class name the discovery configuration gives, through reflection, so any
 * saver with a public constructor taking DiscoveryConfiguration and ConfigGenOption can be chosen
 * by configuration.
 */
package com.velvera.ssm.tool.genconfig.saver;

import com.velvera.ssm.tool.genconfig.ConfigGenOption;
import com.velvera.ssm.tool.genconfig.DiscoveryConfiguration;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class PersistenceFactory {
	public static IDiscoveryResultSaver getDiscoveryResultSaver(DiscoveryConfiguration aDiscConf, ConfigGenOption aGenCfgOption)
			throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException,
			IllegalAccessException, InvocationTargetException {
		Class<?> c = Class.forName(aDiscConf.getDiscoveryResultSaver());
		Class<?>[] params ={DiscoveryConfiguration.class, ConfigGenOption.class}; 
		// Only a public constructor with exactly these parameter types is found, otherwise
		// NoSuchMethodException is thrown.
		Constructor<?> constructor = c.getConstructor(params);
		Object[] paramObjs = {aDiscConf, aGenCfgOption};
		Object obj = constructor.newInstance(paramObjs);
		return (IDiscoveryResultSaver) obj;
	}
}
