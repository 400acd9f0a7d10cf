/*
 * Creates the host discovery task from collaborators passed in the argument map: the discovery
 * context, host DAO, model adapter, post action, blade resolver and a lock, plus the IPMI
 * provider. Only the timeout and workspace are validated, and the timeout is checked but not
 * handed to the task.
 */
package com.velvera.ssm.tasks.factory;

import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.web.rest.host.HostDiscoveryTask;
import com.velvera.ssm.server.web.rest.host.NewHostDiscoveryContext;
import com.velvera.ssm.server.web.wizard.BladeNodesResolver;
import com.velvera.ssm.tasks.callable.HostImplementorInfo;
import com.velvera.ssm.usecase.hostdiscoverypostaction.HostDiscoveryPostAction;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.Lock;

public class BmcHostDiscoveryImplementorFactory implements IGenericImplementorFactory<IPluginState> {

	/**
	 * Initialization-on-demand holder: the single instance is created when getInstance first
	 * touches Holder, and class initialization makes this thread-safe without locking.
	 */
	private static class Holder{
		private static final BmcHostDiscoveryImplementorFactory instance = new BmcHostDiscoveryImplementorFactory();
	}

	private BmcHostDiscoveryImplementorFactory() {
	}

	public static BmcHostDiscoveryImplementorFactory getInstance() {
		return Holder.instance;
	}
	
	@Override
	public Callable<IPluginState> create(HostImplementorInfo implementorInfo) throws CreateImplementorFailedException {
		CallableFactoryUtil.checkTimeout(implementorInfo.getTimeoutSec());
		Map<Object, Object> args = implementorInfo.getArgs();
		
		// A missing key yields null, which is passed to the task unchanged; a value of the wrong
		// type throws ClassCastException here.
		NewHostDiscoveryContext context = (NewHostDiscoveryContext)args.get(ArgumentKey.HOST_DISCOVERY_CONTEXT);
		IHostDao hostDao = (IHostDao)args.get(ArgumentKey.HOST_DISCOVERY_HOSTDAO);
		ServerModelContextAdapter adapter = (ServerModelContextAdapter)args.get(ArgumentKey.HOST_DISCOVERY_ADAPTER);
		HostDiscoveryPostAction postAction = (HostDiscoveryPostAction)args.get(ArgumentKey.HOST_DISCOVERY_POSTACTION);
		BladeNodesResolver bladeNodesResolver = (BladeNodesResolver) args.get(ArgumentKey.HOST_DISCOVERY_BLADERESOLVER);
		Lock lock = (Lock)args.get(ArgumentKey.HOST_DISCOVERY_LOCK);
		
		HostDiscoveryTask hostDiscoveryTask = new HostDiscoveryTask(context, hostDao, adapter, postAction, bladeNodesResolver,
                lock, SsmIPMIProvider.get());
		// The workspace is checked only after the task is built, so an invalid one still throws
		// InvalidWorkSpaceException and the task is dropped.
		hostDiscoveryTask.setWorkspacePath(CallableFactoryUtil.checkWorkSpace(implementorInfo.getWorkSpace()));
		return hostDiscoveryTask;
	}

}
