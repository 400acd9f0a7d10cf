/*
 * Holds one action of a plugin: a config object given to the base class, plus local fields for the
 * action name, description, owning plugin name and reference, an argument list, and limits such as
 * maximum instances, waiting length, waiting timeout, check interval and an enabled flag. The
 * action name also serves as its key, which PluginObjectImp uses to index its action map. Defaults
 * are filled only for limits whose config value is null. shallowCopy builds a sibling with a
 * cloned config, and unload detaches the plugin and empties the arguments while leaving the other
 * fields as they are.
 */
package com.velvera.ssm.model.plugin.internal;

import com.velvera.ssm.config.plugin.IActionConfig;
import com.velvera.ssm.config.plugin.internal.ActionConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.internal.RootObjectImp;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPluginObject;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents an implementation of the IActionObject interface.
 *
 */
public class ActionObjectImp extends RootObjectImp implements IActionObject {
	private static final long serialVersionUID = 1L;
	private IPluginObject mPlugin = null;
	private List<String> mArgList = new ArrayList<String>();

	private String mActionName;
	private String mDescription;

	private String mPluginName;
	private Integer mMaxInstance;

	private Integer mMaxWaitingLength;
	private Integer mWaitingTimeout;

	private Integer mCheckInterval;
	private Boolean mEnabled;

	/**
	 * Constructs an instance with specified configuration file.
	 * 
	 * @param config
	 *            the configuration file.
	 */
	public ActionObjectImp(IActionConfig config) {
		// No context is given here; callers that need one set it afterwards, as shallowCopy does.
		super(config, null);
	}

	/**
	 * Constructs a instance without any configuration.
	 */
	public ActionObjectImp() {
		super(new ActionConfigImp(), null);
	}

	/**
	 * Constructs an instance with specified configuration file and context.
	 * 
	 * @param config
	 *            the configuration file.
	 * @param context
	 *            the context.
	 */
	public ActionObjectImp(IActionConfig config, IModelContext context) {
		super(config, context);
	}

	@Override
	protected void setDefaultValue() {
		// Each default applies only when the config leaves that value null; for example a config
		// with no waiting timeout gives 180, while maxInstance, maxWaitingLength and checkInterval
		// fall back to -1.
		if (null == getConfig().getMaxInstance()) {
			setMaxInstance(-1);
		}
		if (null == getConfig().getMaxWaitingLength()) {
			setMaxWaitingLength(-1);
		}
		if (null == getConfig().getWaitingTimeout()) {
			setWaitingTimeout(180);
		}
		if (null == getConfig().getCheckInterval()) {
			setCheckInterval(-1);
		}
		if (null == getConfig().getEnabled()) {
			setEnabled(true);
		}
	}

	@Override
	public String getKey() {
		// The key is the action name, so two actions with the same name replace each other when
		// added to a plugin's action map.
		return getActionName();
	}


	@Override
	public IActionConfig getConfig() {
		return (IActionConfig) super.getConfig();
	}

	@Override	
	public String getDescription() {
		return mDescription;
	}
	
	@Override
	public void setDescription(String description) {
		mDescription = description;
	}
	
	@Override
	public IActionObject shallowCopy() {
		// Only the cloned config, the plugin reference, the argument strings and the context carry
		// over; the argument list is rebuilt entry by entry, so adding to the copy's arguments
		// leaves this list alone, while the plugin object itself is shared.
		IActionObject action = new ActionObjectImp(getConfig().clone());
		action.setPlugin(getPlugin());
		for (String arg : mArgList) {
			action.addArgs(arg);
		}
		action.setContext(getContext());
		return action;
	}

	@Override
	public String getTypeName() {
		return IActionObject.class.getName();
	}

	@Override
	public IPluginObject getPlugin() {
		return mPlugin;
	}

	@Override
	public void setPlugin(IPluginObject plugin) {
		mPlugin = plugin;
	}

	@Override
	public String getActionName() {
		return mActionName;
	}

	@Override
	public List<String> getArgs() {
		// Returns the live list, so changes made by the caller show up here, and unload's clear
		// also empties the list the caller holds.
		return mArgList;
	}

	@Override
	public Integer getMaxInstance() {
		return mMaxInstance;
	}

	@Override
	public void setActionName(String actionName) {
		mActionName = actionName;
	}

	@Override
	public void addArgs(String args) {
		mArgList.add(args);
	}

	@Override
	public void setMaxInstance(Integer maxInstance) {
		mMaxInstance = maxInstance;
	}

	@Override
	public void unload() {
		mPlugin = null;
		mArgList.clear();
	}

	@Override
	public Integer getMaxWaitingLength() {
		return mMaxWaitingLength;
	}

	@Override
	public Integer getWaitingTimeout() {
		return mWaitingTimeout;
	}

	@Override
	public void setMaxWaitingLength(Integer maxWaitingLength) {
		mMaxWaitingLength = maxWaitingLength;
	}

	@Override
	public void setWaitingTimeout(Integer waitingTimeout) {
		mWaitingTimeout = waitingTimeout;
	}

	@Override
	public Integer getCheckInterval() {
		return mCheckInterval;
	}

	@Override
	public void setCheckInterval(Integer checkInterval) {
		mCheckInterval = checkInterval;
	}

	@Override
	public Boolean getEnabled() {
		return mEnabled;
	}

	@Override
	public void setEnabled(Boolean enabled) {
		mEnabled = enabled;
	}
	
	@Override
	public void updateConfigStrings() {
		
	}

	@Override
	public String getPluginName() {
		return mPluginName;
	}

	@Override
	public void setPluginName(String pluginName) {
		mPluginName = pluginName;
	}
}
