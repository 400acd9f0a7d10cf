/*
 * Holds one action's settings as plain strings: its name, owning plugin name, description,
 * instance and waiting limits, args, check interval and enabled flag. The array constructor first
 * passes the raw properties to the base class. It then hands them to ConfigUtil.fillConfigOjbect
 * with the set of accepted names and the inherited mPropertiesInSource, so field values come from
 * that shared helper. getKey returns the action name, getType and getObjectName mark the kind as
 * action, and newInstance builds a fresh instance from another property array.
 */
package com.velvera.ssm.config.plugin.internal;

import com.velvera.ssm.config.ConfigUtil;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.plugin.IActionConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class ActionConfigImp extends RootConfigImp implements IActionConfig {
    private static final long serialVersionUID = 1L;

    /**
     * Subset of ALL_PROPERTIES that getRequireProperties reports as mandatory: an action is
     * identified by its own name and the plugin it belongs to.
     */
    private static final String[] REQUIRE_PROPERTIES = new String[] {
        "action_name",
        "plugin_name"
    };

    private static final String[] ALL_PROPERTIES =  new String[] {
        "action_name",
        "plugin_name",
        "description",
        "max_instance",
        "max_waiting_length",
        "waiting_timeout",
        "args",
        "check_interval",
        "enabled"
    };

    /**
     * Built from ALL_PROPERTIES at class load, so adding a name to the array is enough to have it
     * accepted during construction.
     */
    private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(Arrays.asList(ALL_PROPERTIES));

    /**
     * Every value, including the numeric limits and the enabled flag, is kept as a string; null
     * means the property was not supplied.
     */
    private String mActionName = null;
    private String mPluginName = null;
    private String mDescription = null;
    private String maxInstance = null;
    private String maxWaitingLength = null;
    private String mWaitingTimeout = null;
    private String mCheckInterval = null;
    private String mArgs = null;
    private String mEnabled = null;

    /**
     * BeanUtils.cloneBean in clone() needs this no-argument constructor to create the copy before
     * it copies properties across.
     */
    public ActionConfigImp() {
    }

    public ActionConfigImp(String[] properties) {
        super(properties);
        // Must come after super(properties), because mPropertiesInSource is base-class state
        // handed to the helper here.
        ConfigUtil.fillConfigOjbect(this, properties, ALL_PROPERTIES_SET, mPropertiesInSource);
    }

    /**
     * The action name serves as the key, so two actions with the same name share a key.
     */
    public String getKey() {
        return getActionName();
    }

    public String getPluginName() {
        return mPluginName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getActionName() {
        return mActionName;
    }

    public void setPluginName(String name) {
        mPluginName = name;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setActionName(String name) {
        mActionName = name;
    }

    @Override
    protected ValidationResult createValidationResult() {
        return new ValidationResult("action");
    }

    @Override
    public IActionConfig clone() {
        IActionConfig newOne = null;
        try {
            // cloneBean builds a new instance and copies readable and writable bean properties.
            // The data map and the properties-in-source value are then copied by the two lines
            // below, and any reflection failure is wrapped in InternalErrorException.
            newOne = (IActionConfig) BeanUtils.cloneBean(this);
            newOne.getDataMap().putAll(getDataMap());
            newOne.setPropertiesInSource(getPropertiesInSource());
        } catch (Exception e) {
            throw new InternalErrorException(e,
                "Error when cloning an instance of IActionConfig ");
        }
        return newOne;
    }

    public Class<? extends IRootConfig> getType() {
        return IActionConfig.class;
    }

    public IRootConfig newInstance(String[] properties) {
        return new ActionConfigImp(properties);
    }
    public String getArgs() {
        return mArgs;
    }

    public String getMaxInstance() {
        return maxInstance;
    }
    public void setArgs(String args) {
        mArgs = args;
    }

    public void setMaxInstance(String maxInstance) {
        this.maxInstance = maxInstance;
    }
    public String getMaxWaitingLength() {
        return maxWaitingLength;
    }

    public void setMaxWaitingLength(String maxWaitingLength) {
        this.maxWaitingLength = maxWaitingLength;
    }

    public String getWaitingTimeout() {
        return mWaitingTimeout;
    }

    public void setWaitingTimeout(String waitingTimeout) {
        mWaitingTimeout = waitingTimeout;
    }

    public String getCheckInterval() {
        return mCheckInterval;
    }

    public void setCheckInterval(String interval) {
        mCheckInterval = interval;
    }

    public String getEnabled() {
        return mEnabled;
    }

    public void setEnabled(String enabled) {
        mEnabled = enabled;
    }

    public String[] getAllProperties() {
        return ALL_PROPERTIES;
    }

    public String[] getRequireProperties() {
        return REQUIRE_PROPERTIES;
    }

    public String getObjectName() {
        return "action";
    }

}
