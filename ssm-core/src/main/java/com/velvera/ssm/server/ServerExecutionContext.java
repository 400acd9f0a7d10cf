/*
 * Holds the runtime objects of one server run. These are the monitor item context, the model
 * context and its adapter, two Quartz schedulers, a directory watcher, two interleave settings,
 * the initial instance and the config file path. Callers fill it through setters and read it
 * through getters; clear() releases only the monitor item context, the adapter and the model
 * context.
 */
package com.velvera.ssm.server;

import com.velvera.ssm.common.directorywatcher.internal.DirectoryWatcher;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.ptpolicy.IActivePowerLimitContext;
import com.velvera.ssm.server.ptpolicy.internal.ActivePowerLimitContextImp;

import org.quartz.Scheduler;

public class ServerExecutionContext {

	private IMonitorItemContext mMonitorItemContext = null;
	
	private IModelContext mModelContext = null;
	
	private Scheduler mScheduler = null;
	 
	private	Scheduler mMonitorItemScheduler = null;
	
	private DirectoryWatcher mDirWatcher = null;
	
	/**
	 * Both int settings start at 0 until their setters are called.
	 */
	private int mServerInterCheckDelay = 0;
	
	private int mServerInterleaveFactor = 0;
	
	private ServerModelContextAdapter mAdapter = null;
	
	private IInstanceObject mInitInstance = null;
	
	private String mCfgFile = null;

	public IMonitorItemContext getMonitorItemContext() {
		return mMonitorItemContext;
	}

	public void setMonitorItemContext(IMonitorItemContext aMonitorItemContext) {
		this.mMonitorItemContext = aMonitorItemContext;
	}

	/**
	 * Not stored in a field: it comes from ActivePowerLimitContextImp.getInstance(), so clear()
	 * never touches it.
	 */
	public IActivePowerLimitContext getActivePowerLimitContext() {
		return ActivePowerLimitContextImp.getInstance();
	}

	public void setServerInterCheckDelay(int aServerInterCheckDelay) {
		mServerInterCheckDelay = aServerInterCheckDelay;
	}
	
	public int getServerInterCheckDelay() {
		return mServerInterCheckDelay;
	}
	
	public int getServerInterleaveFactor() {
		return mServerInterleaveFactor;
	}

	public void setServerInterleaveFactor(int aServerInterleaveFactor) {
		mServerInterleaveFactor = aServerInterleaveFactor;
	}

	public IModelContext getModelContext() {
		return mModelContext;
	}

	public void setModelContext(IModelContext aModelContext) {
		mModelContext = aModelContext;
	}

	public Scheduler getScheduler() {
		return mScheduler;
	}

	public void setScheduler(Scheduler aScheduler) {
		mScheduler = aScheduler;
	}

	public Scheduler getMonitorItemScheduler() {
		return mMonitorItemScheduler;
	}

	public void setMonitorItemScheduler(Scheduler aScheduler) {
		mMonitorItemScheduler = aScheduler;
	}

	public DirectoryWatcher getDirWatcher() {
		return mDirWatcher;
	}

	public void setDirWatcher(DirectoryWatcher aDirWatcher) {
		this.mDirWatcher = aDirWatcher;
	}

	public ServerModelContextAdapter getServerModelContextAdapter() {
		return mAdapter;
	}

	public void setServerModelContextAdapter(ServerModelContextAdapter aAdapter) {
		mAdapter = aAdapter;
	}

	public void setInitInstance(IInstanceObject aInitInstance) {
		mInitInstance = aInitInstance;
	}
	
	public IInstanceObject getInitInstance() {
		return mInitInstance;
	}

	public String getCfgFile() {
		return mCfgFile;
	}

	public void setCfgFile(String aCfgFile) {
		this.mCfgFile = aCfgFile;
	}

	/**
	 * Leaves the schedulers, directory watcher, initial instance, config file and both int
	 * settings as they are.
	 */
	public void clear() {
		// Both listener sets are removed before the items, and the field is nulled so that a later
		// clear() skips this block.
		if (null != mMonitorItemContext) {
			mMonitorItemContext.removeStateChangeListeners();
			mMonitorItemContext.removeHardStateChangeListeners();
			mMonitorItemContext.removeAllMonitorItems();
			mMonitorItemContext = null;
		}

		// The adapter is cleared and dropped before the model context.
		if (null != mAdapter) {
			mAdapter.clear();
			mAdapter = null;
		}
		
		if (null != mModelContext) {
			mModelContext.clear();
			mModelContext = null;
		}
	}
}
