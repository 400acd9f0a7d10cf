/*
 * Runs the native chkecc reader with "-check" and turns each reported ECC error line into one
 * comma-separated record with a trailing JSON part. The constructor checks once whether the reader
 * file exists and marks it executable. getLogs returns an empty string when the reader is absent,
 * the exit code is not OK, or execution throws. getData and setData only read and write a private
 * key-value map.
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
import java.util.Locale;
import java.util.Map;

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads ECC error logs through the native chkecc tool.
 */
public class H8DM8EccDS implements ILogDataSource {
    private static Logger logger =  LoggerFactory.getLogger(H8DM8EccDS.class);
    private static String NOError = "NO ECC ERROR";
    private boolean mHasECCReader = false;
    private String mECCReader = "./libs/native/chkecc";
    private Map<String,Object> mData = new HashMap<String, Object>();
    
    public H8DM8EccDS() {
        // The reader path is relative, so this probe and later runs depend on the process working
        // directory.
        mHasECCReader = prepareFiles();
    }
    @Override
    public String getLogs() {
        String content = "";
        if(!mHasECCReader) return content;
        StringBuilder sb = new StringBuilder();
        try {
            IPluginState status = PluginInvocater.execute(mECCReader + " -check", 10);
            if (ExitCodeEnum.OK == status.getExitCode()) {
                // The summary is upper-cased with a fixed locale, so NOError and the error type
                // names are matched against upper-case text.
                String[] lines = status.getSummary().toUpperCase(Locale.ENGLISH).split("\n");
                for (String line : lines) {
                    if (line.contains(NOError)) continue;
                    // Each output line goes in alone, so parseContent sees one line and returns
                    // one record; content keeps only the last record.
                    content = parseContent( line );
                    sb.append(content);
                    logger.info("Get ECC Error: {}", content);
                }
            }
        } catch (PluginExecutionException e) {
            // so no ECC error
        }
        return sb.toString();
    }
    
    /**
     * Makes the ECC reader executable if it exists.
     * @return whether the ECC reader exists
     */
    private boolean prepareFiles(){
        if (FileUtil.isExist(mECCReader)){
            File f =  new File( mECCReader );
            f.setExecutable(true);
            return true;
        }
        return false;
    }

	@Override
	public Object getData(String aKey) {
		return mData.get(aKey);
	}

	@Override
	public void setData(String aKey, Object aData) {
		mData.put(aKey, aData);
	}
	
	public String parseContent(String aContent) {
        StringBuilder sb = new StringBuilder();
        String[] lines = aContent.split("\n");
        String type = "";
        String dimms = "";
        String cpuIndex = "";
        JSONObject obj = new JSONObject();
        obj.put("BankLocator", "NA");
        for(String line : lines){
            // The space is replaced with a comma, so the date and the time become two separate
            // comma fields of the record.
            sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS").format(new Date()).replace(" ", ","));
            // Text from the first '#' onward is dropped before the type is matched.
            if( -1 != line.indexOf("#") ){
                line = line.substring(0, line.indexOf("#"));
            }
            if(-1 != line.indexOf(LogErrorTypeEnum.SINGLE_BIT_ECC.getFullName())){
                type = LogErrorTypeEnum.SINGLE_BIT_ECC.getFullName();
                sb.append(",").append(type);
                // Expects parentheses in the line, e.g. "... (DIMM_A1)" gives DeviceLocator
                // "DIMM_A1".
                dimms = line.substring(line.lastIndexOf("(")+1, line.lastIndexOf(")"));
                obj.put("DeviceLocator",dimms);
            }else if( -1 != line.indexOf(LogErrorTypeEnum.MULTI_BIT_ECC.getFullName())){
                type = LogErrorTypeEnum.MULTI_BIT_ECC.getFullName();
                sb.append(",").append(type);
                // Takes everything after ", CPU" (5 characters), e.g. "..., CPU1" gives CpuIndex
                // "1".
                cpuIndex = line.substring(line.indexOf(", CPU")+5);
                obj.put("CpuIndex",cpuIndex);
                obj.put("DeviceLocator","NA");
            }
        }
        // BankLocator is always "NA"; a line matching neither type still yields the timestamp plus
        // "NA@" and a JSON holding only BankLocator.
        sb.append(",").append("NA@").append(obj.toJSONString()).append("\n");
        return sb.toString();
	}
}
