/*
 * Builds the text shown for a BIOS flash task and keeps an in-progress copy of it in a cache file.
 * While the task runs, generateFlashBiosResult saves the filtered task summary to that file, and
 * readCacheFile can hand it back later. Once the task is done, the file is deleted and the result
 * is either the success text with the tip or an error message. The three file methods synchronize
 * on one shared lock so reads, writes and deletes of the file never interleave.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlashBiosHelper {
    private final static String CONSOLE_TEMP_FILE = Consts.SD5_CACHE_PATH+"/FlashConsoleTemp.txt";
    private static Logger logger = LoggerFactory.getLogger(FlashBiosHelper.class);
    private static Object lock = new Object();
    
    public static String generateFlashBiosResult(FlashBIOSTask task, String progressMessage, String tip) {
        // A null task yields an empty string rather than any cached progress.
        if (task == null) 
            return "";
        StringBuilder msg = new StringBuilder();
        
        msg.append(filterOutput(task.getSummary()));
        msg.append("\r\n");
        
        // While unfinished, the return state is not read; only the summary is returned and cached
        // for a later readCacheFile.
        if (!task.isDone()){
            String summary = msg.toString();
            logger.info("flash summary:\n{}", msg);
            writeToCacheFile(summary);
            return summary;
        }
        
        IPluginState state = task.getReturnState();
        // On OK the text is the task summary, the tip, then the filtered state summary; any other
        // exit code discards that and uses the unfiltered error message instead.
        if (state.getExitCode() == ExitCodeEnum.OK){
        	msg.append(tip);
            msg.append("\r\n");
            msg.append(filterOutput(state.getSummary()));
        }else{
            msg = generateFlashBiosErrorMessage(task, progressMessage);
        }
        // The cache is removed once the task is done, on success or failure alike.
        deleteCacheFile();
        logger.info("flash summary:\n{}", msg);
        return msg.toString();
    }

    private static StringBuilder generateFlashBiosErrorMessage(FlashBIOSTask task, String flashMsg) {
        StringBuilder msg = new StringBuilder();
        msg.append(task.getSummary());
        msg.append("\r\n");
        msg.append(flashMsg);
        msg.append("\r\n");
        msg.append(task.getReturnState().getSummary());
        return msg;
    }
    
    static String  readCacheFile(){
        synchronized(lock){
            if (FileUtil.isExist(CONSOLE_TEMP_FILE)){
                try {
                    return FileUtil.getContent(new File(CONSOLE_TEMP_FILE));
                } catch (IOException e) {
                    logger.warn("read flash cache fail.", e);
                }
            }
            // A missing file and a failed read both give an empty string.
            return "";
        }
    }
    
    static void deleteCacheFile(){
        synchronized(lock){
            try {
                FileUtil.delete(CONSOLE_TEMP_FILE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static void writeToCacheFile(String progress) {
        synchronized(lock){
            try {
                FileUtil.create(progress, CONSOLE_TEMP_FILE);
            } catch (IOException e) {
                logger.error("write console temp file fail", e);
            }
        }
    }
    
    // Cuts the "Manual steps are required" banner block out of the output.
    static String filterOutput(String output){
        String SMIHEAD = "***************************<";
        String SMITAIL = "********************************************************************************";

        int index = output.indexOf("Manual steps are required");
        if(-1 != index) {
            // The banner header is the last one before the phrase; the cut starts one or two
            // characters before it, depending on whether the character two before is '\r'.
            int head = output.lastIndexOf(SMIHEAD, index);   
            if (-1 == head){
                logger.warn("unexpect sum message: {}, ignore to filter output.", output);
                return output;
            }
            int head2nd = (output.charAt(head-2)=='\r')?(head-1):(head-2);
            // The trailer is searched after the phrase; if either marker is absent, the output is
            // returned unchanged with a warning.
            int tail = output.indexOf(SMITAIL, index);
            if (-1 == tail){
                logger.warn("unexpect sum message: {}, ignore to filter output.", output);
                return output;
            }
            int end = tail + SMITAIL.length();
            StringBuffer sb = new StringBuffer();
            // The result keeps the text before the cut and everything after the full trailer line.
            sb.append(output.substring(0, head2nd));
            sb.append(output.substring(end, output.length()));
            return sb.toString();
        }
        return output;
    }
}
