/*
 * Describes one loadable plugin: its name, class name, version, description, active and enabled
 * flags, an agent, a required plugin, and a map of its actions keyed by each action's key. The
 * class loader lives in the config rather than in a field, so getCls and getClsInstance load and
 * instantiate the named class through whatever loader the config holds. setDefaultValue creates
 * the empty action map and fills version, active and enabled when the config lacks them. unload
 * clears the loader, agent, requirement and actions, after which getClsInstance fails with
 * ClassNotFoundException.
 */
package com.velvera.ssm.model.plugin.internal;

import com.velvera.ssm.config.plugin.IPluginConfig;
import com.velvera.ssm.config.plugin.internal.PluginConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.agent.IAgentObject;
import com.velvera.ssm.model.internal.RootObjectImp;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents an implementation of the IPluginObject interface.
 * 
 *
 */
public class PluginObjectImp extends RootObjectImp implements IPluginObject {
	private static final long serialVersionUID = 1L;
	private IAgentObject mAgent;
	private IPluginObject mRequire;
	private Map<String, IActionObject> mActions;

	private String mDescription;
	private String mPluginName;
	private String mClassName;
	private String mVersion;
	private boolean mActive;
	private boolean mEnabled;

	/**
	 * Constructs an instance with specified configuration file.
	 * 
	 * @param config
	 *            the configuration file.
	 */
	public PluginObjectImp(IPluginConfig config) {
		super(config, null);
	}

	/**
	 * Constructs a instance without any configuration.
	 */
	public PluginObjectImp() {
		super(new PluginConfigImp(), null);
	}

	/**
	 * Constructs an instance with specified configuration file and context.
	 * 
	 * @param config
	 *            the configuration file.
	 * @param context
	 *            the context.
	 */
	public PluginObjectImp(IPluginConfig config, IModelContext context) {
		super(config, context);
	}

	@Override
	protected void setDefaultValue() {
		// Besides filling defaults, this resets agent and requirement and installs a fresh empty
		// action map, so if it runs again any actions added earlier are dropped.
		this.mAgent = null;
		this.mRequire = null;
		this.mActions = new HashMap<String, IActionObject>();
		if (null == getConfig().getVersion()) {
			setVersion("NA");
		}

		if (null == getConfig().getActive()) {
			setActive(false);
		}

		if (null == getConfig().getEnabled()) {
			setEnabled(true);
		}
	}

	@Override
	public String getKey() {
		return getPluginName();
	}

	@Override
	public IPluginObject shallowCopy() {
		// The copy gets a cloned config and this object's loader and context; actions, agent and
		// requirement are not copied.
		IPluginObject plugin = new PluginObjectImp(getConfig().clone());
		plugin.setClassLoader(getClassLoader());
		plugin.setContext(getContext());
		return plugin;
	}

	@Override
	public ClassLoader getClassLoader() {
		// Reads through to the config, so setClassLoader and unload change which loader getCls
		// uses.
		return getConfig().getClassLoader();
	}

	@Override
	public void setClassLoader(ClassLoader classLoader) {
		getConfig().setClassLoader(classLoader);
	}
	
	@Override
	public IPluginConfig getConfig() {
		return (IPluginConfig) super.getConfig();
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
	public String getTypeName() {
		return IPluginObject.class.getName();
	}

	@Override
	public String getPluginName() {
		return mPluginName;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<IPlugin> getCls() throws ClassNotFoundException {
		// With no loader this returns null, and getClsInstance then throws ClassNotFoundException.
		if (null == getClassLoader()) {
			return null;
		} else
			return (Class<IPlugin>) getClassLoader().loadClass(getClassName());
	}

	@Override
	public void setPluginName(String name) {
		mPluginName = name;
	}

	@Override
	public String getClassName() {
		return mClassName;
	}

	@Override
	public void setClassName(String name) {
		mClassName = name;
	}

	@Override
	public Object getClsInstance() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		Class<IPlugin> cls = getCls();
		if (null == cls) {
			throw new ClassNotFoundException(getClassName());
		}
		// Class.newInstance needs an accessible no-argument constructor and passes on any
		// exception that constructor throws; the cast in getCls does not check that the class
		// implements IPlugin, so a mismatch shows up only when the result is used as one.
		return cls.newInstance();
	}

	@Override
	public IPluginObject getRequire() {
		return mRequire;
	}

	@Override
	public void setRequire(IPluginObject require) {
		mRequire = require;
	}

	@Override
	public String getVersion() {
		return mVersion;
	}

	@Override
	public void setVersion(String version) {
		mVersion = version;
	}

	@Override
	public void addAction(IActionObject action) {
		// Actions are indexed by getKey, which is the action name; adding a second action with the
		// same name replaces the first.
		mActions.put(action.getKey(), action);
	}

	@Override
	public IActionObject getAction(String key) {
		return mActions.get(key);
	}

	@Override
	public boolean hasAction(String key) {
		return mActions.containsKey(key);
	}

	@Override
	public List<IActionObject> getActions() {
		// Returns a new list on each call, so callers may change it freely; its order follows the
		// hash map and is not fixed.
		return new ArrayList<IActionObject>(mActions.values());
	}

	@Override
	public IAgentObject getAgent() {
		return mAgent;
	}

	@Override
	public void setAgent(IAgentObject agent) {
		mAgent = agent;
	}

	@Override
	public void unload() {
		getConfig().setClassLoader(null);
		setAgent(null);
		setRequire(null);
		mActions.clear();
	}
	
	@Override
	public boolean getActive() {
		return mActive;
	}

	@Override
	public void setActive(Boolean active) {
		// The Boolean parameter is unboxed into a primitive field, so passing null throws
		// NullPointerException; setEnabled behaves the same.
		mActive = active;
	}
	
	@Override
	public boolean getEnabled() {
		return mEnabled;
	}

	@Override
	public void setEnabled(Boolean enabled) {
		mEnabled = enabled;
	}

	@Override
	public void updateConfigStrings() {
		
	}
}
