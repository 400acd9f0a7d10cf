/*
 * Mutable record of one observation: an exit code, a message, an instance id and a host object id.
 * The constructor sets all four, and the setters replace them without checks.
 */
package com.velvera.ssm.plugin;

public class ObservedData {

    /**
     * Plain int rather than ExitCodeEnum, so values outside 0..5 are stored as given.
     */
    private int mExitCode;

    private String mMessage;

    private int mInstanceId;

    private int mHostObjectId;

    public ObservedData(int exitCode, String message, int instanceId, int hostObjectId) {
        this.mExitCode = exitCode;
        this.mMessage = message;
        this.mInstanceId = instanceId;
        this.mHostObjectId = hostObjectId;
    }

    public int getExitCode() {
        return mExitCode;
    }

    public void setExitCode(int mExitCode) {
        this.mExitCode = mExitCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public int getInstanceId() {
        return mInstanceId;
    }

    public void setInstanceId(int mInstanceId) {
        this.mInstanceId = mInstanceId;
    }

    public int getHostObjectId() {
        return mHostObjectId;
    }

    public void setHostObjectId(int mHostObjectId) {
        this.mHostObjectId = mHostObjectId;
    }

}
