/*
 * Clears node manager policies on a list of hosts in parallel, with one Runnable per host on a
 * fixed thread pool of at most 50 threads. start sets an atomic counter to the host count and
 * submits the workers. Each worker decrements the counter once when it returns, and the decrement
 * that reaches zero shuts the pool down. isWaitForResult and getFinishNumber both read that
 * counter, so start must run before either is called. cancel stops the pool and forces the counter
 * to zero.
 */
package com.velvera.ssm.server.web.wizard.host;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.ipmi.nm.NMException;
import com.velvera.ssm.ipmi.nm.NodeManagerCommand;
import com.velvera.ssm.plugin.CheckIPMI;
import com.velvera.ssm.tool.genconfig.DiscoveryConfiguration;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClearWorkerThreadPool {
	private static final Logger logger = LoggerFactory.getLogger(ClearWorkerThreadPool.class);
	private AtomicInteger mCountDown;
	private DiscoveryConfiguration mDiscConf = null;
	private ThreadPoolExecutor mThreadPool = null;
	long timeout = 6000000L;
	private List<HostObj> mhosts = null;
	String mIpmiAcc;
	String mIpmiPw;
	BmcProtocol mBmcProtocol = BmcProtocol.AUTO;
	public ClearWorkerThreadPool(List<HostObj> hosts,String ipmiAcc, String ipmiPw, BmcProtocol aBmcProtocol) throws IOException {
		this.mhosts = hosts;
		this.mIpmiAcc = ipmiAcc;
		this.mIpmiPw = ipmiPw;
		mBmcProtocol = aBmcProtocol;
	}
	
	/**
	 * Builds one HostObj with an empty name for each BMC address, because workers use only the BMC
	 * address of a host.
	 */
	public ClearWorkerThreadPool(String ipmiAcc, String ipmiPw, List<String> hostIpmiAddress, BmcProtocol aBmcProtocol) throws IOException {
		List<HostObj> hosts = new ArrayList<HostObj>();
		for (String ipmiAddress : hostIpmiAddress) {
			HostObj hostObj = new HostObj("");
			hostObj.setBmcAddress(ipmiAddress);
			hosts.add(hostObj);
		}
		this.mhosts = hosts;
		this.mIpmiAcc = ipmiAcc;
		this.mIpmiPw = ipmiPw;
		mBmcProtocol = aBmcProtocol;
	}
	

	/**
	 * Starts clearing the NM policies on all hosts.
	 */
	public synchronized void start() {
		// The counter is set before any worker is submitted. With an empty list it is 0 and no
		// pool is created.
		mCountDown = new AtomicInteger(mhosts.size());
		invokeClearWorker(mhosts);
	}
	
	
	/**
	 * Despite the name, this returns the number of hosts not yet processed, which counts down to
	 * 0.
	 */
	public int getFinishNumber() {
		return mCountDown.get();
	}
	
	public boolean isWaitForResult() {
		if(mCountDown.get() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the DiscoveryConfiguration object
	 * @return DiscoveryConfiguration object
	 */
	public DiscoveryConfiguration getDicoveryConfiguration() {
		return this.mDiscConf;
	}

	public synchronized void cancel() {
		shutdownThreadPool();
		// Zeroing the counter makes isWaitForResult false, so pollers stop waiting even for
		// workers that never ran.
		mCountDown.set(0);//reset to 0
	}
	
	public int getUnfinishedCount() {
		return mCountDown.get();
	}
	
	private void invokeClearWorker(List<HostObj> mhosts) {
		if (mhosts.isEmpty()) {
			return;
		}
		// For example, 120 hosts give 50 threads and 7 hosts give 7.
		final int poolSize = getThreadPoolSize(mhosts.size());
		logger.info("Max thread pool size = {}", poolSize);
		mThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(poolSize);

		for (HostObj host : mhosts) {
			ClearNMJob job = new ClearNMJob(host, mIpmiAcc, mIpmiPw, mBmcProtocol);
			mThreadPool.execute(job);
		}
	}

	private int getThreadPoolSize(int size) {
		if (size >= 50) {
			return 50;
		} else {
			return size;
		}
	}

	private void shutdownThreadPool() {
		if (null == mThreadPool) {
			return;
		}

		if (mThreadPool.isShutdown()) {
			return;
		}

		// A graceful shutdown first lets running workers finish for up to 2 seconds. shutdownNow
		// then interrupts them and drops queued ones, followed by a further wait of up to 5
		// seconds.
		mThreadPool.shutdown();
		try {
			if (!mThreadPool.awaitTermination(2, TimeUnit.SECONDS)) {
				mThreadPool.shutdownNow();
				if (!mThreadPool.awaitTermination(5, TimeUnit.SECONDS)) {
					System.err.println("Threadpool did not terminate!");
				}
			}
		} catch (InterruptedException ie) {
			mThreadPool.shutdownNow();
			logger.error(ie.toString());
		}
	}

	public void countDown() {
		// Only the decrement that reaches exactly 0 shuts the pool, and it uses a graceful
		// shutdown so queued work is not interrupted.
		if (mCountDown.decrementAndGet() == 0 && mThreadPool != null) {
			mThreadPool.shutdown();
		}
	}
	
	private class ClearNMJob implements Runnable {
		HostObj mHost;
		String mIpmiAcc;
		String mIpmiPw;
		BmcProtocol mBmcProtocol;
		
		public ClearNMJob(HostObj host, String ipmiAcc, String ipmiPw,BmcProtocol aBmcProtocol) {
			this.mHost = host;
			this.mIpmiAcc = ipmiAcc;
			this.mIpmiPw = ipmiPw;
			mBmcProtocol = aBmcProtocol;
		}
		
		@Override
		public void run() {
			logger.debug("Starting to clear policies...");
			CheckIPMI ipmiChecker = new CheckIPMI();
			InetAddress ipmiAddress = null;
			
			// After cancel or the final countDown, the pool reports shutdown, and a worker that
			// still runs skips the BMC and only decrements the counter. This check sits outside
			// the try, so it calls countDown itself.
			if (mThreadPool.isShutdown()) {
				countDown();
				return;
			}
			
			try {
				String ipmiip = mHost.getBmcAddress();
				if (ipmiip == null) {
					return;
				}
				
				ipmiAddress = InetAddress.getByName(ipmiip);
				if (ipmiAddress == null) {
					return;
				}
				logger.debug("ipmiAddress.getHostAddress()={}", ipmiAddress.getHostAddress());
				
				BmcInterfaceConfig config = BmcInterfaceConfig.custom().withIp(ipmiAddress.getHostAddress())
						.withId(mIpmiAcc).withPasswd(mIpmiPw).withProtocol(mBmcProtocol).build();

				// A BMC that does not answer is skipped without clearing, and the finally still
				// counts the host as done.
				if (!ipmiChecker.hasResponse(config)) {
					return;
				}

				NodeManagerCommand nmCmd = new NodeManagerCommand(config);
				
				try {
					nmCmd.clearPolicies();
				} catch (NMException e) {
					logger.warn("Clear policies failure.", e);
					return;
				}
				
			} catch (Throwable ex) {
				logger.error("", ex);
				return;
			} finally {
				// This runs on every exit from the try, including the early returns, so the host
				// is counted once whether clearing succeeded or not.
				countDown();
			}
			logger.debug("Finish to clear policies...");

		}
	}


}
