/*
 * Turns the model context's host and service objects into monitor items and adds them to the
 * monitor item context, hosts first and then services. Services are converted with the monitor
 * item context passed in, which by then already holds the host items. When there are no hosts,
 * nothing is added, even if services exist.
 */
package com.velvera.ssm.server.builder;

import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.monitor.util.ConverterUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * The builder of host item and service item
 * 
 * 
 */
public class MonitorItemBuilder implements ISSMServerBuilder {

    private static Logger logger = LoggerFactory.getLogger(MonitorItemBuilder.class);

    @Override
    public void build(ServerExecutionContext aSSMServerContext) throws Exception {

        logger.info("build MonitorItemBuilder");
        Assert.notNull(aSSMServerContext, "ServerExecutionContext should not be null");

        List<IHostObject> hosts = aSSMServerContext.getModelContext().getObjects(IHostObject.class);
        List<IServiceObject> services = aSSMServerContext.getModelContext().getObjects(IServiceObject.class);
        IMonitorItemContext monitorItemContext = aSSMServerContext.getMonitorItemContext();

        if (!hosts.isEmpty()) {
            // 1. Convert to IHostItem
            IInstanceObject instanceObj = hosts.get(0).getInstance();
            for (IHostItem hostObj : ConverterUtil.convertToIHostItems(instanceObj, hosts)) {
                monitorItemContext.addMonitorItem(hostObj);
            }
            // 2. Convert to IServiceItem
            for (IServiceItem srvObj : ConverterUtil.convertToIServiceItems(services, monitorItemContext, instanceObj)) {
                monitorItemContext.addMonitorItem(srvObj);
            }
            logger.info("Monitor items have been built from the model context.");
        }
    }
}
