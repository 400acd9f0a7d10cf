/*
 * Holds one hostdependency object definition. The constructor that takes definition lines hands
 * them, with the set of known property names, to RootConfigImp, and the bean fields here hold each
 * property's value. The two name arrays drive required-field checks, key building and toString.
 * clone, newInstance and getType let generic code copy and create these objects without knowing
 * the concrete class. An object without a name is keyed from its properties rather than by an
 * identifier.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.IHostDependencyConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class HostDependencyConfigImp extends RootConfigImp implements IHostDependencyConfig {

	private static final long serialVersionUID = 1L;

	/**
	 * Only these two of the eight names are required; the hostgroup names, inherits_parent, the
	 * criteria and dependency_period may all be left out.
	 */
	private static final String[] REQUIRE_PROPERTIES = { "dependent_host_name", "host_name" };

	private static final String[] ALL_PROPERTIES = { "dependent_host_name",
	        "dependent_hostgroup_name", "host_name",
	        "hostgroup_name", "inherits_parent",
	        "execution_failure_criteria", "notification_failure_criteria",
	        "dependency_period" };

	/**
	 * Built once from ALL_PROPERTIES, so a name added to the array also reaches the set passed to
	 * the base constructor.
	 */
	private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(Arrays.asList(ALL_PROPERTIES));

	private String mDependentHostName;
	private String mDependentHostgroupName;
	private String mHostName;
	private String mHostgroupName;
	/**
	 * Boxed Boolean, so an unset inherits_parent stays null and is distinct from an explicit
	 * false.
	 */
	private Boolean mInheritsParent;
	private String mExecutionFailureCriteria;
	private String mNotificationFailureCriteria;
	private String mDependencyPeriod;

	/**
	 * Public no-argument constructor, which BeanUtils.cloneBean in clone needs to instantiate the
	 * class reflectively before copying properties.
	 */
	public HostDependencyConfigImp() {
	}

	public HostDependencyConfigImp(String[] objectDefinition) {
		super(objectDefinition, ALL_PROPERTIES_SET);
	}

	@Override
	public String getKey() {
		// A name, when present, is the key; otherwise RootConfigUtil.buildKey derives it from this
		// object and the full property list.
		if (getName() != null)
			return getName();
		return RootConfigUtil.buildKey(this, getAllProperties());
	}

	@Override
	public String getDependentHostName() {
		return mDependentHostName;
	}

	@Override
	public void setDependentHostName(String dependentHostName) {
		mDependentHostName = dependentHostName;
	}

	@Override
	public String getDependentHostgroupName() {
		return mDependentHostgroupName;
	}

	@Override
	public void setDependentHostgroupName(String dependentHostgroupName) {
		this.mDependentHostgroupName = dependentHostgroupName;
	}

	@Override
	public String getHostName() {
		return mHostName;
	}

	@Override
	public void setHostName(String hostName) {
		this.mHostName = hostName;
	}

	@Override
	public String getHostgroupName() {
		return mHostgroupName;
	}

	@Override
	public void setHostgroupName(String hostgroupName) {
		this.mHostgroupName = hostgroupName;
	}

	@Override
	public Boolean getInheritsParent() {
		return mInheritsParent;
	}

	@Override
	public void setInheritsParent(Boolean inheritsParent) {
		mInheritsParent = inheritsParent;
	}

	@Override
	public String getExecutionFailureCriteria() {
		return mExecutionFailureCriteria;
	}

	@Override
	public void setExecutionFailureCriteria(String executionFailureCriteria) {
		mExecutionFailureCriteria = executionFailureCriteria;
	}

	@Override
	public String getNotificationFailureCriteria() {
		return mNotificationFailureCriteria;
	}

	@Override
	public void setNotificationFailureCriteria(String notificationFailureCriteria) {
		mNotificationFailureCriteria = notificationFailureCriteria;
	}

	@Override
	public String getDependencyPeriod() {
		return mDependencyPeriod;
	}

	@Override
	public void setDependencyPeriod(String dependencyPeriod) {
		this.mDependencyPeriod = dependencyPeriod;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Base-class text comes first, then every property named in ALL_PROPERTIES as formatted by
		// RootConfigUtil.
		sb.append(super.toString());
		sb.append(RootConfigUtil.toString(this, ALL_PROPERTIES));
		return sb.toString();
	}

	@Override
	public IHostDependencyConfig clone() {
		IHostDependencyConfig objectConfig = null;
		try {
			// cloneBean copies only bean properties reachable through getters and setters, so the
			// data map entries and the properties-in-source value are copied onto the clone
			// explicitly afterwards; any reflective or copy failure is rethrown as
			// InternalErrorException.
			objectConfig = (IHostDependencyConfig) BeanUtils.cloneBean(this);
			objectConfig.getDataMap().putAll(getDataMap());
			objectConfig.setPropertiesInSource(getPropertiesInSource());
		} catch (Exception e) {
			throw new InternalErrorException(e, "Error when cloning an instance of IHostDependencyConfig");
		}
		return objectConfig;
	}

	@Override
	public Class<? extends IRootConfig> getType() {
		// Reports the interface, not this implementation class, as the object's type.
		return IHostDependencyConfig.class;
	}

	@Override
	protected ValidationResult createValidationResult() {
		// Validation results are created with the label hostdependency, the same string
		// getObjectName returns.
		return new ValidationResult("hostdependency");
	}

	@Override
	public IRootConfig newInstance(String[] aDefinition) {
		// Factory hook that lets code holding any instance build a fresh one of the same kind from
		// definition lines.
		return new HostDependencyConfigImp(aDefinition);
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
		return "hostdependency";
	}
}
