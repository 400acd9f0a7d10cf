/*
 * Pairs one INI file name with the check functions that must all match for that file to be chosen;
 * MBVersionFactory fills it and MBVersion reads it.
 */
package com.velvera.ssm.tmhealth.mbversionhistory;

import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.IMBHWVersionCheckFunction;

import java.util.LinkedList;
import java.util.List;

public class VersionFunction {
    private final String mINIFileName;
    private List<IMBHWVersionCheckFunction> mCheckFuncList;
    public VersionFunction(String iniFileName) {
        this.mCheckFuncList = new LinkedList<>();
        this.mINIFileName = iniFileName;
    }
    public String getINIFileName() {
        return mINIFileName;
    }
    public void addCheckFunction(IMBHWVersionCheckFunction checkFunc) {
        mCheckFuncList.add(checkFunc);
    }
    /**
     * Returns the live list, so anything added through it also takes part in matching.
     */
    public List<IMBHWVersionCheckFunction> getCheckFunctionList(){
        return mCheckFuncList;
    }
}
