/*
 * Reports the motherboard manufacturer taken from the first baseboard element of the default
 * system-info factory, under the name Manufacturer.
 */
package com.velvera.ssm.tmhealth.mbversionhistory.checkfunction;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.baseboard.impl.Baseboard;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Manufacturer extends GenericMBHWVersionCheckFunction {
	static Logger logger = LoggerFactory.getLogger(Manufacturer.class);

	public Manufacturer(String expectedResult) {
		super("Manufacturer", expectedResult);
	}

	@Override
    public String getResult() {
		String productOEM = null;

		try
		{
			// The result stays null when no baseboard element exists or any Exception is thrown
			// and logged. It may also be null if getManufacturer returns null.
			IElement element = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.baseboard).getFirst();
			if (null != element) {
				Baseboard board = (Baseboard) element;
				productOEM = board.getManufacturer();
			}
		}
		catch (Exception e)
		{
			logger.error("Fails to use systeminfo for getting the manufacturer of motherboard.", e);
		}

        logger.debug("getResult() returns:{}", productOEM);
        return productOEM;
    }
}
