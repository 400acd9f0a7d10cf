/*
 * Holds one plugin run's result: an exit code plus a separate raw numeric code, a summary, output
 * and performance text, start and end times, and an optional entry list. Subclasses fill the
 * protected fields. The date getters and setters copy each Date, so callers and the state never
 * share one instance.
 */
package com.velvera.ssm.plugin;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class AbstractPluginState implements IPluginState, Serializable {

    private static final long serialVersionUID = 1L;

    protected ExitCodeEnum mCode = ExitCodeEnum.UNKNOWN;
    protected String mNote = "";
    protected String mOutputData = "";
    protected String mPerfData = "";
    protected Date mStartDate = new Date();
    protected Date mEndDate = new Date();
    protected int rawExitCode;
    protected List<IEntry> mEntryList;

    @Override
    public void setExitCode(ExitCodeEnum code) {
        mCode = code;
        // The raw code is taken from the enum only while it is still 0, so a value set earlier
        // through setRawExitCode survives; OK leaves it unchanged.
        if (mCode != ExitCodeEnum.OK && rawExitCode == 0) {
            rawExitCode = mCode.getValue();
        }
    }

    @Override
    public void setSummary(String summary) {
        mNote = summary;
    }

    @Override
    public ExitCodeEnum getExitCode() {
        return mCode;
    }

    @Override
    public HostStateEnum getHostStateExitCode() {
        // Maps by position: the result is the host state whose ordinal equals the exit code's
        // ordinal.
        return HostStateEnum.valueOf(mCode.ordinal());
    }

    @Override
    public String getSummary() {
        return mNote;
    }

    @Override
    public Date getStartDate() {
        return mStartDate == null ? null : new Date(mStartDate.getTime());
    }

    @Override
    public void setStartDate(Date startDate) {
        mStartDate = startDate == null ? null : new Date(startDate.getTime());
    }

    @Override
    public Date getEndDate() {
        return mEndDate == null ? null : new Date(mEndDate.getTime());
    }

    @Override
    public void setEndDate(Date endDate) {
        mEndDate = endDate == null ? null : new Date(endDate.getTime());
    }

    @Override
    public void setEndDate() {
        mEndDate = new Date();
    }

    @Override
    public String getOutputData() {
        return mOutputData;
    }

    @Override
    public String getPerfData() {
        return mPerfData;
    }

    @Override
    public int getRawExitCode() {
        return rawExitCode;
    }

    @Override
    public void setRawExitCode(int rawExitCode) {
        this.rawExitCode = rawExitCode;
    }

    @Override
    public List<IEntry> getEntries() {
        // Without parsed entries the interface's empty list is returned; otherwise a read-only
        // view of mEntryList.
        if (mEntryList == null) {
            return IPluginState.super.getEntries();
        } else {
            return Collections.unmodifiableList(mEntryList);
        }

    }
}
