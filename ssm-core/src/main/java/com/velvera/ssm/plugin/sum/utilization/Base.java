/*
 * Holds the BMC address, user ID, password and command tokens that each utilization command needs,
 * and supplies default pre-checks and a helper that cleans values read back. Subclasses read these
 * through the protected getters. Token 0 of the command array is the command name, and the later
 * tokens are its arguments.
 */
package com.velvera.ssm.plugin.sum.utilization;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

public class Base {
    private String mIP;
    private String mId;
    private String mPwd;
    private String[] mCmdArray;
    protected static final String fourspaces = "    ";
    protected static final String eightpaces = "        ";

    public Base(String aIP, String aId, String aPwd, String[] aCmdArray) {
        mIP = aIP;
        mId = aId;
        mPwd = aPwd;
        mCmdArray = aCmdArray;
    }

    protected IPluginState checkForGet() throws RuntimeException {
        return new PluginStateImpl(ExitCodeEnum.OK, "");
    }

    public IPluginState checkForSet() throws RuntimeException {
        return new PluginStateImpl(ExitCodeEnum.OK, "");
    }

    protected String getIP() {
        return mIP;
    }

    protected String getId() {
        return mId;
    }

    protected String getPwd() {
        return mPwd;
    }

    protected String[] getCmdArray() {
        return mCmdArray;
    }

    /**
     * Drops the final character whenever the text contains a semicolon anywhere, so "45;" becomes
     * "45"; text without a semicolon is returned unchanged.
     */
    protected String trimLastStr(String text) {
        return (text.lastIndexOf(';') > -1) ? text.substring(0, text.length() - 1) : text;
    }
}
