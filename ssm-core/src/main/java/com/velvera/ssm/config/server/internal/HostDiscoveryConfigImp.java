/*
 * Holds one hostdiscovery definition on top of AbstractDiscoveryConfigImp, adding only the target
 * host templates value. Everything else follows the shared pattern: property-name arrays for
 * required checks, cloning, a factory and a type hook. Unlike several sibling types, its key is
 * the name alone, with no fallback.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.server.IHostDiscoveryConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class HostDiscoveryConfigImp extends AbstractDiscoveryConfigImp implements IHostDiscoveryConfig {

	private static final long serialVersionUID = 1L;

	/**
	 * Backs the target_host_templates property through getTargetHostTemplates and
	 * setTargetHostTemplates, whatever its field name suggests.
	 */
	private String mTargetHosttype;

	/**
	 * check_timeout and target_host_templates are optional; description and check_command must be
	 * present.
	 */
	private static final String[] REQUIRE_PROPERTIES = { "description", "check_command" };

	private static final String[] ALL_PROPERTIES = { "description", "check_timeout",
	        "check_command", "target_host_templates" };

	private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(Arrays.asList(ALL_PROPERTIES));

	public HostDiscoveryConfigImp() {
	}

	public HostDiscoveryConfigImp(String[] objectDefinition) {
		super(objectDefinition, ALL_PROPERTIES_SET);
	}

	@Override
	public String getKey() {
		// Returns getName() unchanged, so an object with no name yields a null key.
		return getName();
	}

	@Override
	public IHostDiscoveryConfig clone() {
		IHostDiscoveryConfig objectConfig = null;
		try {
			// Bean properties are copied by cloneBean; the data map and the properties-in-source
			// value are carried over explicitly afterwards, and any failure becomes
			// InternalErrorException.
			objectConfig = (IHostDiscoveryConfig) BeanUtils.cloneBean(this);
			objectConfig.getDataMap().putAll(getDataMap());
			objectConfig.setPropertiesInSource(getPropertiesInSource());
		} catch (Exception e) {
			throw new InternalErrorException(e, "Error when cloning an instance of IHostDiscoveryConfig");
		}
		return objectConfig;
	}

	@Override
	protected ValidationResult createValidationResult() {
		return new ValidationResult("hostdiscovery");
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
	public String getTargetHostTemplates() {
		return mTargetHosttype;
	}

	@Override
	public void setTargetHostTemplates(String aTargetHosttype) {
		mTargetHosttype = aTargetHosttype;
	}

	@Override
	public Class<? extends IRootConfig> getType() {
		return IHostDiscoveryConfig.class;
	}

	@Override
	public IRootConfig newInstance(String[] aDefinition) {
		return new HostDiscoveryConfigImp(aDefinition);
	}
	
	@Override
	public String getObjectName() {
		return "hostdiscovery";
	}
}
