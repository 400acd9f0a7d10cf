/*
 * Contract for managing passive-check subscriptions per host, offering blocking and
 * Future-returning forms of subscribe and unsubscribe, plus settings for model context, thread
 * pool size and job timeout.
 */
package com.velvera.ssm.server.passivecheck;

import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IHostObject;

import java.util.Optional;
import java.util.concurrent.Future;

public interface PassiveCheckController {
	
	void init();
	
	void cleanup();
	
	void subscribe(IHostObject host);
	
	void unSubscribe(IHostObject host);
	
	void syncServerAddress();
	
	void syncSubscriptions();
	
	Future<?> asyncSubscribe(IHostObject host);
	
	Future<?> asyncUnSubscribe(IHostObject host);
	
	void setModelContext(IModelContext context);
	
	void setThreadPoolSize(int size);

	int getThreadPoolSize();
	
	void setJobTimeout(int timeoutSeconds);

	/**
	 * Returns an Optional, so callers must handle a host with no id.
	 */
	Optional<String> getSubscriptionId(Integer hostId);
}
