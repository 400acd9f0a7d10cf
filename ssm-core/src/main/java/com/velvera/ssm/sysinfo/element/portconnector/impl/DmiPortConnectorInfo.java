/*
 * Reads port connector rows from dmidecode output on Linux. The constructor runs dmidecode once
 * and keeps its text in mDmiContent. getRecords hands that text to execute, which uses DMITypeInfo
 * to select the DMI type 8 records and turns each one into a row of five values. When dmidecode is
 * missing or prints nothing, mDmiContent stays null and the result is empty.
 */
package com.velvera.ssm.sysinfo.element.portconnector.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.portconnector.PortConnectorEnum;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;

import java.util.LinkedList;
import java.util.List;

public class DmiPortConnectorInfo extends AbstractPortConnectorInfo implements
        ICommandParser {

    /**
     * Null until the constructor keeps usable dmidecode output; execute treats null as having no
     * records.
     */
    private String mDmiContent = null;

    public DmiPortConnectorInfo() {
        String outputStr = CommandShell.execute("dmidecode");
        // Keep the output only if dmidecode is available and printed something.
        if (outputStr.equals("") || -1 != outputStr.indexOf("command not found")) {
            return;
        }
        mDmiContent = outputStr;
    }

    public String[][] execute(String commandResult) {
        List l = new LinkedList();
        if (null == commandResult) {
            return returnResult(l);
        }

        DMITypeInfo dmiTypeInfo = new DMITypeInfo(commandResult);
        int dmiDataType = 8;
        String[] records = (null != dmiTypeInfo) ? dmiTypeInfo.getDMITypeInfoString(dmiDataType) : null;
        if (null == records || 0 == records.length) {
            return returnResult(l);
        }

        // Each row holds, in this order, the values for IR_DESIGNATOR, IC_TYPE, ER_DESIGNATOR,
        // EC_TYPE and PORT_TYPE.
        for (int k = 0; k < records.length; k++) {
            String t = dmiTypeInfo.getValue(records[k], PortConnectorEnum.IR_DESIGNATOR);
            String ic = dmiTypeInfo.getValue(records[k], PortConnectorEnum.IC_TYPE);
            String er = dmiTypeInfo.getValue(records[k], PortConnectorEnum.ER_DESIGNATOR);
            String ec = dmiTypeInfo.getValue(records[k], PortConnectorEnum.EC_TYPE);
            String pt = dmiTypeInfo.getValue(records[k], PortConnectorEnum.PORT_TYPE);

            combineResult(l, new String[]{t, ic, er, ec, pt});
        }

        return returnResult(l);
    }

    public String getCommand() {
        return "dmidecode";
    }

    public String getDescription() {
        return "PortConnector(dmidecode) parser on Linux(RehHat and Suse) platform";
    }

    public String[][] getRecords() {
        // Parses the text cached at construction, so repeated calls do not rerun dmidecode.
        return execute(mDmiContent);
    }

}
