/*
 * Holds a service escalation definition, extending the shared escalation bean with a service
 * description. Construction, cloning and toString follow the same path as the sibling
 * configuration classes. Validation first runs the inherited checks and then also requires at
 * least one of contacts or contact_groups. The key is the object's name when one is set; otherwise
 * RootConfigUtil builds it from this object and the full property list.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.server.IServiceEscalationConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class ServiceEscalationConfigImp extends EscalationConfigImp implements
		IServiceEscalationConfig {

	private static final long serialVersionUID = 1L;

	/**
	 * Five properties are required; hostgroup_name, contacts, contact_groups, escalation_period
	 * and escalation_options are optional here, although executeValidation still demands contacts
	 * or contact_groups.
	 */
	private static final String[] REQUIRE_PROPERTIES = { "host_name",
			"service_description", "first_notification", "last_notification",
			"notification_interval" };

	private static final String[] ALL_PROPERTIES = { "host_name",
			"hostgroup_name", "service_description", "contacts",
			"contact_groups", "first_notification", "last_notification",
			"notification_interval", "escalation_period",
			"escalation_options" };

	private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(
			Arrays.asList(ALL_PROPERTIES));

	// properties
	private String mServiceDescription;

	public ServiceEscalationConfigImp() {
	}

	public ServiceEscalationConfigImp(final String[] objectDefinition) {
		super(objectDefinition, ALL_PROPERTIES_SET);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.velvera.ssm.config.internal.RootConfigImp#getKey()
	 */
	@Override
	public String getKey() {

		// A named definition is keyed by its name; only when the name is null does the key come
		// from RootConfigUtil.buildKey over getAllProperties.
		if (getName() != null) {
			return getName();
		}

		return RootConfigUtil.buildKey(this, getAllProperties());
	}

	@Override
	public String getServiceDescription() {
		return this.mServiceDescription;
	}

	@Override
	public void setServiceDescription(final String serviceDescription) {
		this.mServiceDescription = serviceDescription;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.velvera.ssm.config.internal.RootConfigImp#toString()
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();

		// The parent's text comes first, followed by RootConfigUtil's rendering of this object
		// over ALL_PROPERTIES.
		sb.append(super.toString());

		sb.append(RootConfigUtil.toString(this, ALL_PROPERTIES));

		return sb.toString();
	}

	/**
	 * Override Object's clone
	 */
	@Override
	public IServiceEscalationConfig clone() {
		IServiceEscalationConfig objectConfig = null;
		try {
			// BeanUtils copies the bean properties through their accessors, and the data map and
			// properties-in-source value are then transferred separately.
			objectConfig = (IServiceEscalationConfig) BeanUtils.cloneBean(this);

			objectConfig.getDataMap().putAll(getDataMap());

			objectConfig.setPropertiesInSource(getPropertiesInSource());
			return objectConfig;
		} catch (final Exception e) {
			throw new InternalErrorException(e,
					"Error when cloning an instance of IServiceEscalationConfig");
		}
	}

	@Override
	public Class<? extends IRootConfig> getType() {
		return IServiceEscalationConfig.class;
	}

	@Override
	protected ValidationResult createValidationResult() {
		return new ValidationResult("serviceescalation");
	}

	@Override
	protected ValidationResult executeValidation() {
		// The inherited checks run first, so their errors sit in the same result that the contact
		// check below adds to.
		final ValidationResult result = super.executeValidation();

		// Either field alone is enough: contacts set to admin with no contact_groups passes. The
		// error is recorded only when both are null.
		if (getContacts() == null && getContactGroups() == null) {
			result.addErrorField("Either contacts or contact_groups",
					"must be specified in serviceescalation object.");
		}

		return result;
	}

	@Override
	public IRootConfig newInstance(final String[] aDefinition) {
		return new ServiceEscalationConfigImp(aDefinition);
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
		return "serviceescalation";
	}
}
