/*
 * Holds one hostgroup definition, built from definition lines or from a single definition string,
 * with the property-name set handed to RootConfigImp. Its key depends on the inherited register
 * value. Templates are keyed by name, other objects by hostgroup_name, and a missing register or a
 * nameless template throws. Validation adds a rule tying hostgroup_type to granularity. The usual
 * clone, factory and type hooks let generic code copy and create the object.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.annotation.PositiveInteger;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.IHostgroupConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class HostgroupConfigImp extends RootConfigImp implements IHostgroupConfig {

	private static final long serialVersionUID = 1L;

	/**
	 * Only hostgroup_name and alias must be present; members, hostgroup_members, hostgroup_type
	 * and granularity are optional here.
	 */
	private static final String[] REQUIRE_PROPERTIES = { "hostgroup_name", "alias" };

	private static final String[] ALL_PROPERTIES = { "hostgroup_name", "alias",
	        "members", "hostgroup_members", "notes",
	        "notes_url", "action_url", "hostgroup_type",
	        "granularity" };

	private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(Arrays.asList(ALL_PROPERTIES));

	private String mHostgroupName;
	private String mAlias;
	private String mMembers;
	private String mHostgroupMembers;
	private String mNotes;
	private String mNotesUrl;
	private String mActionUrl;
	private String mHostgroupType;
	private String mGranularity;

	public HostgroupConfigImp() {
	}

	public HostgroupConfigImp(String[] aObjectDefinition) {
		super(aObjectDefinition, ALL_PROPERTIES_SET);
	}

	/**
	 * Alternative constructor taking the whole definition as one string; newInstance uses only the
	 * array form.
	 */
	public HostgroupConfigImp(String aStrDefinition) {
		super(aStrDefinition, ALL_PROPERTIES_SET);
	}

	@Override
	public String getKey() {
		// register must be set before getKey is called; a null value throws InternalErrorException
		// naming the hostgroup.
		if (null == getRegister())
			throw new InternalErrorException("The 'register' attribute in Hostgroup '" + getHostgroupName() + "' is not correct.");

		// Register 0 marks a template, which needs a name. For example, register 0 with name
		// base-hg gives key base-hg, and register 0 with no name throws.
		if (0 == getRegister().intValue() && null == getName())
			throw new InternalErrorException("Hostgroup '" + getHostgroupName()
			        + "' is a template but its 'name' attribute is not defined.");

		if (0 == getRegister().intValue())
			return getName();

		// Any nonzero register, for example 1, keys the object by hostgroup_name even when a name
		// is also set.
		return getHostgroupName();
	}

	@Override
	public String getHostgroupName() {
		return mHostgroupName;
	}

	@Override
	public void setHostgroupName(String hostGroupName) {
		this.mHostgroupName = hostGroupName;
	}

	@Override
	public String getAlias() {
		return mAlias;
	}

	@Override
	public void setAlias(String alias) {
		this.mAlias = alias;
	}

	@Override
	public String getMembers() {
		return mMembers;
	}

	@Override
	public void setMembers(String members) {
		this.mMembers = members;
	}

	@Override
	public String getHostgroupMembers() {
		return mHostgroupMembers;
	}

	@Override
	public void setHostgroupMembers(String hostgroupMembers) {
		this.mHostgroupMembers = hostgroupMembers;
	}

	@Override
	public String getNotes() {
		return mNotes;
	}

	@Override
	public void setNotes(String notes) {
		this.mNotes = notes;
	}

	@Override
	public String getNotesUrl() {
		return mNotesUrl;
	}

	@Override
	public void setNotesUrl(String notesUrl) {
		this.mNotesUrl = notesUrl;
	}

	@Override
	public String getActionUrl() {
		return mActionUrl;
	}

	@Override
	public void setActionUrl(String actionUrl) {
		this.mActionUrl = actionUrl;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append(RootConfigUtil.toString(this, ALL_PROPERTIES));
		return sb.toString();
	}

	@Override
	public IHostgroupConfig clone() {
		IHostgroupConfig objectConfig = null;
		try {
			// cloneBean copies the bean properties, including hostgroup_type and granularity, then
			// the data map and properties-in-source value are copied explicitly; errors become
			// InternalErrorException.
			objectConfig = (IHostgroupConfig) BeanUtils.cloneBean(this);
			objectConfig.getDataMap().putAll(getDataMap());
			objectConfig.setPropertiesInSource(getPropertiesInSource());
		} catch (Exception e) {
			throw new InternalErrorException(e, "Error when cloning an instance of IHostgroupConfig");
		}
		return objectConfig;
	}

	@Override
	public Class<? extends IRootConfig> getType() {
		return IHostgroupConfig.class;
	}

	@Override
	protected ValidationResult createValidationResult() {
		return new ValidationResult("hostgroup");
	}

	@Override
	public IRootConfig newInstance(String[] aDefinition) {
		return new HostgroupConfigImp(aDefinition);
	}

	@Override
	public String[] getAllProperties() {
		return ALL_PROPERTIES;
	}

	@Override
	public String[] getRequireProperties() {
		return REQUIRE_PROPERTIES;
	}

	@Override
	public String getObjectName() {
		return "hostgroup";
	}

	@Override
	public String getHostgroupType() {
		return mHostgroupType;
	}

	/**
	 * hostgroup_type and granularity are stored as strings; each setter carries the
	 * PositiveInteger annotation.
	 */
	@PositiveInteger
	@Override
	public void setHostgroupType(String aHostgroupType) {
		this.mHostgroupType = aHostgroupType;
	}

	@Override
	public String getGranularity() {
		return mGranularity;
	}

	@PositiveInteger
	@Override
	public void setGranularity(String aGranularity) {
		this.mGranularity = aGranularity;
	}

	@Override
	protected ValidationResult executeValidation() {
		ValidationResult result = super.executeValidation();
		// a physical hostgroup (type "1") needs a granularity
		if (null != mHostgroupType && "1".equalsIgnoreCase(mHostgroupType) && null == mGranularity)
			result.addErrorField("granularity", "must be specified in physical hostgroup '"
			        + getHostgroupName() + "'.");
		return result;
	}
}
