/*
 * Collects execution results keyed by each result's own key and keeps them in insertion order,
 * deriving success and failure views on demand. Adding a result whose key is already present
 * replaces the stored result without moving it, so each key appears once. Returned lists are fresh
 * copies, and counts and strings are recomputed by scanning every stored result on each call.
 */
package com.velvera.ssm.common.exec;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Standard implementation for collecting the results of an Execution
 *
 */
public class ExecResultCollector implements IExecResultCollector {

    private static final long serialVersionUID = 649275655914506018L;
    /**
     * LinkedHashMap keeps first-insertion order: adding keys a, b, then a again leaves the order
     * a, b, with the second a's result stored.
     */
    private Map<Object, IExecResult> mResult = new LinkedHashMap<Object, IExecResult>();
    
    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.common.exec.IExecResultCollector#getResults()
     */
    @Override
    public List<IExecResult> getResults() {
        // Copies the values so callers can modify the returned list without touching the map.
        return new LinkedList<IExecResult>(mResult.values());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.common.exec.IExecResultCollector#getResult(java.lang.Object)
     */
    @Override
    public IExecResult getResult(Object key) {
        return mResult.get(key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.common.exec.IExecResultCollector#addResult(com.velvera.ssm.common.exec.IExecResult)
     */
    @Override
    public void addResult(IExecResult result) {
        // The result must not be null, because its key is read first; a null key itself is
        // accepted by LinkedHashMap.
        mResult.put(result.getKey(), result);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.common.exec.IExecResultCollector#clear()
     */
    @Override
    public void clear() {
        mResult.clear();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.common.exec.IExecResultCollector#size()
     */
    @Override
    public int size() {
        return this.mResult.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.common.exec.IExecResultCollector#getFailAsString()
     */
    @Override
    public String getFailAsString() {
        // Joins only the messages of failed results, each followed by a newline. With no failures
        // it returns an empty string.
        return this.executionResultsToString(this.getFailResult());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.common.exec.IExecResultCollector#getSuccessAsString()
     */
    @Override
    public String getSuccessAsString() {
        return this.executionResultsToString(this.getSuccessResult());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.common.exec.IExecResultCollector#getFailResult()
     */
    @Override
    public List<IExecResult> getFailResult() {
        List<IExecResult> result = new LinkedList<IExecResult>();
        // Filters on isFail, so whether a result counts as failed is decided by that result's own
        // implementation.
        for (IExecResult entry : mResult.values()) {
            if (entry.isFail()) {
                result.add(entry);
            }
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.common.exec.IExecResultCollector#getSuccessResult()
     */
    @Override
    public List<IExecResult> getSuccessResult() {
        List<IExecResult> result = new LinkedList<IExecResult>();
        for (IExecResult entry : mResult.values()) {
            if (entry.isSuccess()) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * A null message is appended as the text "null". Two messages "x" and "y" give "x\ny\n".
     */
    private String executionResultsToString(List<IExecResult> results) {
        StringBuilder sb = new StringBuilder();
        for (IExecResult entry : results) {
            sb.append(entry.getMessage()).append("\n");
        }
        return sb.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.common.exec.IExecResultCollector#getFailCount()
     */
    @Override
    public int getFailCount() {
        // Builds the whole failure list just to count it, so the cost grows with the number of
        // stored results.
        return this.getFailResult().size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.common.exec.IExecResultCollector#getSuccessCount()
     */
    @Override
    public int getSuccessCount() {
        return this.getSuccessResult().size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.common.exec.IExecResultCollector#print()
     */
    @Override
    public String print() {
        // Unlike the fail and success strings, includes every message regardless of outcome, in
        // insertion order.
        StringBuilder sb = new StringBuilder();
        for (IExecResult entry : mResult.values()) {
            sb.append(entry.getMessage()).append("\n");
        }
        return sb.toString();
    }
}
