/*
 * Holds one synchronization request: a model operation paired with the root configuration it
 * applies to, both set through setters after construction.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.IRootConfig;

public class SyncItem {
    private ModelOperationEnum mOp;
    private IRootConfig mTargetConfig = null;


    public void setModelOperationEnum(ModelOperationEnum aOp) {
        mOp = aOp;
    }

    public ModelOperationEnum getModelOperationEnum() {
        return mOp;
    }

    public void setTargetConfig(IRootConfig aTargetConfig) {
        mTargetConfig = aTargetConfig;
    }

    public IRootConfig getTargetConfig() {
        return mTargetConfig;
    }

    public String toString(){
        StringBuilder sb = new StringBuilder();

        // Joins the operation name and the config's file string with no separator; both fields
        // must be set, or a NullPointerException is thrown.
        sb.append(this.getModelOperationEnum().getName());
        sb.append(this.getTargetConfig().toFileString());

        return sb.toString();
    }

}
