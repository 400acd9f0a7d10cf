/*
 * Holds the records after a maintenance window and the power-on timestamp that marks it, as filled
 * by CheckSELUtil.
 */
package com.velvera.ssm.plugin.sel;

import com.velvera.ssm.ipmi.SELRecordBean;

import java.util.List;

public class MaintenanceWindowResult {
    private List<SELRecordBean> sels;
    private byte[] maintenanceTimestamp;
    
    public List<SELRecordBean> getSels() {
        return sels;
    }
    public void setSels(List<SELRecordBean> sels) {
        this.sels = sels;
    }
    public byte[] getMaintenanceTimestamp() {
        return maintenanceTimestamp;
    }
    public void setMaintenanceTimestamp(byte[] maintenanceTimestamp) {
        this.maintenanceTimestamp = maintenanceTimestamp;
    }
    
    /**
     * A window exists only when a timestamp was set.
     */
    public boolean containMaintenanceWindow() {
        return maintenanceTimestamp != null;
    }
    
}
