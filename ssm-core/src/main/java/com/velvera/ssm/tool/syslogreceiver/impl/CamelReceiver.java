/*
 * Listens for syslog on one port over both TCP and UDP through Camel's Netty component, decodes
 * each payload with CustomSyslogDataFormat, and passes each resulting message to the configured
 * processor. The instance is a singleton fixed to the port given on first creation.
 * setSyslogProcessor must be called before messages arrive, because the route's processor calls it
 * without a null check.
 */
package com.velvera.ssm.tool.syslogreceiver.impl;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.tool.syslogreceiver.ISyslogProcessor;
import com.velvera.ssm.tool.syslogreceiver.ISyslogReceiver;

import java.util.List;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.syslog.SyslogMessage;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.spi.DataFormat;

/**
 * The Class CamelReceiver.
 * 
 */
public class CamelReceiver implements ISyslogReceiver
{
    private final String LISTEN_TCP_LOCATION;

    private final String LISTEN_UDP_LOCATION;

    /**
     * Holds the first-created receiver; getInstance with a different port still returns this one
     * until releaseInstance clears it.
     */
    private static CamelReceiver mInstance = null;

    private ISyslogProcessor mSyslogProcessor = null;

    private CamelContext mContext = null;

    private final DataFormat syslogDataFormat = new CustomSyslogDataFormat();

    public static synchronized CamelReceiver getInstance(int port)
    {
        if (mInstance == null)
        {
            mInstance = new CamelReceiver(port);
        }
        return mInstance;
    }
    
    public static synchronized void releaseInstance() {
    	// Only drops the reference; a context that was started is not stopped here, so call stop
    	// first if the port must be freed.
    	mInstance = null;
    }

    public static synchronized CamelReceiver getInstance()
    {
        // Defaults to port 514, the standard syslog port.
        return getInstance(514);
    }

    private CamelReceiver(int port)
    {
    	int workerNum = PlatformUtil.getWorkerNum(); 
    	
        // Binds every interface; sync=false means no reply is sent back to the sender, and the
        // worker count comes from the platform setting.
        LISTEN_TCP_LOCATION = "netty:tcp://0.0.0.0:" + port + "?sync=false&allowDefaultCodec=false&workerCount=" + workerNum;

        LISTEN_UDP_LOCATION = "netty:udp://0.0.0.0:" + port + "?sync=false&allowDefaultCodec=false&workerCount=" + workerNum;
    }

    @Override
    public void start() throws Exception
    {
        // Each call builds a fresh context, so start is meant to be called once per instance or
        // after stop.
        mContext = new DefaultCamelContext();
        mContext.addRoutes(new RouteBuilder()
        {
            public void configure() throws Exception
            {
                // TCP and UDP use the same decoder, but each route gets its own Processor instance
                // from createProcessor.
                from(LISTEN_TCP_LOCATION).unmarshal(syslogDataFormat).process(createProcessor());
                from(LISTEN_UDP_LOCATION).unmarshal(syslogDataFormat).process(createProcessor());
            }
        });

        // No JMX management beans are registered for this context.
        mContext.disableJMX();
        mContext.setUseBreadcrumb(true);
        mContext.start();
    }

    @Override
    public void stop() throws Exception
    {
    	// A receiver that was never started has no context, so stop returns without doing
    	// anything.
    	if (null == mContext) {
    		return;
    	}
        mContext.stop();
    }

    @Override
    public void setSyslogProcessor(ISyslogProcessor aProcessor)
    {
        mSyslogProcessor = aProcessor;
    }

    @Override
    public ISyslogProcessor getSyslogProcessor()
    {
        return mSyslogProcessor;
    }

    private Processor createProcessor()
    {
        return new Processor()
        {
            public void process(Exchange aExchangeData) throws Exception
            {
                // The decoder is expected to produce a List of SyslogMessage; any other body is
                // dropped silently.
                if (!(aExchangeData.getIn().getBody() instanceof List))
                {
                    return;
                }

                List<SyslogMessage> msgList = (List<SyslogMessage>) aExchangeData.getIn().getBody();

                for (SyslogMessage msg : msgList)
                {
                    // Reads the processor field at delivery time, so replacing the processor takes
                    // effect on the next message without restarting the routes.
                    mSyslogProcessor.process(msg);
                }
            }
        };
    }
}
