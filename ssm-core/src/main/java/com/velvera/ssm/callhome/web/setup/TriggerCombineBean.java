/*
 * Pairs a name with two DeviceTriggerBean values, one for level 1 and one for level 2.
 * getDeviceTriggerBean picks between them by level number.
 */
package com.velvera.ssm.callhome.web.setup;

import com.velvera.ssm.callhome.dao.vo.DeviceTriggerBean;

import java.io.Serializable;

public class TriggerCombineBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private DeviceTriggerBean deviceTriggerBean_lv1;
    private DeviceTriggerBean deviceTriggerBean_lv2;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DeviceTriggerBean getDeviceTriggerBean_lv1() {
        return deviceTriggerBean_lv1;
    }

    public void setDeviceTriggerBean_lv1(DeviceTriggerBean deviceTriggerBean_lv1) {
        this.deviceTriggerBean_lv1 = deviceTriggerBean_lv1;
    }

    public DeviceTriggerBean getDeviceTriggerBean_lv2() {
        return deviceTriggerBean_lv2;
    }

    public void setDeviceTriggerBean_lv2(DeviceTriggerBean deviceTriggerBean_lv2) {
        this.deviceTriggerBean_lv2 = deviceTriggerBean_lv2;
    }

    public DeviceTriggerBean getDeviceTriggerBean(int level) {
        DeviceTriggerBean result = null;
        // Only 1 and 2 map to a bean; any other level, such as 0 or 3, returns null.
        switch (level) {
            case 1:
                result = deviceTriggerBean_lv1;
                break;
            case 2:
                result = deviceTriggerBean_lv2;
                break;
            default:
                break;
        }
        return result;
    }

}
