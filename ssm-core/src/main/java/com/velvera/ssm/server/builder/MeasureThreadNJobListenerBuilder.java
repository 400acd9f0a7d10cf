/*
 * Registers a measurement job listener on the host and service job groups. When the context holds
 * a server model context adapter, it also starts a measurement thread, writes that thread's port
 * to ./config/port.txt and adds a shutdown hook that interrupts the thread. The listener is
 * registered even when the adapter is null, because the null check comes after it.
 */
package com.velvera.ssm.server.builder;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.server.measure.MeasureThread;
import com.velvera.ssm.server.measure.Measurement;
import com.velvera.ssm.server.scheduling.MeasureJobListener;

import org.quartz.ListenerManager;
import org.quartz.Matcher;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.matchers.GroupMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class MeasureThreadNJobListenerBuilder implements ISSMServerBuilder {

    private static Logger logger = LoggerFactory.getLogger(MeasureThreadNJobListenerBuilder.class);

    @Override
    public void build(ServerExecutionContext aSSMServerContext) throws SchedulerException {

        logger.info("build MeasureThreadNJobListenerBuilder");
        Assert.notNull(aSSMServerContext, "ServerExecutionContext should not be null");
        Scheduler scheduler = aSSMServerContext.getMonitorItemScheduler();
        ListenerManager listenerManager = scheduler.getListenerManager();
        // Quartz applies a listener with several matchers to jobs that match any of them, so jobs
        // in either group reach it.
        listenerManager.addJobListener(new MeasureJobListener(),
                new Matcher[]{GroupMatcher.groupEquals("HOST_JOB_GROUP"), GroupMatcher.groupEquals("SERVICE_JOB_GROUP")});

        ServerModelContextAdapter adapter = aSSMServerContext.getServerModelContextAdapter();

        if (null == adapter) {
            return;
        }
        // Any exception from creating the measurement, the thread or the port file, or from
        // starting the thread, is printed and swallowed, so build still returns normally.
        try {
            Measurement m = new Measurement(adapter);
            // The second argument is twice the instance's maximum thread count, so a maximum of 10
            // gives 20.
            MeasureThread measureThread = new MeasureThread(m, aSSMServerContext.getInitInstance().getMaxThreadCount() * 2);
            // The hook is registered before the port file is written and before the thread starts.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    logger.info("Stopping the SSM Server's measure thread...");
                    try {
                        if (null != measureThread) {
                            measureThread.interrupt();
                        }
                    } catch (Exception e) {
                    }
                }
            });
            String port = Integer.toString(measureThread.getPort());
            logger.debug("LISTENING TO local port {} ", port);
            FileUtil.create(port, "./config/port.txt");
            measureThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
