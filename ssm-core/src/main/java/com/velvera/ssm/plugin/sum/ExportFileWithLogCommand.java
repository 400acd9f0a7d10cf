/*
 * Saves a SUM command's summary text to a file named from a prefix and the BMC address, unless the
 * context names a file. fetchArgs must run before postProcessSummary because it sets mContext and
 * mFilePathName. It deletes any old file and passes only the default arguments, so SUM itself is
 * not given the file. For a BMC list run the SUM log is split into one file per address.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportFileWithLogCommand extends AbstractSUMCommand  {
    private static Logger logger = LoggerFactory.getLogger(ExportFileWithLogCommand.class);
    protected String mFilePathName ;
    protected String mPrefix = "ExportFile";

    /**
     * The constructor argument replaces the default prefix.
     */
    protected ExportFileWithLogCommand(String prefix) {
        mPrefix = prefix;
    }

    @Override
    protected void postProcessSummary(IPluginState aState) {
        super.postProcessSummary(aState);
        logger.debug("aState.getExitCode()={}",aState.getExitCode());
        logger.debug("mContext.getBMCListFile()={}",mContext.getBMCListFile());
        // A failed single-target run keeps its summary, while list runs go on to write per-address
        // logs.
        if(aState.getExitCode() != ExitCodeEnum.OK && mContext.getBMCListFile()==null){
            return;
        }

        try{
            if (mContext.getBMCListFile() == null){
                FileUtil.create(aState.getSummary() + System.getProperty("line.separator"), mFilePathName);
                aState.setSummary("File \"" + mFilePathName + "\" is created");
                return;
            } else if ( mContext.getBMCListFile() != null) {//bmc list

                File SumLogFile = getSumGeneratedLogFile(mContext);
                Map<String, String> map = parseSumLogFileContent(SumLogFile);

                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String ipAddress = entry.getKey();
                    String content = entry.getValue();

                    // Each parsed address gets the chosen name plus "." and its escaped form.
                    FileUtil.create(content,  mFilePathName + "." + FileUtil.escapeFileName(ipAddress));
                }
            }

        } catch (IOException e) {
            String msg = StringUtil.apendStrings("Can not create file for ", this.getClass().getName(), " command.");
            logger.error(msg, e);
            aState.setSummary(msg);
            aState.setExitCode(ExitCodeEnum.CRITICAL);
        }
    }

    @Override
    protected String fetchArgs(SUMContext aContext) throws Exception {
        mContext = aContext;

        // For example, prefix "ExportFile" with no address gives "ExportFile.txt", and with an
        // address it gives "ExportFile_<escaped address>.txt"; a file set on the context overrides
        // both.
        String filePathname = aContext.getBMCAddress() == null ? StringUtil.apendStrings(mPrefix, ".txt"):
                StringUtil.apendStrings(mPrefix, "_", FileUtil.escapeFileName(aContext.getBMCAddress()), ".txt");

        if(aContext.getFile() !=null){
            filePathname = aContext.getFile();
        }
        mFilePathName = filePathname;
        File file = new File(filePathname);
        // The old file is removed first so that postProcessSummary writes a fresh one.
        FileUtil.delete(file.toPath());
        return getDefaultArgvs(aContext);
    }
}
