/*
 * Lists parallel ports on Linux by running a shell pipeline that filters /proc/ioports for
 * "parport" lines, and turns each kept line into a three-column row whose first column is the text
 * after the first colon. getRecords runs the command and passes non-empty output to execute, which
 * can also be called with captured text.
 */
package com.velvera.ssm.sysinfo.element.parallelport.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxParallelPortInfo extends AbstractParallelPortInfo implements
        ICommandParser {

    private Logger logger = LoggerFactory.getLogger(LinuxParallelPortInfo.class);

    /**
     * The pipeline goes through /bin/sh -c so the shell handles the pipe; null or empty output
     * returns the zero-length array created first.
     */
    public String[][] getRecords() {
        String[][] results = new String[0][];

        String cmd = "cat /proc/ioports | grep parport";
        String[] cmds = new String[] { "/bin/sh", "-c", cmd };

        String cmdResult = CommandShell.execute(cmds);
        if (null != cmdResult && !cmdResult.equals("")) {
            results = execute(cmdResult);
        }

        return results;
    }

    @Override
    public String[][] execute(String content) {
        List<String[]> results = new LinkedList<String[]>();

        StringTokenizer parallelPortTokenizer = new StringTokenizer(content, "\n");
        String Name = null;
        String tmpName = null;
        Pattern delimiter = null;
        String[] splitString = null;
        Map<String, String> valueMap = new HashMap<String, String>();
        // Each newline-separated line is split on ':' and the second piece is taken as the port
        // name. valueMap only ever holds the single key "Name", so a line is skipped only when its
        // untrimmed name equals the name last kept. For example, two successive " parport0" lines
        // give one row {"parport0", "", ""}.
        while (parallelPortTokenizer.hasMoreTokens()) {
            String token = parallelPortTokenizer.nextToken();
            delimiter = Pattern.compile(":");
            splitString = delimiter.split(token);

            tmpName = splitString[1];
            if (!valueMap.containsValue(tmpName)) {
                valueMap.put("Name", tmpName);
                Name = splitString[1].trim();
                combineResult(results, new String[] { Name, "", "" });
            }
        }

        logger.debug("{} parallel port found.", results.size());
        return results.toArray(new String[results.size()][]);
    }

    @Override
    public String getCommand() {
        return "cat /proc/ioports | grep parport";
    }

    @Override
    public String getDescription() {
        return "ParallelPort parser on Linux(RehHat and Suse) platform";
    }
}
