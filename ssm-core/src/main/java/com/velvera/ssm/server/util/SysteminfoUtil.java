package com.velvera.ssm.server.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;

import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This util class is used for detect if the service is systeminfo then get the
 * json information, parse it and generate human-readable output.
 */
public class SysteminfoUtil {
    private static final Logger logger = LoggerFactory.getLogger(SysteminfoUtil.class);

    /**
     * This method is used for detect if the service is an SD5 systeminfo service.
     * <p>
     * We will check SystemInfoMessage by the following condition :
     * <p>
     * - Check_command contains "jcheck_nrpe" <br/>
     * - Check_command contains "-c systeminfo" <br/>
     * - Check_command contains "-plus" <br/>
     * - Current state is OK <br/>
     * 
     * @param aServiceObject
     * @param aCurrentStateCode
     * @return true if the service is a systeminfo service in OK state
     */
    public static boolean isSD5SystemInfoMessage(IServiceObject aServiceObject, int aCurrentStateCode) {

        ICommandObject commandObj = aServiceObject.getCheckCommand();

        if (null == commandObj || null == commandObj.getCommandLine()) {
            // current service doesn't define check_command
            return false;
        }
        // Lower-casing with a fixed locale keeps the match independent of the default locale; the
        // markers below are all lower case, so matching ignores case.
        String cmdline = commandObj.getCommandLine().toLowerCase(Locale.ENGLISH);
        // The state code is compared to the ordinal, so it must follow ExitCodeEnum's declaration
        // order.
        if (ExitCodeEnum.OK.ordinal() == aCurrentStateCode && isSystemInfoService(cmdline)) {
            return true;
        }

        return false;
    }

    private static boolean isSystemInfoService(String aCmdline) {
        // All three markers must appear, in any order, as plain substrings; "-plus" also matches
        // inside a longer token.
        if (aCmdline.indexOf("-c systeminfo") == -1 || aCmdline.indexOf("-plus") == -1
                || aCmdline.indexOf("jcheck_nrpe") == -1) {
            return false;
        }
        return true;
    }

    /**
     * get the parsed output from systeminfo json
     * 
     * @return a summary of the item counts, or the original output if it is not a JSON object
     */
    public static String getParsedOutput(String aOutput) {
        JsonObject content = null;
        try {
            JsonElement elm = JsonUtil.parse(aOutput);

            // JSON null, arrays and primitives are passed through unchanged.
            if (elm == null || !elm.isJsonObject()) {
                return aOutput;
            }
            content = elm.getAsJsonObject();
        } catch (JsonSyntaxException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("output={}", aOutput);
                logger.debug("The result returned from systeminfo is not a valid JSON object", ex);
            }
        }

        // Content stays null only after a syntax error; the raw output is then returned as is.
        if (null == content) {
            return aOutput;
        }
        String output = "";
        StringBuffer sb = new StringBuffer();
        sb.append("Total items found : ");
        for (Map.Entry<String, JsonElement> entry : content.entrySet()) {
            String deviceId = entry.getKey();
            try {
                JsonArray rows = content.get(deviceId).getAsJsonArray();
                // Keys must be numeric ids known to SysInfoNameEnum and values arrays; any other
                // entry throws and adds nothing. Two valid entries with 2 and 5 rows give "Total
                // items found : A(2), B(5)".
                sb.append(SysInfoNameEnum.valueOf(Integer.parseInt(deviceId)).getName());
                sb.append("(");
                sb.append(rows.size());
                sb.append(")");
                sb.append(", ");
            } catch (Exception e) {
                logger.debug("Get systeminfo error: not a valid systeminfo format.");
            }
        }
        // 20 is the length of the "Total items found : " prefix
        if (sb.length() == 20) {
            output = "Nothing found!";
        } else {
            // Drops the ", " left after the last entry.
            output = sb.toString().substring(0, sb.toString().length() - 2);
        }
        return output;
    }

}
