/*
 * Holds one hostescalation definition on top of EscalationConfigImp, which supplies getContacts
 * and getContactGroups. The property arrays drive required checks, key building and text output.
 * Validation adds a rule the required list cannot express: at least one of contacts or
 * contact_groups must be set. An unnamed object is keyed from its properties.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.server.IHostEscalationConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class HostEscalationConfigImp extends EscalationConfigImp implements IHostEscalationConfig {

	private static final long serialVersionUID = 1L;

	/**
	 * contacts and contact_groups are left out because either one alone is enough;
	 * executeValidation enforces the pair.
	 */
	private static final String[] REQUIRE_PROPERTIES = { "host_name",
	        "first_notification", "last_notification",
	        "notification_interval" };

	private static final String[] ALL_PROPERTIES = { "host_name", "hostgroup_name",
	        "contacts", "contact_groups", "first_notification",
	        "last_notification", "notification_interval",
	        "escalation_period", "escalation_options" };

	private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(Arrays.asList(ALL_PROPERTIES));

	public HostEscalationConfigImp() {
	}

	public HostEscalationConfigImp(String[] objectDefinition) {
		super(objectDefinition, ALL_PROPERTIES_SET);
	}

	@Override
	public String getKey() {
		// A name wins; without one, RootConfigUtil.buildKey builds the key from this object and
		// ALL_PROPERTIES.
		if (getName() != null)
			return getName();
		return RootConfigUtil.buildKey(this, getAllProperties());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append(RootConfigUtil.toString(this, ALL_PROPERTIES));
		return sb.toString();
	}

	@Override
	public IHostEscalationConfig clone() {
		IHostEscalationConfig objectConfig = null;
		try {
			// cloneBean copies the bean properties, then the data map and properties-in-source
			// value are copied explicitly; failures surface as InternalErrorException.
			objectConfig = (IHostEscalationConfig) BeanUtils.cloneBean(this);
			objectConfig.getDataMap().putAll(getDataMap());
			objectConfig.setPropertiesInSource(getPropertiesInSource());
		} catch (Exception e) {
			throw new InternalErrorException(e, "Error when cloning an instance of IHostEscalationConfig");
		}
		return objectConfig;
	}

	@Override
	public Class<? extends IRootConfig> getType() {
		return IHostEscalationConfig.class;
	}

	@Override
	protected ValidationResult createValidationResult() {
		return new ValidationResult("hostescalation");
	}

	@Override
	protected ValidationResult executeValidation() {
		// Base checks run first and this rule appends to the same result. An object with contacts
		// set and contact_groups null passes this rule, while one with both null gets exactly one
		// extra error.
		ValidationResult result = super.executeValidation();
		if (getContacts() == null && getContactGroups() == null) {
			result.addErrorField("Either contacts or contact_groups", "must be specified in hostscalation object.");
		}
		return result;
	}

	@Override
	public IRootConfig newInstance(String[] aDefinition) {
		return new HostEscalationConfigImp(aDefinition);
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
		return "hostescalation";
	}
}
