/*
 * Holds the outcome of one plugin run: an exit code, a summary note, start and end dates, and the
 * output and performance text derived from the note. Setting the note, whether through setSummary
 * or any constructor except the no-argument one, runs getStateData, which splits the note at '|'.
 * setExitCode and the date setters leave those derived fields alone.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.exception.InternalErrorException;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginStateImpl implements IPluginState, Serializable {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(PluginStateImpl.class);

    /**
     * Local-time midnight of 1 January 1970: clear() resets every field before only the date is
     * set, so this matches epoch zero only when the default time zone is UTC.
     */
    private static final GregorianCalendar DATE_1970_01_01 = (GregorianCalendar) GregorianCalendar.getInstance();
    static {
        DATE_1970_01_01.clear();
        DATE_1970_01_01.set(1970, 0, 1);
    }

    public static final Date EMPTY_DATE = DATE_1970_01_01.getTime();

    /**
     * Defaults for a state whose note was never set: UNKNOWN code, an empty note and empty derived
     * texts.
     */
    private ExitCodeEnum mCode = ExitCodeEnum.UNKNOWN;
    private String mNote = "";
    private Date mStartDate = EMPTY_DATE;
    private Date mEndDate = EMPTY_DATE;

    private String mOutputData = "";
    private String mPerfData = "";

    public PluginStateImpl() {
        // Only this constructor stamps the start date with the current time; the others keep
        // EMPTY_DATE or take the caller's date.
        mStartDate = new Date();
    }

    /**
     * @param code
     *            code
     * @param note
     *            note
     */
    public PluginStateImpl(ExitCodeEnum code, String note) {
        mCode = code;
        mNote = note;
        getStateData();
    }

    /**
     * @param code
     *            code
     * @param note
     *            note
     * @param startDate
     *            startDate
     */
    public PluginStateImpl(ExitCodeEnum code, String note, Date startDate) {
        mCode = code;
        mNote = note;
        mStartDate = (null == startDate ? null : new Date(startDate.getTime()));

        getStateData();
    }

    /**
     * @param hostState
     *            hostState
     * @param note
     *            note
     */
    public PluginStateImpl(HostStateEnum hostState, String note) {
        // UP, DOWN and UNREACHABLE map to OK, WARNING and CRITICAL; any other value, null
        // included, throws InternalErrorException before the note is stored.
        if (hostState == HostStateEnum.UP) {
            mCode = ExitCodeEnum.OK;
        } else if (hostState == HostStateEnum.DOWN) {
            mCode = ExitCodeEnum.WARNING;
        } else if (hostState == HostStateEnum.UNREACHABLE) {
            mCode = ExitCodeEnum.CRITICAL;
        } else {
            throw new InternalErrorException("Cannot mapping HostStateEnum '" + hostState + "' to ExitCodeEnum");
        }
        mNote = note;
        getStateData();
    }

    @Override
    public String getSummary() {
        return mNote;
    }

    @Override
    public ExitCodeEnum getExitCode() {
        return mCode;
    }

    @Override
    public void setSummary(String note) {
        mNote = note;
        getStateData();
    }

    @Override
    public void setExitCode(ExitCodeEnum code) {
        mCode = code;
    }

    @Override
    public HostStateEnum getHostStateExitCode() {
        // Converts by the exit code's ordinal through HostStateEnum.valueOf(int), not through the
        // constructor's UP/DOWN/UNREACHABLE table.
        return HostStateEnum.valueOf(mCode.ordinal());
    }

    @Override
    public Date getStartDate() {
        return (null == mStartDate ? null : new Date(mStartDate.getTime()));
    }

    @Override
    public void setStartDate(Date date) {
        mStartDate = (null == date ? null : new Date(date.getTime()));
    }

    @Override
    public Date getEndDate() {
        return (null == mEndDate ? null : new Date(mEndDate.getTime()));
    }

    @Override
    public void setEndDate(Date date) {
        mEndDate = (null == date ? null : new Date(date.getTime()));
    }

    @Override
    public void setEndDate() {
        mEndDate = new Date();
    }

    // Splits the note into output data and performance data separated by '|'.
    private void getStateData() {
        try {
            // A note with no '|' becomes the output as is, and the performance data is cleared.
            if (null == mNote || (null != mNote && -1 == mNote.indexOf("|"))) {
                this.mOutputData = mNote;
                this.mPerfData = "";
                return;
            } else if (-1 != mNote.indexOf("|") && mNote.lastIndexOf("|") == mNote.indexOf("|")) {
                // Exactly one '|': the text before it is the output and the text after it is the
                // performance data, both trimmed; "DISK OK | used=5" gives "DISK OK" and "used=5".
                this.mOutputData = mNote.substring(0, mNote.indexOf("|")).trim();
                this.mPerfData = mNote.substring(mNote.indexOf("|") + 1).trim();

                return;
            } else {
                int l1 = mNote.indexOf("|");
                int l2 = mNote.lastIndexOf("|");

                // Several '|': comp is the first newline after the first '|'. Example
                // "OK|a=1\nmore|b=2": l1=2, comp=6, l2=11, giving output "OK\nmore" and perf
                // "a=1\nb=2".
                int comp = mNote.indexOf("\n", l1);
                if (-1 != comp) {
                    StringBuilder outputData = new StringBuilder();
                    outputData.append(mNote.substring(0, l1));
                    outputData.append("\n");
                    if (l2 > comp + 1) {
                        outputData.append(mNote.substring(comp + 1, l2));
                    } else {
                        // When the last '|' is on the first line or is the first character of the
                        // next line, the middle lines are left out of the output.
                        logger.warn("Invalid state data (output and performance data) comparision, comp={},{}", comp, l2);
                    }

                    StringBuilder perfData = new StringBuilder();
                    perfData.append(mNote.substring(l1 + 1, comp));
                    perfData.append("\n");
                    perfData.append(mNote.substring(l2 + 1));

                    this.mOutputData = outputData.toString().trim();
                    this.mPerfData = perfData.toString().trim();

                    return;
                } else {
                    // Several '|' but no newline after the first one: the whole note becomes the
                    // output, and the performance data keeps its previous value.
                    this.mOutputData = mNote;
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception is logged and not rethrown, so storing a note never fails because of
            // its format.
            logger.error("Fails to get state data (output and performance data) from plug-ins.", e);
            return;
        }
    }

    @Override
    public String getOutputData() {
        return mOutputData;
    }

    @Override
    public String getPerfData() {
        return mPerfData;
    }
}
