/*
 * Turns each service config into model objects, one parallel task per config. A registered config
 * becomes one service object per resolved host, and an unregistered one becomes a single template
 * with no host. Host lists come from ModelUtils and are memoised in a concurrent map that is
 * shared by the parallel tasks of one build call and keyed by host name and host group name. Each
 * object wraps a clone of its config with the host name overwritten, so the listed config object
 * itself is not modified.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.internal.ServiceObjectImp;
import com.velvera.ssm.model.utils.ModelUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicePartBuilder implements IModelPartBuilder {

	@Override
	public void build(IConfigContext aCfgContext, IModelContext aModelContext) {

		// The cache lives only for this build call, and it has to be concurrent because the
		// parallel stream below reads and writes it from several threads.
		Map<String, List<String>> hostNamesCache = new ConcurrentHashMap<String, List<String>>();

		List<IServiceConfig> serviceCfgList = aCfgContext.getConfigs(IServiceConfig.class);
		serviceCfgList.parallelStream().forEach(srvcfg -> buildServiceObject(srvcfg, aCfgContext, aModelContext, hostNamesCache));
	}

	private List<String> getHostNames(Map<String, List<String>> hostListCache, IServiceConfig aSrvcfg, IConfigContext aCfgContext) {

		// Null names become empty strings before the cache key is built, so a service with only a
		// host group still gets a usable key.
		String hostName = (aSrvcfg.getHostName() == null? "" : aSrvcfg.getHostName());
		String hostGroupName = (aSrvcfg.getHostgroupName() == null? "" : aSrvcfg.getHostgroupName());

		String key = StringUtil.apendStrings(hostName, "-", hostGroupName);

		List<String> hostNames = hostListCache.get(key);
		if (hostNames != null)
			return hostNames;

		hostNames = ModelUtils.resolveHostNames(aCfgContext, aSrvcfg.getHostName(), aSrvcfg.getHostgroupName());

		// A null result is not cached, so the same key is resolved again next time. Two threads
		// may resolve the same key at once, and the later put just replaces the earlier list.
		if (hostNames != null)
			hostListCache.put(key, hostNames);

		return hostNames;
	}

	private void buildServiceObject(IServiceConfig aSrvcfg, IConfigContext aCfgContext, IModelContext aModelContext, Map<String, List<String>> hostNamesCache) {

		// A register value of 0 marks a template, which is stored once without a host; any other
		// value produces concrete per-host objects.
		if (0 != aSrvcfg.getRegister())
		{
			List<String> hostList = getHostNames(hostNamesCache, aSrvcfg, aCfgContext);

			for (String host : hostList) {
				// wildcard host: create the service for every configured host
				if (host.equals("*"))
				{
					List<IHostConfig> hostConfigs = aCfgContext.getConfigs(IHostConfig.class);
					for (IHostConfig hostCfg : hostConfigs) {

						aModelContext.addObject(newServiceObject(aSrvcfg, hostCfg.getHostName(), aModelContext));
					}
					// The wildcard expansion ends the method, so no list entry after the "*" is
					// processed.
					return;
				}
				else if (!hostList.contains("*"))
					aModelContext.addObject(newServiceObject(aSrvcfg, host, aModelContext));
			}

		}
		else
		{
			aModelContext.addTemplate(newServiceObject(aSrvcfg, null, aModelContext));
		}
	}

	private IServiceObject newServiceObject(IServiceConfig aSrvcfg, String aHostName,
			IModelContext aModelContext) {

		IServiceObject serviceObj;
		IServiceConfig cloneSvcCfg;
		// Each host gets its own clone so that setting the host name does not touch the shared
		// config. Templates pass null for the host.
		cloneSvcCfg = aSrvcfg.clone();
		cloneSvcCfg.setHostName(aHostName);
		serviceObj = new ServiceObjectImp(cloneSvcCfg, aModelContext);
		return serviceObj;
	}

}
