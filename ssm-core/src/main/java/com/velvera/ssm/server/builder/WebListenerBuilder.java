/*
 * Finds the SSM web service on the local network over multicast DNS and tells registered observers
 * whenever its secure URL changes. JmDNS calls serviceResolved and serviceRemoved, which record or
 * clear the URL of a service reporting the same version as this server. A separate thread polls
 * that URL every five seconds and calls update on each observer when it differs from the last
 * value seen. Observers must be set through setWebListeners before build, because build copies
 * them into the listener only once.
 */
package com.velvera.ssm.server.builder;

import com.google.common.base.Objects;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.net.config.ServerAddressUtil;
import com.velvera.ssm.exception.DefaultErrorHandler;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.server.SSMVersion;
import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.sysinfo.core.CLibrary;
import com.velvera.ssm.sysinfo.core.Kernel32;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class WebListenerBuilder implements ISSMServerBuilder {

	private static final Logger logger = LoggerFactory.getLogger(WebListenerBuilder.class);

	/**
	 * Multicast DNS service type browsed for; only services of this type reach the listener.
	 */
	private static final String SERVICE_TYPE = "_ssmweb._tcp.local.";

	private ServerModelContextAdapter mAdapter = null;
	private ServerExecutionContext mSSMServerContext = null;
	private IInstanceObject mInstanceObj = null;
	private List<IBuilderObserver> mWebListeners = new ArrayList<>();

	public void build(ServerExecutionContext aSSMServerContext) throws SchedulerException {
		logger.info("build WebListenerBuilder");
		Assert.notNull(aSSMServerContext, "ServerExecutionContext should not be null");
		mSSMServerContext = aSSMServerContext;
		mAdapter = mSSMServerContext.getServerModelContextAdapter();
		Assert.notNull(mAdapter, "ServerModelContextAdapter should not be null");
		String instanceName = mSSMServerContext.getInitInstance().getInstanceName();
		mInstanceObj = mAdapter.getInstance(instanceName);
		if (-1 == mInstanceObj.getId()) {
			throw new InternalErrorException("Instance id cannot be -1.");
		}

		try {	
			final Runnable webConfigListener = new WebConfigListener();
			// Binds mDNS to the address chosen by ServerAddressUtil; if this throws IOException,
			// build logs it and returns without starting the poller or registering observers.
			final JmDNS mJmDNS = JmDNS.create(ServerAddressUtil.fetchAddress());

			mJmDNS.addServiceListener(SERVICE_TYPE,(WebConfigListener)webConfigListener);

			// Copied once here, so observers added to mWebListeners afterwards are never notified.
			for (IBuilderObserver listener:mWebListeners) {
				((IBuilderObservable)webConfigListener).addObserver(listener);
			}

			Thread t = new Thread(webConfigListener);
			t.setUncaughtExceptionHandler(DefaultErrorHandler.get());
			t.start();
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					logger.info("Stopping the SSM Server's webConfig listener ...");
					try {
						if (null != t) {
							t.interrupt();
						}
					} catch (Throwable e) {
						// Ignore
					}
				}
			});

		} catch (IOException e) {
			logger.error("Fails to start WebConfig Listener. exception = {}",e);
		}
	}

	public List<IBuilderObserver> getWebListeners() {
		return mWebListeners;
	}

	public void setWebListeners(List<IBuilderObserver> aChangeListeners) {
		this.mWebListeners = aChangeListeners;
	}

	/**
	 * Shared between JmDNS callback threads, which write the current URL and name, and the polling
	 * thread, which reads them; hence the volatile fields.
	 */
	private static class WebConfigListener implements ServiceListener, Runnable,IBuilderObservable {
		private String mLocalVersion = SSMVersion.getVersion();
		private volatile String mCurrentUrl = null;
		private volatile String mCurrentName = null;
		/**
		 * Touched only by the polling thread; holds the URL last passed to observers.
		 */
		private String mPreviousUrl = null;
		/**
		 * Copy-on-write list: notifyObservers iterates a snapshot, so adding or removing observers
		 * during a notification does not throw.
		 */
		private List<IBuilderObserver> mObserverList = new CopyOnWriteArrayList<>();


		public void run() {
			try {
				while(true) {
					// Objects.equal treats two nulls as equal, so nothing is sent before a service
					// resolves. Only the state at each poll is seen: a URL that changes and
					// changes back within five seconds produces no notification.
					if (!Objects.equal(mPreviousUrl, mCurrentUrl)) {
						logger.info("Now date = {}, Web previous URL: {}, current URL = {}", new Date(),mPreviousUrl,mCurrentUrl);
						mPreviousUrl = mCurrentUrl;
						notifyObservers();
					}
					if (PlatformUtil.isWindows()) {
						Kernel32.INSTANCE.Sleep(5 * 1000);
					} else {
						CLibrary.INSTANCE.sleep(5);
					}
				}
			} catch (Exception e) {
				logger.error("Fails to run Web Config thread. exception = {}",e);
			}
		}

		public void serviceAdded(ServiceEvent event) {
		}	

		public void serviceResolved(ServiceEvent event) {
			logger.info("serviceResolved event.getName()= {}", event.getName());
			ServiceInfo srvInfo = event.getInfo();
			if (null == srvInfo) {
				return;
			}
			String url = null;
			String version = null;

			// Only ssl_url is read; a service that lacks ssl_url or version leaves the current URL
			// unchanged, as does one with a different trimmed version.
			if (null != srvInfo.getPropertyString("ssl_url")) {
				url = srvInfo.getPropertyString("ssl_url");
			} 
			if (null != srvInfo.getPropertyString("version")) {
				version = srvInfo.getPropertyString("version");
			}

			if (null != url && null != version) {
				// Only accept web services running the same version as this server
				if (mLocalVersion.trim().equals(version.trim())) {
					mCurrentUrl = url.trim();
					mCurrentName = event.getName();
				}
			}

		}

		public void serviceRemoved(ServiceEvent event) {
			logger.info("serviceRemoved event.getName()= {}", event.getName());
			// Clears only the URL; mCurrentName keeps the removed name, and the next poll passes
			// observers a null URL.
			if (event.getName().equals(mCurrentName)) {
				logger.info("serviceRemoved mCurrentUrl= {}", mCurrentUrl);
				mCurrentUrl = null;
			}
		}

		@Override
		public void addObserver(IBuilderObserver aObserver) {
			mObserverList.add(aObserver);
		}
		@Override
		public void removeObserver(IBuilderObserver aObserver) {
			mObserverList.remove(aObserver);	
		}
		@Override
		public void notifyObservers() {
			for (IBuilderObserver observer: mObserverList) {
				observer.update(this);
			}
		}

		@Override
		public Map<String,Object> getDetails() {
			Map<String,Object> details = new HashMap<String,Object>();
			details.put("ssl_url", mCurrentUrl);
			return details;
		}
	}

}
