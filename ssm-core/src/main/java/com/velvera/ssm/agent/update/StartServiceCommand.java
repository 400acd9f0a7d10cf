/*
 * Starts again the services in the context's restart list, which StopServiceCommand fills with the
 * services it stopped, retrying each one up to three times.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.Bootstrap;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.ServiceUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartServiceCommand implements IUpdateCommand {
	
	private static Logger logger = LoggerFactory.getLogger(Bootstrap.class);

	@Override
	public void doCommand(UpdateContext context) throws Exception {
		
		logger.info("\nStarting starting services...");
		String[] startServices = context.getRestartServices();
		for (String service : startServices) {
			int maxStartRetryCount = 3;
			logger.debug("\nStarting starting service " + service);
			try {
				// Services that are already running are skipped, so no start is attempted for
				// them.
				if (ServiceUtil.isServiceStartup(service)) {
					continue;
				}

				// Each pass issues a start and then waits; the loop ends once the service is no
				// longer stopped or after three attempts, logged as retry 1, 2 and 3.
				while (ServiceUtil.isServiceStopped(service) && maxStartRetryCount > 0) {
					logger.debug("\nTrying to start service " + service + ", retry count = " + (4 - maxStartRetryCount));
					ServiceUtil.startService(service);
					this.waitWhileServiceIsStarted(service, 5);

					maxStartRetryCount--;
				}
			} catch (Throwable exp) {
				logger.error("\nFails to start service while updating " + Consts.SD5_KEY + ".", exp);
			}
			logger.debug("\nservice " + service + " isStartup? " + ServiceUtil.isServiceStartup(service));
		}
		logger.debug("\nEnding starting services...");
	}

	private void waitWhileServiceIsStarted(String service, int maxWaitSeconds)throws Exception {
		int i = 0;
		// Polls once a second; because the check is i <= maxWaitSeconds, a limit of 5 allows up to
		// six one-second sleeps.
		while (ServiceUtil.isServiceStopped(service) && i <= maxWaitSeconds) {
			Thread.sleep(1000);
			i++;
		}
	}

	@Override
	public void undoCommand(UpdateContext json) throws Exception {
		
	}
}
