/*
 * Defines a trigger for system event log items, matched by sensor type key and severity. It
 * registers ItemType.SEL with the device trigger base. The sensor type key also serves as its key
 * and matched id, and its display name joins the type string and the message.
 */
package com.velvera.ssm.callhome.dao.vo;

import com.velvera.ssm.callhome.core.DeviceStatus;
import com.velvera.ssm.callhome.core.ItemType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SELTriggerBean extends DeviceTriggerBean {
    private static final long serialVersionUID = 2L;
    private static Logger logger = LoggerFactory.getLogger(SELTriggerBean.class);

    private String sensorTypeKey;
    private String sensorTypeStr;
    private String message;
    
    public SELTriggerBean() {
        super(ItemType.SEL);
    }
    
    @Override
    public String getKey() {
        return getSensorTypeKey();
    }
    
    @Override
    public String getName() {
        // For example, type "Temperature" and message "Upper critical" give "Temperature - Upper
        // critical"; null parts print as "null".
        return getSensorTypeStr() + " - " + getMessage();
    }
    
    @Override
    public String getMatchedId() {
        return getSensorTypeKey();
    }

    public String getSensorTypeKey() {
        return sensorTypeKey;
    }

    public void setSensorTypeKey(String aSensorTypeKey) {
        sensorTypeKey = aSensorTypeKey;
    }

    public String getSensorTypeStr() {
        return sensorTypeStr;
    }

    public void setSensorTypeStr(String aSensorTypeStr) {
        sensorTypeStr = aSensorTypeStr;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String aMessage) {
        message = aMessage;
    }

    @Override
    public boolean match(DeviceStatus.Item aItem) {
        // The item key is trimmed and compared ignoring case, so " temp " matches "TEMP". The
        // severity check runs only when the key matches, and a null sensorTypeKey never matches.
        return aItem.getKey().trim().equalsIgnoreCase(sensorTypeKey) && matchSeverity((aItem.getSeverity()));
    }
}
