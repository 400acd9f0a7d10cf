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
  /**
   * Both dates default to the creation time until they are set.
   */
  protected Date mStartDate = new Date();
  protected Date mEndDate = new Date();
  protected int rawExitCode;
  protected List<IEntry> mEntryList;
  
  /**
   * Set exit code from aCode.
   * 
   * @param aCode - the exit code
   */
  @Override
  public void setExitCode(final ExitCodeEnum aCode) {
    mCode = aCode;
    // Copies the enum value into the raw code only when the code is not OK and no raw code is set
    // yet. Setting OK later keeps an earlier raw code.
    if (aCode != ExitCodeEnum.OK && rawExitCode == 0) {
      rawExitCode = this.mCode.getValue();
    }
  }

  /**
   * Set summary of plugin execution status from aNote.
   * 
   * @param aNote - String describes the plugin state  
   */
  @Override
  public void setSummary(final String aNote) {
    this.mNote = aNote;
  }

  /**
   * Get exit code.
   * 
   * @return  {@link ExitCodeEnum}
   */
  @Override
  public ExitCodeEnum getExitCode() {
    return this.mCode;
  }

  @Override
  public HostStateEnum getHostStateExitCode() {
    // Maps by ordinal, so the declaration order of ExitCodeEnum and HostStateEnum must stay
    // aligned. Reordering either one changes the result.
    return HostStateEnum.valueOf(this.mCode.ordinal());
  }

  /**
   * Get summary of plugin execution status.
   * 
   * @return  String describes the plugin state
   */
  @Override
  public String getSummary() {
    return this.mNote;
  }

  /**
   * Get start time.
   * 
   * @return Date
   */
  @Override
  public Date getStartDate() {
    // Dates are copied on the way in and out, so callers cannot alter the stored times. Null stays
    // null.
    return mStartDate == null ? null : new Date(mStartDate.getTime());
  }

  /**
   * Set start time from aDate.
   * 
   * @param aDate - Date
   */
  @Override
  public void setStartDate(Date aDate) {
    mStartDate = (aDate == null) ? null : new Date(aDate.getTime());
  }

  /**
   * Get end time.
   * 
   * @return Date
   */
  @Override
  public Date getEndDate() {
    return mEndDate == null ? null : new Date(mEndDate.getTime());
  }

  /**
   * Set end time from aDate.
   * 
   * @param aDate - Date
   */
  @Override
  public void setEndDate(final Date aDate) {
    this.mEndDate = (aDate == null) ? null : new Date(aDate.getTime());
  }

  @Override
  public void setEndDate() {
    this.mEndDate = new Date();
  }

  @Override
  public String getOutputData() {
    return this.mOutputData;
  }

  @Override
  public String getPerfData() {
    return this.mPerfData;
  }
  
  @Override
  public int getRawExitCode() {
    return rawExitCode;
  }

  @Override
  public void setRawExitCode(int aRawExitCode) {
    this.rawExitCode = aRawExitCode;
  }

  @Override
  public List<IEntry> getEntries() {
    if (mEntryList == null)
      return IPluginState.super.getEntries();
    
    // Read-only view. Callers cannot modify it, but it reflects later changes to the underlying
    // list.
    return Collections.unmodifiableList(mEntryList);
  }

}
