package com.velvera.ssm.superdiag.result;

import com.velvera.ssm.tasks.StatusFutureTask;

/**
 * Snapshot of one diagnostic task. Summary, summary diff and download result start null until
 * their setters are called.
 */
public class DiagResult {

    private long taskId;
    private String hostName;
    private String hostAddress;
    private String summary;
    private String summaryDiff;
    private StatusFutureTask.TaskStatus status;
    private IDownloadResult downloadResult;

    /**
     * Copies only the task id, host name, host address and status. Later changes to aStatus are
     * not reflected here.
     */
    public DiagResult(DiagStatus aStatus) {
       this.taskId = aStatus.getTaskId();
       this.hostName = aStatus.getHostName();
       this.hostAddress = aStatus.getHostAddress();
       this.status = aStatus.getStatus();
    }

    /**
     * Get taskid.
     *
     * @return <code>long</code>
     */
    public long getTaskId() {
        return taskId;
    }

    /**
     * Set taskid.
     *
     * @param taskId the task id
     */
    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    /**
     * Get host Name.
     *
     * @return the host Name
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Set host Name.
     *
     * @param hostName the host Name
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * Get host Address.
     *
     * @return the host Address
     */
    public String getHostAddress() {
        return hostAddress;
    }

    /**
     * Set host Address.
     *
     * @param hostAddress the host Address
     */
    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    /**
     * Get Summary.
     *
     * @return the summary
     */
    public String getSummary() {
        return summary;
    }

    /**
     * Set Summary.
     *
     * @param summary the summary
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Get Summary Diff.
     *
     * @return the diff
     */
    public String getSummaryDiff() {
        return summaryDiff;
    }

    /**
     * Set Summary Diff.
     *
     * @param summaryDiff the diff
     */
    public void setSummaryDiff(String summaryDiff) {
        this.summaryDiff = summaryDiff;
    }

    /**
     * Get downloadResult object
     *
     * @return the download result
     */
    public IDownloadResult getDownloadResult() {
        return downloadResult;
    }

    /**
     * Set downloadResult object
     *
     * @param downloadResult the download result
     */
    public void setDownloadResult(IDownloadResult downloadResult) { this.downloadResult = downloadResult; }

    /**
     * Set status.
     *
     * @param aStatus the task status
     */
    public void setStatus(StatusFutureTask.TaskStatus aStatus) {
        this.status = aStatus;
    }

    /**
     * Is running.
     *
     * @return the boolean
     */
    public boolean isRunning() {
        // Compares by enum identity. A null status makes both this and isFailed return false.
        return this.status == StatusFutureTask.TaskStatus.RUNNING;
    }

    /**
     * Is failed.
     *
     * @return the boolean
     */
    public boolean isFailed() {
        // Any status other than RUNNING or FAILED, including null, makes both checks false.
        return this.status == StatusFutureTask.TaskStatus.FAILED;
    }

}
