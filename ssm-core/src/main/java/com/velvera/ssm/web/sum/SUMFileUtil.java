package com.velvera.ssm.web.sum;

import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SUMFileUtil {
    private static Logger logger = LoggerFactory.getLogger(SUMFileUtil.class);
    public static final String METADATA_FOLDER = "metadata";

    public static String getSUMSummary(String aWorkingDir, IPluginState aState) {
        String summary = null;
        File sumLogFile = getSumGeneratedLogFile(aWorkingDir);
        if (null == sumLogFile) {
            return summary;
        }
        try {
            Map<String, String> map = parseSumLogFileContent(sumLogFile);
            // When several systems are in the log, each block overwrites the summary, so the
            // result reflects the last entry in HashMap iteration order.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String content = entry.getValue();
                // Text before the product's full name is dropped; if the name is absent, indexOf
                // gives -1 and substring throws, which the catch turns into a logged error.
                summary = content.substring(content.indexOf(SSMRebrandingUtil.getSumProductFullName()));
                summary = summary.replaceFirst(SSMRebrandingUtil.getSumProductFullName() + " \\(for UEFI BIOS\\).*" + System.lineSeparator(), "").replaceFirst("Copyright.+\\d+ " + SSMRebrandingUtil.getProductCompanyFullName() + " All rights reserved" + System.lineSeparator(), "").replaceAll("^\\.+", "").replaceAll(System.lineSeparator() + "\\.+", System.lineSeparator()).replaceAll("Status: ", "");
                Pattern p = Pattern.compile("(\\*{5})+");
                Matcher m = p.matcher(summary);
                if (!aState.getExitCode().equals(ExitCodeEnum.OK) && m.find()) {
                    // Element 1 of the split is the text after the first asterisk line, and
                    // indented continuation lines in it are joined with single spaces.
                    summary = summary.split(p.pattern() + System.lineSeparator())[1].replaceAll(System.lineSeparator() + "[ ]+", " ");
                }
                // Removes a leading line break and collapses each run of two or more line breaks
                // into one.
                summary = summary.replaceAll(StringUtil.apendStrings("^", System.lineSeparator()), "").replaceAll(StringUtil.apendStrings("(" + System.lineSeparator(), "){2,}"), System.lineSeparator());
            }
        } catch (Exception e) {
            logger.error("", e);
        }
        return summary;
    }

    private static File getSumGeneratedLogFile(String workingDir) {
        List<File> logFiles = getSUMLogFiles(workingDir);
        // If no file or more than one file matches, null is returned, and getSUMSummary then
        // returns null as well.
        if (logFiles.size() != 1) {
            return null;
        }
        return logFiles.get(0);
    }

    private static List<File> getSUMLogFiles(String aWorkingDir) {
        String logFilePattern = ".*.txt.log_\\d{4}+-\\d{2}+-\\d{2}+_\\d{2}+-\\d{2}+-\\d{2}+_\\d+";
        File workingDir = Paths.get(aWorkingDir, METADATA_FOLDER).toFile();
        List<File> logFiles = FileUtil.listFilesRecusively(workingDir, new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (!pathname.isFile()) {
                    return false;
                }
                // Accepts only regular files whose names contain .txt.log_ followed by a
                // four-digit group, five two-digit groups and a trailing number, joined by dashes
                // and underscores.
                return pathname.getName().matches(".*.txt.log_\\d{4}+-\\d{2}+-\\d{2}+_\\d{2}+-\\d{2}+-\\d{2}+_\\d+");
            }
        });
        return logFiles;
    }

    private static Map<String, String> parseSumLogFileContent(File aFile) throws IOException {
        Map<String, String> map = new HashMap<>();
        String fileContent = FileUtil.getContent(aFile);
        String delimiters = "\\-+Execution Message\\-+";
        // Element 0 is the text before the first delimiter and is skipped because the loop starts
        // at 1.
        String[] execMsgblock = fileContent.split(delimiters);
        int i = 1;
        int len = execMsgblock.length;
        while (i < len) {
            String systemNameRegex = "System Name\\s+(\\S+)\\s+Message";
            Matcher matcher = Pattern.compile(systemNameRegex).matcher(execMsgblock[i]);
            // Blocks without a "System Name ... Message" header are dropped, and a repeated system
            // name keeps the later block.
            if (matcher.find()) {
                String ip = matcher.group(1);
                map.put(ip, execMsgblock[i]);
            }
            i++;
        }
        return map;
    }
}
