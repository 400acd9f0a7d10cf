/*
 * Decides whether a server supports out-of-band management by checking the CheckOOBSupport output
 * for an accepted product key and for both BMC support lines. A non-OK run becomes CRITICAL with
 * its summary kept; otherwise the summary is rewritten into [KEY], [BMC] and [BIOS] sections of
 * name=value pairs, whatever the verdict.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckOOBSupport extends AbstractSUMCommand {

    /**
     * Matched against the whole output: the dots after the key label must be followed directly by
     * OOB or SFT-OOB-LIC, or by SUM or SFT-DCMS-Single plus one character that is not a space, '('
     * or any of the letters e, x, p, i, r, d in either case.
     */
    private final String checkActivateReg = "[\\s\\S]*Product Key Activated\\.*(SUM[^ \\(expired]|OOB|SFT-OOB-LIC|SFT-DCMS-Single[^ \\(expired])[\\s\\S]*";

    /**
     * Literal lines, quoted before use and searched for anywhere in the output, ignoring case.
     */
    private String checkBMCSupportOOBBios = "BMC Supports OOB BIOS Config.....Yes";
    private String checkBMCSupportOOBDMI = "BMC Supports OOB DMI Edit........Yes";

    @Override
    protected IPluginState debugCommand(String args, SUMContext aContext) {
        return executeCommand(args, aContext);
    }

    @Override
    protected void postProcessSummary(IPluginState aState) {
        super.postProcessSummary(aState);
        if (aState.getExitCode().equals(ExitCodeEnum.OK) == false) {
            aState.setExitCode(ExitCodeEnum.CRITICAL);
            return;
        } else {
            String output = aState.getSummary();
            boolean isActivated = getMatcherIgnoreCase(checkActivateReg, output).matches();
            boolean isBMCConfigSupport =  getMatcherIgnoreCase(Pattern.quote(checkBMCSupportOOBBios), output).find();
            boolean isBMCDMISupport =  getMatcherIgnoreCase(Pattern.quote(checkBMCSupportOOBDMI), output).find();
            // OK requires all three checks; the refined summary is set in both branches.
            if (isActivated
                    && isBMCConfigSupport
                    && isBMCDMISupport){
                aState.setExitCode(ExitCodeEnum.OK);
                aState.setSummary(getRefinedOutputMessage(output));
            } else {
                aState.setExitCode(ExitCodeEnum.CRITICAL);
                aState.setSummary(getRefinedOutputMessage(output));
            }
        }
    }

    /**
     * Entries within a section are joined by ';' with no newline, as in "[BIOS]\nBoard ID=A1;BIOS
     * Build Date=B2;", and a label missing from the output yields "Label=;".
     */
    private String getRefinedOutputMessage(String aOutput) {
        StringBuffer sb = new StringBuffer("[KEY]\n");
        String productKey = "Product Key Activated";
        sb.append(StringUtil.apendStrings(
                    StringUtil.apendStrings(productKey, "=", getValue(aOutput, productKey), ";")));
        sb.append("\n[BMC]\n");
        String[] keys = {
                "BMC FW Version",
                "BMC Supports OOB BIOS Config",
                "BMC Supports OOB DMI Edit"};
        for (String key : keys) {
            sb.append(StringUtil.apendStrings(key, "=", getValue(aOutput, key), ";"));        
        }
        
        keys = new String[]{"Board ID", "BIOS Build Date"};
        sb.append("\n[BIOS]\n");
        for (String key : keys) {
            sb.append(StringUtil.apendStrings(key, "=", getValue(aOutput, key), ";"));
        }

        return sb.toString();        
    }

    private String getValue(String aContent, String aPropertyName) {
        // Group 2 takes the rest of the line after the label and its dots, spaces included but not
        // tabs or line breaks, so "BMC FW Version......1.2 " yields "1.2". The label is used as a
        // regex without escaping, and only its first match counts.
        String reg = aPropertyName + "([.])*([\\S|\" \"]*)";
        Matcher m = getMatcherIgnoreCase(reg, aContent);
        String value = "";
        if (m.find()) {
            value = m.group(2);
        }
        return value.trim();
    }

    private Matcher getMatcherIgnoreCase(String regularExpression, String source) {
        return Pattern.compile(regularExpression, Pattern.CASE_INSENSITIVE).matcher(source);
    }
}
