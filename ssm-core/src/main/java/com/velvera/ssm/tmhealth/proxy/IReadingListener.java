package com.velvera.ssm.tmhealth.proxy;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

/**
 * Told by the chip proxies about the readings they fetch. Listeners are registered with
 * MBAutoRefresher.addListener and called on the reading thread.
 */
public interface IReadingListener {

    /**
     * A monitor item's cached reading changed from prevVal to newVal.
     */
    void onReadingChange(IMonitorItemObject mio, int prevVal, int newVal);

    /**
     * A monitor item's reading is outside its critical limits; a limit the item does not have is
     * null.
     */
    void onCritical(IMonitorItemObject mio, int reading, Integer lowerCritical, Integer upperCritical);
}
