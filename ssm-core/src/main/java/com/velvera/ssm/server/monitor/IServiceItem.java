/*
 * Narrows the monitor item so getObject returns a service object.
 */
package com.velvera.ssm.server.monitor;

import com.velvera.ssm.model.server.IServiceObject;

public interface IServiceItem extends IMonitorItem {

    @Override
    public IServiceObject getObject();

}
