/*
 * Finds the motherboard model in two stages. First it runs dmidecode for type 2 through /bin/sh
 * and takes the first non-empty Product Name value. If that gives null or an empty string, it
 * reads the model from the first baseboard element of the default system-info factory. Plugin or
 * system-info failures are logged rather than thrown.
 */
package com.velvera.ssm.tmhealth.mbversionhistory.checkfunction;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.baseboard.impl.Baseboard;

import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MBModel extends GenericMBHWVersionCheckFunction {
	static final Logger logger = LoggerFactory.getLogger(MBModel.class);


	public MBModel(String expectedResult) {
		super("MBModel", expectedResult);
	}
/*
*Phase 1: Get Product Name from DMI data
*Phase 2: if Phase 1 get empty, get the model from the baseboard system info
**/
	@Override
    public String getResult(){
		String msg = getMBModelByDMI();
		if (null == msg || msg.equals("")) {
			msg = getMBModelBySysInfo();
		}

        logger.debug("getResult() returns:{}", msg);
        return msg;
    }

	private static String getMBModelBySysInfo() {
		String productName = "";
		try
		{
			// If no baseboard element is reported, the empty string stays. A failed lookup or cast
			// is caught as Throwable and logged, and the result is also empty.
			IElement element = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.baseboard).getFirst();
			if (null != element) {
				Baseboard board = (Baseboard) element;
				productName = board.getModel();
			}
		}
		catch (Throwable e)
		{
			logger.error("Fails to use systeminfo for getting the model name of motherboard.", e);
		}
		return productName;
	}

	private static String getMBModelByDMI() {
		String[] cliArray = { "/bin/sh", "-c", "dmidecode -t 2" };
		String productName = "";

		String tempstr = "";
		try
		{
			IPluginState state = PluginInvocater.execute(cliArray);
			// Output is used only on an OK exit code. Otherwise tempstr stays empty,
			// getProductName returns "", and getResult falls back to system info.
			if (state.getExitCode() == ExitCodeEnum.OK) {
				tempstr = state.getSummary().trim();
			}
			productName = getProductName(tempstr);
		}
		catch (PluginExecutionException e)
		{
			logger.error("Fails to use systeminfo for getting the model name of motherboard.", e);
		}
		return productName;
	}

	/**
	 * Scans the text line by line and returns the value of the first Product Name line that is
	 * non-empty after trimming, or "" if none exists.
	 */
	public static String getProductName(String tempstr) {
		String productName = "";
		StringTokenizer st = new StringTokenizer(tempstr, "\n");
		String line = "";
		while (st.hasMoreTokens())
		{
			line = st.nextToken();
			if (line.indexOf("Product Name") != -1) {
				// Takes the text after the first colon, so "\tProduct Name: X1 " gives "X1". With
				// no colon, indexOf is -1 and the whole trimmed line is returned.
				productName = line.substring(line.indexOf(":") + 1).trim();
			}
			// A Product Name line with nothing after its colon leaves productName empty, so
			// scanning continues to later lines.
			if (!productName.equals("")) {
				break;
			}
		}
		return productName;
	}
}
