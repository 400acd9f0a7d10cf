/*
 * Models a servicegroup definition with seven string properties, each backed by a field and a
 * getter and setter pair. Objects come from the array constructor, which passes the definition
 * lines and recognised names to RootConfigImp, or from the no-argument constructor during
 * reflective building and BeanUtils cloning. getKey reads the inherited register and name values
 * and throws InternalErrorException when they cannot yield a key, so a key should be requested
 * only after those values are set. Clone and toString follow the sibling configuration classes.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.IServicegroupConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

/**
 *
 * This class contains all fields of the '<code>define servicegroup{}</code>'
 *
 */
public class ServicegroupConfigImp extends RootConfigImp implements
		IServicegroupConfig {

	private static final long serialVersionUID = 1L;

	/**
	 * servicegroup_name and alias are required; members, servicegroup_members, notes, notes_url
	 * and action_url are optional.
	 */
	private static final String[] REQUIRE_PROPERTIES = { "servicegroup_name",
			"alias" };

	private static final String[] ALL_PROPERTIES = { "servicegroup_name",
			"alias", "members", "servicegroup_members", "notes", "notes_url",
			"action_url" };

	private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(
			Arrays.asList(ALL_PROPERTIES));

	// Properties
	private String mServicegroupName;
	private String mAlias;
	private String mMembers;
	private String mServicegroupMembers;
	private String mNotes;
	private String mNotesUrl;
	private String mActionUrl;

	/**
	 * Used in "config map => object class", always invoked together with
	 * reflection.
	 */
	public ServicegroupConfigImp() {
		super();
	}

	/**
	 * Used in "configuration file line definition => object", common definition
	 * analysis
	 * 
	 * @param objectDefinition
	 *            Configuration file line definition.
	 */
	public ServicegroupConfigImp(final String[] objectDefinition) {
		super(objectDefinition, ALL_PROPERTIES_SET);
	}

	@Override
	public String getKey() {

		// A null register can be classified as neither template nor concrete. Checking it first
		// also keeps the later comparisons with 0 from unboxing a null, which would throw
		// NullPointerException.
		if (null == getRegister()) {

			throw new InternalErrorException("The 'register' attribute in "
					+ "Servicegroup '" + getServicegroupName()
					+ "' is not correct.");
		}

		// A template is keyed by its name, so a template without one is rejected here rather than
		// returning a null key.
		if ((0 == getRegister()) && (null == getName())) {

			throw new InternalErrorException("Servicegroup '"
					+ getServicegroupName()
					+ "' is a template but its 'name' attribute is not defined.");
		}

		// Template
		if (0 == getRegister()) {
			return getName();
		} else {
			return getServicegroupName();
		}
	}

	@Override
	public String getServicegroupName() {
		return mServicegroupName;
	}

	@Override
	public void setServicegroupName(final String servicegroupName) {
		this.mServicegroupName = servicegroupName;
	}

	@Override
	public String getAlias() {
		return mAlias;
	}

	@Override
	public void setAlias(final String alias) {
		this.mAlias = alias;
	}

	@Override
	public String getMembers() {
		return mMembers;
	}

	@Override
	public void setMembers(final String members) {
		this.mMembers = members;
	}

	@Override
	public String getServicegroupMembers() {
		return mServicegroupMembers;
	}

	@Override
	public void setServicegroupMembers(final String servicegroupMembers) {
		this.mServicegroupMembers = servicegroupMembers;
	}

	@Override
	public String getNotes() {
		return mNotes;
	}

	@Override
	public void setNotes(final String notes) {
		this.mNotes = notes;
	}

	@Override
	public String getNotesUrl() {
		return mNotesUrl;
	}

	@Override
	public void setNotesUrl(final String notesUrl) {
		this.mNotesUrl = notesUrl;
	}

	@Override
	public String getActionUrl() {
		return mActionUrl;
	}

	@Override
	public void setActionUrl(final String actionUrl) {
		this.mActionUrl = actionUrl;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.velvera.ssm.config.internal.RootConfigImp#toString()
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();

		// The parent's text comes first, then RootConfigUtil's rendering of this object over
		// ALL_PROPERTIES.
		sb.append(super.toString());

		sb.append(RootConfigUtil.toString(this, ALL_PROPERTIES));

		return sb.toString();
	}

	/**
	 * Override Object's clone
	 */
	@Override
	public IServicegroupConfig clone() {
		IServicegroupConfig objectConfig = null;
		try {
			// cloneBean builds the copy through the no-argument constructor and the public
			// accessors; the data map and properties-in-source value are transferred separately
			// below.
			objectConfig = (IServicegroupConfig) BeanUtils.cloneBean(this);

			objectConfig.getDataMap().putAll(getDataMap());

			objectConfig.setPropertiesInSource(getPropertiesInSource());
			return objectConfig;
		} catch (final Exception e) {
			// Reflection failures during the copy are rethrown as the unchecked
			// InternalErrorException, keeping the original as cause.
			throw new InternalErrorException(e,
					"Error when cloning an instance of IServicegroupConfig");
		}
	}

	@Override
	public Class<? extends IRootConfig> getType() {
		return IServicegroupConfig.class;
	}

	@Override
	protected ValidationResult createValidationResult() {
		return new ValidationResult("servicegroup");
	}

	@Override
	public IRootConfig newInstance(final String[] aDefinition) {
		// Lets an existing instance act as a factory that parses new definition lines into a fresh
		// servicegroup object.
		return new ServicegroupConfigImp(aDefinition);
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
		// Matches the define servicegroup keyword named in the class description.
		return "servicegroup";
	}
}
