package com.velvera.ssm.common.exec;

/**
 * Standard implementation of a single result for the Execution
 * It is with Generic abilities to return as an object the resulting data
 *
 */
public class ExecResult implements IExecResult {

    private static final long serialVersionUID = 6917425946590314214L;
    private boolean mIsSuccess = false;
    private String mMessage = null;
    private Object mDataObject = null;
    /**
     * Used by ExecResultCollector as its map key, so it needs consistent equals and hashCode. A
     * second result with an equal key replaces the first.
     */
    private Object mKey = null;

    /**
     * Create a new Result (as IExecResult) for later collection in the IExecResultCollector
     *
     * @param key       the id/code for which this result is valid
     * @param isSuccess flag to indicate successful execution
     * @param message   message to be appended to the IExecResultCollector
     * @param data      dataObject as a side result can be optionally added
     */
    public ExecResult(Object key, boolean isSuccess, String message, Object data) {
        // No setters exist, so these values are fixed after construction. message and data may be
        // null, and the collector prints a null message as "null".
        this.mKey = key;
        this.mIsSuccess = isSuccess;
        this.mMessage = message;
        this.mDataObject = data;
    }

    /**
     * Create a new Result (as IExecResult) for later collection in the IExecResultCollector
     *
     * @param key       the id/code for which this result is valid
     * @param isSuccess flag to indicate successful execution
     * @param message   message to be appended to the IExecResultCollector
     */
    public ExecResult(Object key, boolean isSuccess, String message) {
        this(key, isSuccess, message, null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.common.exec.IExecResult#getKey()
     */
    @Override
    public Object getKey() {
        return this.mKey;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.common.exec.IExecResult#isSuccess()
     */
    @Override
    public boolean isSuccess() {
        return this.mIsSuccess;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.common.exec.IExecResult#isFail()
     */
    @Override
    public boolean isFail() {
        // Always the negation of isSuccess; there is no third state.
        return !this.mIsSuccess;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.common.exec.IExecResult#getMessage()
     */
    @Override
    public String getMessage() {
        return this.mMessage;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.common.exec.IExecResult#getDataObject()
     */
    @Override
    public Object getDataObject() {
        return this.mDataObject;
    }
}
