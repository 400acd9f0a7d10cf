/*
 * Runs node manager policy clearing on the hosts held by a HostDiscoveryObj as a web job, and
 * reports progress. When clearing is requested, it starts a ClearWorkerThreadPool over the host
 * list. It then polls the pool once a second until no hosts remain, and cancels the pool if the
 * job is marked finished in the meantime.
 */
package com.velvera.ssm.server.web.wizard.host;

import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.server.web.SSMWebJob;
import com.velvera.ssm.server.web.util.DiscoveryUtil;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClearNMPolicyJob extends SSMWebJob {
	private static Logger logger = LoggerFactory.getLogger(ClearNMPolicyJob.class);

	private int mJobPercent = 0;
	private HostDiscoveryObj mHostDiscObj;
	ClearWorkerThreadPool clearer = null;


	public ClearNMPolicyJob(HostDiscoveryObj aHostDiscObj) {
		this.mHostDiscObj = aHostDiscObj;
	}

	@Override
	protected void runJob() {
		this.isFinished = false;
		try {
			List<HostObj> hostList = mHostDiscObj.getHostList();

			// When clearing is not requested, clearer stays null, the loop is skipped and the job
			// reports 100 at once.
			if (mHostDiscObj.isNmClear()) {
				// Clear Policies
				try {
					BmcProtocol aBmcProtocol = DiscoveryUtil.covertDiscoveryTypeToBmcProtocol(mHostDiscObj.getType());
					clearer = new ClearWorkerThreadPool(hostList,
							mHostDiscObj.getBmcId(),
							mHostDiscObj.getBmcPwd(), aBmcProtocol);
					clearer.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}


			while (clearer != null && clearer.isWaitForResult()) {
				if (this.isFinished) {
					logger.debug("Clear NM Policy has canceling...");
					clearer.cancel();
					logger.debug("Clear NM Policy has canceled...");
					return;
				}

				// Calculate the percentage of finished jobs
				int total = hostList.size();
				int finishNum = clearer.getFinishNumber();
				// getFinishNumber returns the hosts still pending, so with 4 hosts and 1 left this
				// gives round(100 - 25) = 75.
				mJobPercent = Math.round(100 - ((float)finishNum / (float)total * 100));
				Thread.sleep(1000);
			}
			mJobPercent = 100;
		} catch (Exception e) {
			logger.error("", e);
		} finally {
			this.isFinished = true;
		}
	}

	public int getPercentage() {
		return mJobPercent;
	}


}
