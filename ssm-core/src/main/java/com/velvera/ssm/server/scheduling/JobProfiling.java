/*
 * Formats one comma-separated performance line for a Quartz job run into a StringBuilder the
 * caller supplies. The caller fills the timing and exception strings through the setters before
 * calling doPerfProfiling, which appends them after the fields it reads from the execution
 * context; any that were never set appear as "null".
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;

import java.util.Date;

import org.quartz.JobExecutionContext;

public class JobProfiling
{
    private String mMisFireTime;

    private String mActualFireTime;

    private String mJobRunTime;

    private String mCheckInterval;

    private String mExceptionMsg;

    private String mNextFireTime;

    public void doPerfProfiling(StringBuilder sb, JobExecutionContext aContext, Date aNow, int aCheckInterval)
    {
        // Labels are printed when the jobLogDumpName property is absent or equals "true" in any
        // case; any other value, such as "false", leaves only the values.
        boolean isJobLogDumpName = System.getProperty("jobLogDumpName") == null ? true : Boolean.valueOf(System.getProperty("jobLogDumpName"));
        // Job name, host or service
        sb.append(aContext.getJobDetail().getKey().getName()).append(", ");

        // Host or Service. host 0, service 1
        IMonitorItem item = SchedulingUtil.getMonitorItem(aContext.getJobDetail().getJobDataMap());
        // Anything that is not an IHostItem, including a null item, is recorded as a service.
        if (item instanceof IHostItem) {
            sb.append("0").append(", ");
        } else {
            sb.append("1").append(", ");
        }

        // Actual Count
        if (isJobLogDumpName) {
            sb.append("Actual Count: ");
        }
        sb.append(SchedulingUtil.getExecutedCount(aContext.getJobDetail())).append(", ");

        // Expected Count
        if (isJobLogDumpName) {
            sb.append("Expected Count: ");
        }
        // -1 is treated as unknown: the ideal count is skipped and NA is written instead.
        if (aCheckInterval != -1) {
            sb.append(SchedulingUtil.getIdealExecutedCount(aContext.getJobDetail(), aNow.getTime(), aCheckInterval)).append(", ");
        } else {
            sb.append("NA").append(", ");
        }

        // Check Interval
        if (isJobLogDumpName) {
            sb.append("CheckInterval (s): ");
        }
        sb.append(aCheckInterval).append(", ");

        // Trigger Priority
        if (isJobLogDumpName) {
            sb.append("Priority: ");
        }
        sb.append(aContext.getTrigger().getPriority()).append(", ");

        // Start Time
        if (isJobLogDumpName) {
            sb.append("StartTime: ");
        }
        sb.append(DateUtil.toDateTimeString(aContext.getTrigger().getStartTime())).append(", ");

        // Current Time
        if (isJobLogDumpName) {
            sb.append("CurrentTime: ");
        }
        sb.append(DateUtil.toDateTimeString(new Date())).append(", ");

        // Schedule Fire Time
        if (isJobLogDumpName) {
            sb.append("ScheduledFireTime: ");
        }
        // ScheduledFireTime prints the value stored with setNextFireTime, not a time read from the
        // trigger.
        sb.append(getNextFireTime()).append(", ");

        // Actual Fire Time
        if (isJobLogDumpName) {
            sb.append("ActualFireTime: ");
        }
        sb.append(getActualFireTime()).append(", ");

        // Misfire Time
        if (isJobLogDumpName) {
            sb.append("MisFireTime: ");
        }
        sb.append(getMisFireTime()).append(", ");

        // Job Run Time
        if (isJobLogDumpName) {
            sb.append("JobRunTime: ");
        }
        sb.append(getJobRunTime()).append(", ");

        // Exception Info
        if (isJobLogDumpName) {
            sb.append("Exception: ");
        }
        // The exception field is last and has no trailing separator, e.g. without labels a host
        // job line ends "..., 9, <start>, <now>, <scheduled>, <actual>, <misfire>, <runtime>,
        // null".
        sb.append(getExceptionMsg());

    }

    public String getMisFireTime()
    {
        return mMisFireTime;
    }

    public void setMisFireTime(String aMisFireTime)
    {
        this.mMisFireTime = aMisFireTime;
    }

    public String getActualFireTime()
    {
        return mActualFireTime;
    }

    public void setActualFireTime(String aActualFireTime)
    {
        this.mActualFireTime = aActualFireTime;
    }

    public String getJobRunTime()
    {
        return mJobRunTime;
    }

    public void setJobRunTime(String aJobRunTime)
    {
        this.mJobRunTime = aJobRunTime;
    }

    public String getCheckInterval()
    {
        return mCheckInterval;
    }

    public void setCheckInterval(String aCheckInterval)
    {
        this.mCheckInterval = aCheckInterval;
    }

    public String getExceptionMsg()
    {
        return mExceptionMsg;
    }

    public void setExceptionMsg(String aExceptionMsg)
    {
        this.mExceptionMsg = aExceptionMsg;
    }

    public String getNextFireTime()
    {
        return mNextFireTime;
    }

    public void setNextFireTime(String aNextFiredTime)
    {
        this.mNextFireTime = aNextFiredTime;
    }
}
