/*
 * Stops each configured service that is running, waits for it to stop, and saves the ones that did
 * stop as the restart list that StartServiceCommand later reads. Unlike the start step, any
 * failure here is rethrown and ends the whole step.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.Bootstrap;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.ServiceUtil;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StopServiceCommand implements IUpdateCommand {
	
	private static Logger logger = LoggerFactory.getLogger(Bootstrap.class);

	@Override
	public void doCommand(UpdateContext context) throws Exception {
		
		logger.info("\nStarting stopping services...");
		String[] stopServices = context.getStopServices();
		List<String> restartServices = new LinkedList<String>();

		for (String service : stopServices) {
			logger.info("\nStarting stoping service " + service);
			try {
				// Services that are not running are skipped and so are never added to the restart
				// list.
				if (!ServiceUtil.isServiceStartup(service)) {
					continue;
				}

				ServiceUtil.stopService(service);
				// True only when the service is no longer running after the wait; a service that
				// stays up is not restarted later.
				boolean alreadyStopped = this.waitWhileServiceIsStopped(service, 10);

				// services stopped here are started again after the update
				if (alreadyStopped) {
					restartServices.add(service);
				}
			} catch(Exception exp) {
				logger.error("\nFails to stop service while updating " + Consts.SD5_KEY + ".", exp);
				throw exp;
			} catch (Throwable exp) {
				logger.error("\nFails to stop service while updating " + Consts.SD5_KEY + ".", exp);
				// Errors and other throwables are wrapped so the method only ever throws
				// Exception.
				throw new Exception(exp);
			}
			logger.debug("\nservice " + service + " isStartup? " + ServiceUtil.isServiceStartup(service));
		}

		// Replaces the context's restart list, which otherwise stays an empty array.
		context.setRestartServices(restartServices.toArray(new String[restartServices.size()]));
		
		try {
			Thread.sleep(4000l);
		} catch (Exception exp) {}

		logger.debug("\nEnding stopping services...");
	}

	private boolean waitWhileServiceIsStopped(String service, int maxWaitSeconds) throws Exception {
		int i = 0;
		// Sleeps while the service runs and gives up once i exceeds the limit, so a limit of 10
		// allows up to eleven one-second sleeps.
		while (ServiceUtil.isServiceStartup(service)) {
			System.out.println("i = " + i);
			if (i > maxWaitSeconds) {
				break;
			}
			Thread.sleep(1000);
			i++;
		}
		return !ServiceUtil.isServiceStartup(service);
	}
	
	@Override
	public void undoCommand(UpdateContext json) throws Exception {
		
	}
}
