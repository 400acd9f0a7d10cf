/*
 * Supplies ECC error lines as log text by running a native checker at a fixed relative path. The
 * constructor checks once whether that file exists and marks it executable. getLogs then runs it
 * with "-check", upper-cases its output and turns each line lacking the no-error text into a
 * comma-separated entry through parseContent. A key/value map holds data for callers.
 */
package com.velvera.ssm.agent.plugin.bioslog;

import com.velvera.ssm.common.bioslog.LogErrorTypeEnum;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class H8DM8EccDS implements ILogDataSource
{
	private static Logger logger = LoggerFactory.getLogger(H8DM8EccDS.class);

	/**
	 * Written in upper case because it is compared against upper-cased checker output.
	 */
	private static String NOError = "NO ECC ERROR";
	
	private boolean mHasECCReader = false;
	private String mECCReader = "./libs/native/chkecc";
	private Map<String, Object> mData = new HashMap<String, Object>();
	
	public H8DM8EccDS()
	{
		// Checked only here; if the file appears later, getLogs keeps returning an empty string.
		mHasECCReader = prepareFiles();
	}


    /**
     * Runs the ECC checker and returns one parsed log line per reported ECC error.
     */
	@Override
	public String getLogs()
	{
		String logs = "";
		if(!mHasECCReader){
			return logs;
		}
		
		StringBuilder sb = new StringBuilder();
		IPluginState state;
		try
		{
			state = PluginInvocater.execute(mECCReader + " -check", 10);
			// A non-OK exit or an execution exception yields an empty result.
			if(ExitCodeEnum.OK == state.getExitCode())
			{
				String content = state.getSummary().toUpperCase();
				for (String s : content.split("\n"))
				{
					if (!s.contains(NOError))
					{
						String newLog = parseContent(s);
						sb.append(newLog);
						logger.info("Get ECC Error: {}", newLog);
					}
				}
			}
		}
		catch (PluginExecutionException e)
		{
			logger.error("Failed to execute ECC checker: {}", mECCReader, e);
		}
		return sb.toString();
	}
	
	private boolean prepareFiles(){
		if(FileUtil.isExist(mECCReader)){
			new File(mECCReader).setExecutable(true);
			return true;
		}
		return false;
	}

	@Override
	public Object getData(String key)
	{
		return mData.get(key);
	}

	@Override
	public void setData(String key, Object obj)
	{
		mData.put(key, obj);
	}
	
	public String parseContent(String content){
        StringBuilder sb = new StringBuilder();
        String[] logs = content.split("\n");
        String deviceLocator = "";
        String dateTime = "";
        String cpuIndex = "";
        JSONObject json = new JSONObject();
        json.put("BankLocator", "NA");
        for(String s:logs) {
        	// The timestamp is the time of this read, not one from the checker output, with its
        	// space replaced by a comma.
        	sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS").format(new Date()).replace(" ", ","));
	        // Text from the first # onward is dropped before matching.
	        if (-1 != s.indexOf("#")) {
	            s = s.substring(0, s.indexOf("#"));
	        }
	        if (-1 != s.indexOf(LogErrorTypeEnum.SINGLE_BIT_ECC.getFullName())) {
	            dateTime = LogErrorTypeEnum.SINGLE_BIT_ECC.getFullName();
	            sb.append(",").append(dateTime);
	            // The locator is the text inside the last parentheses, e.g. "(X1)" gives "X1".
	            deviceLocator = s.substring(s.lastIndexOf("(") + 1, s.lastIndexOf(")"));
	            json.put("DeviceLocator", deviceLocator);
	        } else if (-1 != s.indexOf(LogErrorTypeEnum.MULTI_BIT_ECC.getFullName())) {
	            dateTime = LogErrorTypeEnum.MULTI_BIT_ECC.getFullName();
	            sb.append(",").append(dateTime);
	            // Everything after ", CPU" becomes the index, e.g. "..., CPU2" gives "2".
	            cpuIndex = s.substring(s.indexOf(", CPU") + 5);
	            json.put("CpuIndex", cpuIndex);
	            json.put("DeviceLocator", "NA");
	        }
        }
        // Each entry ends in ",NA@" plus JSON with BankLocator NA and whichever locator or CPU
        // fields were found.
        sb.append(",").append("NA@").append(json.toJSONString()).append("\n");
        return sb.toString();
    }
}
