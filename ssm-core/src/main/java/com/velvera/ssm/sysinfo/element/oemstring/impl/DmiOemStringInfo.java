/*
 * Reads OEM strings from dmidecode output on Linux. The constructor runs dmidecode once and keeps
 * the output only when it looks usable. getRecords passes that cached text to execute, which
 * locates the DMI type 11 blocks and turns the first one into a single row of String 1 and String
 * 2. With no output or no type 11 block, no row is added.
 */
package com.velvera.ssm.sysinfo.element.oemstring.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmiOemStringInfo extends  AbstractOemStringInfo implements ICommandParser {

    private static Logger logger = LoggerFactory.getLogger(DmiOemStringInfo.class);
    /**
     * Stays null when dmidecode printed nothing or reported command not found, which makes execute
     * return an empty result.
     */
    private String mDmiContent = null;

    // Reads the OEM strings (DMI type 11) from the dmidecode output
    public DmiOemStringInfo() {
        super();
        String content = CommandShell.execute("dmidecode");
        if (!content.equals("") && -1 == content.indexOf("command not found")) {
            mDmiContent = content;
        }
    }

    @Override
    public String[][] getRecords() {
        return execute(mDmiContent);
    }


    @Override
    public String[][] execute(String data) {

        List<String[]> list = new LinkedList<String[]>();

        if (null == data) {
            return returnResult(list);
        }
        // A parse failure is logged, and the result is built from whatever rows were added before
        // the failure.
        try {
            DMITypeInfo dmiInfo =new DMITypeInfo(data);
            String[] infos = null != dmiInfo ? dmiInfo.getDMITypeInfoString(11) : null;
            if (null == infos || 0 == infos.length) {
                return returnResult(list);
            }
            String[] value = new String[2];
            // Only the first type 11 block is read, and only its first two strings.
            value[0] = dmiInfo.getValue(infos[0], "String 1");
            value[1] = dmiInfo.getValue(infos[0], "String 2");
            combineResult(list, value);
        } catch (Exception e) {
            logger.error("Fails to get Oem String via dmidecode.", e);
        }

        return returnResult(list);
    }

    @Override
    public String getCommand() {
        return "dmidecode";
    }

    @Override
    public String getDescription() {
        return "Oem Strings(dmidecode) parser on Linux(RehHat and Suse) platform";
    }

}
