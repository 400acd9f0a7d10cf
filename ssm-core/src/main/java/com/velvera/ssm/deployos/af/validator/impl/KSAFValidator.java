/*
 * Checks a kickstart answer file against tables of command validators that subclasses fill at
 * construction: required, suggested and the partition group. Each non-blank, non-comment line is
 * keyed by its lowercased first word. A matching validator's result goes to the collector and the
 * entry is dropped, so what remains after the last line is what postValidate reports as missing.
 * Commands in no table go to the subclass hooks.
 */
package com.velvera.ssm.deployos.af.validator.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.deployos.af.validator.IAnswerFileValidator;
import com.velvera.ssm.deployos.af.validator.KSCommandValidator;
import com.velvera.ssm.deployos.enums.AFValidatorErrorEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class KSAFValidator implements IAnswerFileValidator {
    // Required line, it must appear in kickstart file.
    protected Map<String, KSCommandValidator> mRequiredCommandValidators = new HashMap<>();
    // Have advice suggested line when miss it
    protected Map<String, KSCommandValidator> mSuggestedCommandValidators = new HashMap<>();
    // Partition command validator
    protected Map<String, KSCommandValidator> mPartitionCmdValidators = new HashMap<>();
    private static final String[] PARTITION_CMD = new String[] {"autopart", "part", "partition",
            "raid", "logvol", "volgroup"};

    /**
     * These calls run before subclass field initializers. A table a subclass builds here must
     * therefore have no field initializer, or it would be replaced once this constructor returns.
     */
    public KSAFValidator() {
        initRequiredValidator();
        initSuggestedValidator();
        intPartitionValidator();
        initCustomizedValidator();
    }

    protected abstract void initRequiredValidator();

    protected abstract void initSuggestedValidator();

    protected abstract void initCustomizedValidator();

    protected void intPartitionValidator() {
        // One shared validator makes any partition line check the whole file. autopart is outside
        // the or group. With lines autopart and part, isOrRelation fails, the count is 1 and
        // Partition_Duplicated results. With part and raid, both map to base part and pass.
        KSMutexCmdValidator validator =
                new KSMutexCmdValidator(AFValidatorErrorEnum.Partition_Duplicated);
        for (String cmd : PARTITION_CMD) {
            mPartitionCmdValidators.put(cmd, validator);
            validator.addMutexCommand(cmd);
        }

        // The first argument is the base
        validator.addOrCommand("part", "partition", "raid", "logvol", "volgroup");
    }

    /**
     * Runs once after all lines. Each required command still listed gives a CRITICAL result with
     * an error parsed from its name plus Required. Each leftover suggested command gives the same
     * with Advised.
     */
    private void postValidate(ExecResultCollector aCollector) {
        if (!mRequiredCommandValidators.isEmpty()) {
            mRequiredCommandValidators.keySet().forEach(
                    cmd -> aCollector.addResult(new ExecResult(
                            AFValidatorErrorEnum
                                    .parse(StringUtil.apendStrings(cmd, "Required")),
                            ExitCodeEnum.CRITICAL, "")));
        }

        if (!mSuggestedCommandValidators.isEmpty()) {
            mSuggestedCommandValidators.keySet().forEach(
                    cmd -> aCollector.addResult(new ExecResult(
                            AFValidatorErrorEnum
                                    .parse(StringUtil.apendStrings(cmd, "Advised")),
                            ExitCodeEnum.CRITICAL, "")));
        }

        if (!mPartitionCmdValidators.isEmpty()) {
            aCollector.addResult(new ExecResult(AFValidatorErrorEnum.Partition_Required,
                    ExitCodeEnum.CRITICAL, ""));
        }

        customizedPostValidate(aCollector);
    }

    protected abstract void customizedPostValidate(ExecResultCollector aCollector);

    private void processValidate(String aCmd, String aLine, List<String> aLines,
            ExecResultCollector aCollector) {
        // Check the cmd with can be validated by instance which implement IAFCommandValidator in
        // mRequiredCommandValidators
        if (mRequiredCommandValidators.containsKey(aCmd)) {
            aCollector.addResult(
                    mRequiredCommandValidators.get(aCmd).validate(aLine, aLines));
            // Removal marks the command as present. A repeat of it then falls to the later
            // branches and is not validated again.
            mRequiredCommandValidators.remove(aCmd);
        } else if (mSuggestedCommandValidators.containsKey(aCmd)) {
            aCollector.addResult(
                    mSuggestedCommandValidators.get(aCmd).validate(aLine, aLines));
            mSuggestedCommandValidators.remove(aCmd);
        } else if (mPartitionCmdValidators.containsKey(aCmd)) {
            aCollector.addResult(
                    mPartitionCmdValidators.get(aCmd).validate(aLine, aLines));
            // Clearing every key means only the first partition line is validated, and that check
            // already scans all lines. It also stops postValidate from reporting
            // Partition_Required.
            mPartitionCmdValidators.clear();
        } else {
            customizedProcessValidate(aCmd, aLine, aLines, aCollector);
        }
    }

    protected abstract void customizedProcessValidate(String aCmd, String aLine, List<String> aLines,
            ExecResultCollector aCollector);

    @Override
    public void validate(String aContent, ExecResultCollector aResponse) {
        // The tables are emptied as commands are found and never refilled, so a second call on one
        // instance only checks what the first call left.
        List<String> lines = Arrays.asList(StringUtil.splitToLines(aContent));
        for (String line : lines) {
            String tempLine = line.trim();
            // If (blank string or line startwith '#') then ignore process the line
            if (tempLine.isEmpty() || tempLine.startsWith("#")) {
                continue;
            } else {
                String cmd = StringUtil.getFirst(tempLine, " ").toLowerCase(Locale.ENGLISH);
                processValidate(cmd, line, lines, aResponse);
            }
        }
        // Second validate
        postValidate(aResponse);
    }
}
