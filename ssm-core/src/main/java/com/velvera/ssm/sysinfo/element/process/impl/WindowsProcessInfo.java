/*
 * Lists Windows processes from the Win32_Process class and adds the owner of each one. getRecords
 * fetches the six fields through the IWindowsElement that OSPlatform supplies. When rows come
 * back, appendUserFields runs tasklist through PluginInvocater and turns its CSV output into a
 * pid-to-user map with WindowsProcessOwner. It then appends the matching user to every row.
 */
package com.velvera.ssm.sysinfo.element.process.impl;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

import java.util.Map;

public class WindowsProcessInfo extends AbstractProcessInfo {

    private IWindowsElement mElementImpl = null;

    public WindowsProcessInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    public String getClassName() {
        return "Win32_Process";
    }

    public String[] getFields() {
        return new String[]{
            "Caption",
            "ExecutablePath",
            "KernelModeTime",
            "UserModeTime",
            "Priority",
            "ProcessId"
        };
    }

    public String[][] getRecords() {
        if (null == mElementImpl) {
            return new String[0][];
        }

        String[][] records = mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName());
        // Returning early on an empty result also keeps appendUserFields from reading records[0].
        if (0 == records.length) {
            return records;
        }

        return appendUserFields(records);
    }

    private String[][] appendUserFields(String[][] records) {
        int rSize = records.length;
        int cSize = records[0].length;
        String[][] result = null;
        String pid = null;
        Map oTab = null;
        WindowsProcessOwner p = new WindowsProcessOwner();

        oTab = p.getOwnerMap(getTaskListResult());
        // Every row is sized to the first row's width plus two, so a 12-value row becomes 14 with
        // User at index 12 and the owner at index 13.
        result = new String[rSize][cSize + 2];

        for (int idx = 0; idx < result.length; idx++) {
            System.arraycopy(records[idx], 0, result[idx], 0, records[idx].length);
            int i = result[idx].length;
            // The trimmed value in column 11 is the lookup key; a pid absent from the tasklist map
            // leaves the owner null.
            pid = result[idx][11].trim();
            String userName = (String) oTab.get(pid);
            result[idx][i - 2] = "User";
            result[idx][i - 1] = userName;
        }

        return result;
    }

    private String getTaskListResult() {
        IPluginState pState = null;
        String[] STATE_PROCESS = new String[]{"cmd", "/c", "tasklist /v /fo csv"};
        String result = "";

        try {
            pState = PluginInvocater.execute(STATE_PROCESS);
            // Only a run that ends with ExitCodeEnum.OK supplies output; any other exit code or an
            // exception yields an empty string, and so an empty owner map.
            if (ExitCodeEnum.OK == pState.getExitCode()) {
                result = pState.getSummary();
            }
        } catch (Exception ex) {
        }

        return result;
    }
}
