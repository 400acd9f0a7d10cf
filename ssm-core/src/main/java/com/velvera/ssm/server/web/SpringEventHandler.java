/*
 * Starts the syslog receiver and runs keystore migration when the root Spring context is
 * refreshed, and stops the receiver when that context closes. Before the receiver starts, the
 * dump-log listener is attached to the processor and the processor to the receiver. The volatile
 * flag stops repeated refreshes from starting it twice.
 */
package com.velvera.ssm.server.web;

import com.velvera.ssm.server.web.cert.KeyStoreMigrationProcessor;
import com.velvera.ssm.tool.syslogreceiver.ISyslogListener;
import com.velvera.ssm.tool.syslogreceiver.ISyslogProcessor;
import com.velvera.ssm.tool.syslogreceiver.ISyslogReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ApplicationContextEvent;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;

public class SpringEventHandler implements ApplicationListener<ApplicationContextEvent> {
	private Logger logger = LoggerFactory.getLogger(SpringEventHandler.class);

	private volatile boolean isCamelReceiverStarted = false;
	
	@Autowired
	private ISyslogReceiver mCamelReceiver;

	@Autowired
	private ISyslogProcessor mCamelProcessor;

	@Autowired
	@Qualifier("dumpLogListener")
	private ISyslogListener mDumpLogListener;

	@Autowired
	private KeyStoreMigrationProcessor keyStoreMigrationProcessor;

	@Override
	public void onApplicationEvent(ApplicationContextEvent event) {
		// Events from child contexts also reach this listener; only the root context triggers
		// start and stop.
		if (event.getApplicationContext().getParent() != null) return;
		
		try {
			if (event instanceof ContextRefreshedEvent) {
				try {
					if (mCamelReceiver != null && !isCamelReceiverStarted) {
						mCamelProcessor.addRawLogListener(mDumpLogListener);
						mCamelReceiver.setSyslogProcessor(mCamelProcessor);
						logger.debug("start CamelReceiver");
						mCamelReceiver.start();
						// Set only after start returns, so a failed start leaves it false and the
						// next refresh retries, adding the listener again.
						isCamelReceiverStarted = true;
					}
				} catch (Exception ex) {
					logger.error("CamelReceiver faile:", ex);
				}

				// Runs even when the receiver failed to start, because that failure is caught
				// inside.
				keyStoreMigrationProcessor.execute();
			}
			
			if (event instanceof ContextClosedEvent) {
				if (mCamelReceiver != null) {
					logger.info("stop CamelReceiver");
					mCamelReceiver.stop();
					isCamelReceiverStarted = false;
				}
			}
		} catch (Exception ex) {
			// Covers migration and receiver stop failures. Errors are logged and not
			// rethrown.
			logger.error("CamelReceiver faile:", ex);
		}
	}
}
