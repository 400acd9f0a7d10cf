/*
 * Maps process ids to owner names from tasklist /v /fo csv output. After the header line, each
 * line is split on commas, with double quotes grouping text. A line with more than eight items
 * maps item 1, the PID column, to item 6, the user name column. A later duplicate pid overwrites
 * an earlier one.
 */
package com.velvera.ssm.sysinfo.element.process.impl;

import com.velvera.ssm.common.StringUtil;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class WindowsProcessOwner {

    public Map<String, String> getOwnerMap(String commandResult) {
        Hashtable table = new Hashtable();

        StringTokenizer st = new StringTokenizer(commandResult, "\n");
        if (st.hasMoreTokens()) {
            st.nextToken();//skip the header line
        }

        List strList = null;
        while (st.hasMoreTokens()) {
            strList = StringUtil.splitCommand(st.nextToken(), ',', '"', false);
            if (8 < strList.size()) {
                table.put(strList.get(1), strList.get(6));
            }
        }
        return table;
    }

    public String getCommand() {
        return "tasklist /v /fo csv";
    }
}
