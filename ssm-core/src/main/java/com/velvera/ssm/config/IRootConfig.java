package com.velvera.ssm.config;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * 
 * One of the key definition of the Config layer.
 * A serializable prototype of the model objects and hierarchy in the Model layer.
 * 
 */
public interface IRootConfig extends Cloneable,Serializable {
	/**
	 * These are the four base property names shared by every config.
	 */
	public static final String[] ALL_PROPERTIES = { "name", "register", "use", "extension" };

	/**
	 * @return Normally use to differentiate the IRootConfigs that belongs to sub class of
	 * IRootConfig from other sub classes.
	 */
	public String getKey();
	
	/**
	 * @return friendly name which is used by internal (for use in config file) and
	 *         external (for programmatic access of objects from API).
	 */
	public String getName();

	/**
	 * Updates name of this component.
	 * 
	 * @param aName updated name.
	 */
	public void setName(String aName);

	/**
	 * @return id of one register of this object.
	 */
	public Integer getRegister();

	/**
	 * Updates register of this object.
	 * 
	 * @param register id of one register in the registers of this object.
	 */
	public void setRegister(Integer register);

	/**
	 * @return name of the IRootConfig that borrow attributes of that IRootConfig 
	 * that will override it's own attributes.
	 */
	public String getUse();
	
	/**
	 * Updates the use property to a IRootConfig this IRootConfig will overrides.
	 * 
	 * @param aUse name of the component should have related property overridden.
	 */
	public void setUse(String aUse);
	
	/**
	 * @return user friendly extension string
	 */
	public default String getExtension() {
		// By default the extension is empty and setExtension does nothing. An implementation must
		// override both for extension values to be kept.
		return "";
	}

	/**
	 * Updates the extension of this config.
	 * 
	 * @param aExtension user friendly extension string
	 */
	public default void setExtension(String aExtension) {
	}

	/**
	 * @return one class which extends this IRootConfig.
	 */
	public Class<? extends IRootConfig> getType();

	/**
	 * The return type is narrowed from Object so callers get an IRootConfig without a cast.
	 * Subinterfaces narrow it further.
	 */
	public IRootConfig clone();

	/**
	 * Generate a IRootConfig where only default or required properties are set.
	 * If no data map or attributes are provided, all properties should have their default value.
	 * For required properties, properties from source are set if it hasn't been set.
	 * 
	 * @param aPropertiesInSource properties name of a physical IRootConfig.
	 * @return a IRootConfig that it's properties is related to these properties name.
	 */
	public IRootConfig newInstance(String[] aPropertiesInSource);

	/**
	 * Function to apply templateble attributes.
	 * 
	 * @param aTemplateConfig the IRootConfig which overrides attributes with the same value as other
	 *            IRootConfig.
	 */
	public void applyUse(IRootConfig aTemplateConfig);

	/**
	 * Validate this IRootConfig.
	 * 
	 * @return the result of validation. If has errors, collect all error and return.
	 */
	public ValidationResult validate();

	/**
	 * The source file and line where this config was defined, used when reporting errors against
	 * it.
	 */
	public String getAbsolutePath();

	public void setAbsolutePath(String aAbsolutePath);

	public int getLineNumber();

	public void setLineNumber(int aLineNumber);

	public Map<String, String> getDataMap();

	public String[] getRequireProperties();

	public String[] getAllProperties();

	/**
	 * @return Property's name defined without {@code @extra} annotation.
	 */
	public Set<String> getPropertiesInSource();

	/**
	 * Set properties' name which are defined without {@code @extra} annotation.
	 */
	public void setPropertiesInSource(Set<String> aPropertiesInSource);

	/**
	 * 
	 * @return complete String content of this config in a user-friendly way.
	 */
	public String toFileString();

	/**
	 * 
	 * @return body string content of this config.
	 */
	public String getBodyString();
	
	/**
	 * A config's own properties are given by getAllProperties and getRequireProperties. Parsed
	 * values are in getDataMap, and comments are kept per property in the inline comment map.
	 */
	public String getObjectName();
	
	public Map<String, String> getInlineCommentMap();

	public void setInlineCommentMap(Map<String,String> inlineCommentMap);	
	
	public String getName1();
	
	public String getName2();
	
	public int getId();
	
	public void setId(int id);
}
