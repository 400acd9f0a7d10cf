/*
 * Reports the motherboard version taken from the first baseboard element of the default
 * system-info factory, under the name Version.
 */
package com.velvera.ssm.tmhealth.mbversionhistory.checkfunction;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.baseboard.impl.Baseboard;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Version extends GenericMBHWVersionCheckFunction {
	static Logger logger = LoggerFactory.getLogger(Version.class);


	private static final String VERSION = "Version";
	public Version(String expectedResult) {
		super(VERSION, expectedResult);
	}

	@Override
    public String getResult() {
		// Starts as "" so that a missing element or a caught, logged Exception gives an empty
		// string rather than null.
		String result = "";
		IElement element = null;

		try
		{
			element = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.baseboard).getFirst();
			if (null != element) {
				Baseboard board = (Baseboard) element;
				result = board.getVersion();
			}
		}
		catch (Exception e)
		{
			logger.error("Fails to use systeminfo for getting the version of motherboard.", e);
		}

        return result;
    }
}
