/*
 * Base for SUM commands that export into a caller-given file. fetchArgs must run first because it
 * sets mContext; it rejects a missing file, creates the file's parent folder and passes --file and
 * an optional --overwrite to SUM. postProcessSummary then either saves the summary to that file
 * for a single target, or splits the SUM log into one file per BMC address for a list run.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ExportFileCommand  extends AbstractSUMCommand {
    private static Logger logger = LoggerFactory.getLogger(ExportFileCommand.class);

    @Override
    protected void postProcessSummary(IPluginState aState) {
        super.postProcessSummary(aState);

        // A failed single-target run keeps its summary, while list runs continue so that
        // per-address logs are still written.
        if(aState.getExitCode() != ExitCodeEnum.OK && mContext.getBMCListFile()==null){
            return;
        }

        try {
            if (mContext.getBMCListFile() == null && mContext.getFile() != null){
                File logFile = new File(mContext.getFile());
                // An existing file is left untouched, but the summary still reports it as created.
                if (!logFile.exists())
                    FileUtil.create(aState.getSummary()+ System.getProperty("line.separator"), mContext.getFile());
                aState.setSummary("File \"" + mContext.getFile() + "\" is created");
                return;
            } else if (mContext.getBMCListFile() != null && mContext.getFile() != null){//fetch sum log content

                File SumLogFile = getSumGeneratedLogFile(mContext);
                Map<String, String> map = parseSumLogFileContent(SumLogFile);

                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String ipAddress = entry.getKey();
                    String content = entry.getValue();

                    // Each per-address file is the given name plus "." and the escaped address,
                    // and is written only if it does not exist yet.
                    File logFile = new File(mContext.getFile() + "." + FileUtil.escapeFileName(ipAddress));
                    if (!logFile.exists())
                        FileUtil.create(content, logFile.getPath());
                }
            }

        } catch (IOException e) {
            // Any file error replaces the summary and marks the run CRITICAL.
            String msg = StringUtil.apendStrings("Can not create file for ", this.getClass().getName(), " command.");
            logger.error(msg, e);
            aState.setSummary(msg);
            aState.setExitCode(ExitCodeEnum.CRITICAL);
        }
    }

    @Override
    protected String fetchArgs(SUMContext aContext) throws Exception {

        mContext = aContext;
        if (aContext.getFile() == null) {
            throw new Exception(getFileMissingMessage());
        }

        String argvs = super.fetchArgs(aContext);

        Path path = Paths.get(aContext.getFile());
        Path parentFolder = path.getParent();
        if(parentFolder != null) {
            FileUtil.createFolder(parentFolder.toString());
        }

        argvs = StringUtil.apendStrings(argvs, " --file ", "\"", aContext.getFile(), "\"");
        if (aContext.getOverwrite()) {
            argvs = StringUtil.apendStrings(argvs, " --overwrite");
        }
        return argvs;
    }

    protected abstract String getFileMissingMessage();

}
