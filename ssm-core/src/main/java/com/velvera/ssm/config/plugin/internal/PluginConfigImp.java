/*
 * Holds one plugin's settings: name, description, class name, require, version, active and enabled
 * flags, plus a ClassLoader that is never read from the property list. Construction mirrors the
 * action config. The base class receives the raw properties, then ConfigUtil.fillConfigOjbect
 * receives them with the accepted-name set and mPropertiesInSource. getKey returns the plugin
 * name, which action configs refer to through their plugin_name. clone copies bean properties and
 * then the data map and properties-in-source value.
 */
package com.velvera.ssm.config.plugin.internal;

import com.velvera.ssm.config.ConfigUtil;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.plugin.IPluginConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class PluginConfigImp extends RootConfigImp implements IPluginConfig {
    private static final long serialVersionUID = 1L;

    /**
     * Only the plugin name is mandatory; every other entry in ALL_PROPERTIES is optional.
     */
    private static final String[] REQUIRE_PROPERTIES = new String[] {
        "plugin_name"
    };

    private static final String[] ALL_PROPERTIES =  new String[] {
        "plugin_name",
        "description",
        "class_name",
        "require",
        "version",
        "active",
        "enabled"
    };

    /**
     * Set form of ALL_PROPERTIES used for name checks when filling fields from a property array.
     */
    private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(Arrays.asList(ALL_PROPERTIES));

    private String mPluginName = null;
    private String mDescription = null;
    private String mClassName = null;
    private String mRequire = null;
    private String mVersion = null;
    /**
     * Not listed in ALL_PROPERTIES, so it is set only through setClassLoader and never from the
     * source properties.
     */
    private ClassLoader mClassLoader = null;
    /**
     * Defaults apply when the source omits these keys: a new plugin starts as "0" for active and
     * "1" for enabled.
     */
    private String mActive = "0";
    private String mEnabled = "1";

    /**
     * Required by BeanUtils.cloneBean, which instantiates the class before copying properties into
     * it.
     */
    public PluginConfigImp() {
    }

    public PluginConfigImp(String[] properties) {
        super(properties);
        ConfigUtil.fillConfigOjbect(this, properties, ALL_PROPERTIES_SET, mPropertiesInSource);
    }

    public String getKey() {
    	return getPluginName();
    }
    public String getPluginName() {
        return mPluginName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setPluginName(String name) {
        mPluginName = name;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setClassName(String name) {
        mClassName = name;
    }

    public void setRequire(String require) {
        mRequire = require;
    }

    public String getRequire() {
        return mRequire;
    }

    @Override
    protected ValidationResult createValidationResult() {
        return new ValidationResult("plugin");
    }

    @Override
    public IPluginConfig clone() {
        IPluginConfig newOne = null;
        try {
            // Bean-copies every property that has a getter and setter, then copies the data map
            // and properties-in-source separately; any exception becomes an
            // InternalErrorException.
            newOne = (IPluginConfig) BeanUtils.cloneBean(this);
            newOne.getDataMap().putAll(getDataMap());
            newOne.setPropertiesInSource(getPropertiesInSource());
        } catch (Exception e) {
            throw new InternalErrorException(e,
                "Error when cloning an instance of IPluginConfig.");
        }
        return newOne;
    }

    public Class<? extends IRootConfig> getType() {
        return IPluginConfig.class;
    }

    /**
     * Lets a caller holding any plugin config build a new one from a fresh property array without
     * naming this class.
     */
    public IRootConfig newInstance(String[] properties) {
        return new PluginConfigImp(properties);
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        mVersion = version;
    }

    /**
     * @return the classLoader
     */
    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    /**
     * @param classLoader the classLoader to set
     */
    public void setClassLoader(ClassLoader classLoader) {
        mClassLoader = classLoader;
    }

    /**
     * @return the active
     */
    public String getActive() {
        return mActive;
    }

    /**
     * @param active the active to set
     */
    public void setActive(String active) {
        mActive = active;
    }

    public String[] getAllProperties() {
        return ALL_PROPERTIES;
    }
    
    public String[] getRequireProperties() {
        return REQUIRE_PROPERTIES;
    }
    
    public String getEnabled() {
        return mEnabled;
    }

    public void setEnabled(String enabled) {
        mEnabled = enabled;
    }

	public String getObjectName() {
		return "plugin"; 
	}

}
