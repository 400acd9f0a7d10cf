package com.velvera.ssm.deployos.af.validator.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.deployos.af.validator.KSCommandValidator;
import com.velvera.ssm.deployos.enums.AFValidatorErrorEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * cmd segment validator
 * 
 * <pre>
   Can not occurs dplicated cmd specified
   Validate either cmd occurs
 * </pre>
 */
public class KSMutexCmdValidator implements KSCommandValidator {

    private List<String> mutexList;// Mutex the set
    private AFValidatorErrorEnum mError;

    // Store the command relation such as part, partition, raid, logvol, volgroup
    private Map<String, String> orList = new HashMap<String, String>();

    /**
     * 
     * @param aError error if mutex occur
     */
    public KSMutexCmdValidator(AFValidatorErrorEnum aError) {
        mutexList = new ArrayList<>();
        mError = aError;
    }

    /**
     * 
     * @param aCommand mutex command
     */
    public void addMutexCommand(String aCommand) {
        mutexList.add(aCommand);
    }

    /**
     * The first command becomes the base of the group. A command that is listed again in a later
     * call takes that call's base. Fewer than two commands throws.
     */
    public void addOrCommand(String... cmds) {
        // check length size
        int length = cmds.length;
        if (length < 2) {
            throw new RuntimeException("Should be >= 2 cmds.");
        }

        String base = cmds[0];
        for (String cmd : cmds) {
            orList.put(cmd, base);
        }
    }

    /**
     * Both commands must be registered with the same base. A command that was never added, such as
     * autopart, is never or-related.
     */
    private boolean isOrRelation(String aCmd1, String aCmd2) {
        if (orList.containsKey(aCmd1) && orList.containsKey(aCmd2)) {
            return (orList.get(aCmd1).equals(orList.get(aCmd2))) ? true : false;
        }

        return false;
    }

    @Override
    public ExecResult validate(String aLine, List<String> aLines) {
        // Get the cmd first and compare with cmd in aCommands
        // Duplicate path (Current good path + bad path)
        String cmd = StringUtil.getFirst(aLine, " ").toLowerCase(Locale.ENGLISH);
        // Counts every other line whose command is in the mutex list and is not in this command's
        // group. Repeats of the same command are allowed, so two part lines pass.
        long duplicatedCount = aLines.stream().filter(s -> s != null).map(s -> s.trim())
                .filter(s -> !s.isEmpty()).filter(line -> {
                    String lineCmd = StringUtil.getFirst(line, " ").toLowerCase(Locale.ENGLISH);
                    if (lineCmd.equals(cmd)) {
                        return false; // same as first command should be ignored
                    }
                    return mutexList.contains(lineCmd) && !isOrRelation(cmd, lineCmd);
                }).count();
        // A single conflicting line is enough for CRITICAL with the configured error.
        if (duplicatedCount > 0) {
            // build result
            return new ExecResult(mError, ExitCodeEnum.CRITICAL, "");
        }

        return new ExecResult(aLine, ExitCodeEnum.OK, "");
    }
}
