/*
 * Shared base for the concrete operators. It holds the wrapped IMonitorItemObject and delegates
 * key and index queries to it. It orders operators by global index and gives subclasses a helper
 * that records a limit read from the chip as both the current threshold and the factory threshold.
 */
package com.velvera.ssm.tmhealth.monitoritem.internal;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IParameterObject;
import com.velvera.ssm.tmhealth.monitoritem.IMonitorItemOperator;

public abstract class AbstractMonitorItemOperatorImpl implements IMonitorItemOperator {
    /**
     * The item every delegating method reads. It can be swapped later through
     * setMonitorItemObject. While it is null, getKey and both index getters throw
     * NullPointerException.
     */
    private IMonitorItemObject mMIObject = null;

    /**
     * Package-private, so only subclasses in this package can create operators.
     */
    AbstractMonitorItemOperatorImpl(IMonitorItemObject obj) {
        this.mMIObject = obj;
    }

    public String getKey() {
        return this.mMIObject.getKey();
    }

    public IMonitorItemObject getMonitorItemObject() {
        return this.mMIObject;
    }

    public void setMonitorItemObject(IMonitorItemObject obj) {
        this.mMIObject = obj;
    }

    public int getGlobalIndex() {
        return this.mMIObject.getGlobalIndex();
    }

    public int getLocalIndex() {
        return this.mMIObject.getLocalIndex();
    }

    /**
     * Ascending order by global index. An operator with index 3 compared to one with index 7 gives
     * a negative result, and equal indexes give 0.
     */
    public int compareTo(IMonitorItemOperator obj) {
        Integer globalIndex = obj.getGlobalIndex();
        return Integer.valueOf(this.getGlobalIndex()).compareTo(globalIndex);
    }

    /**
     * Writes the value to both the threshold and the factory threshold, so the chip's limit
     * becomes the stored default. A null parameter is skipped silently.
     */
    protected void setDefaultThreshold(IParameterObject parameterObject, double value) {
        if(parameterObject != null) {
            parameterObject.setThreshold(value);
            parameterObject.setFactoryThreshold(value);
        }
    }
}
