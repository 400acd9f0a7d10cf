/*
 * Holds one Nagios servicedependency definition, linking a dependent service on a host or
 * hostgroup to the service it depends on. The definition constructor passes the lines and the
 * accepted property names to RootConfigImp, and the fields here are plain storage behind getters
 * and setters. getKey uses the name when one is set and otherwise builds a key from every listed
 * property. clone copies the bean properties and then the inherited data map and source property
 * list.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.IServiceDependencyConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

/**
 * This class implements <code>IServiceDependencyConfig</code>, which represents each
 * 'servicedependency' configuration section in nagios configuration file
 *
 */
public class ServiceDependencyConfigImp extends RootConfigImp implements IServiceDependencyConfig {
	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Require properties
	 */
	private static final String[] REQUIRE_PROPERTIES = new String[] { "dependent_host_name", "dependent_service_description", "host_name", "service_description" };
	
	/**
	 * All properties defined in ServiceDependency definition
	 */
	private static final String[] ALL_PROPERTIES = new String[] {
		"dependent_host_name",
		"dependent_hostgroup_name",
		"dependent_service_description",
		"host_name",
		"hostgroup_name",
		"service_description",
		"inherits_parent",
		"execution_failure_criteria",
		"notification_failure_criteria",
		"dependency_period",
	};
	/**
	 * Set form of ALL_PROPERTIES, built once at class load and handed to the RootConfigImp
	 * constructor.
	 */
	private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(Arrays.asList(ALL_PROPERTIES));
	
	private String mDependentHostName;
	private String mDependentHostgroupName;
	private String mDependentServiceDescription;
	private String mHostName;
	private String mHostGroupName;
	private String mServiceDescription;
	/**
	 * Unlike the other fields, inherits_parent is held as a Boolean; it stays null until set.
	 */
	private Boolean mInheritsParent; 
	private String mExecutionFailureCriteria; 
	private String mNotificationFailureCriteria; 
	private String mDependencyPeriod;

	/**
	 * Public no-argument constructor, which BeanUtils.cloneBean in clone uses to create the copy.
	 */
	public ServiceDependencyConfigImp() {
    }

	/**
	 * Instantiate an object of <code>IServiceDependencyConfig</code>
	 * @param objectDefinition ServiceDependency definition lines extracted from the nagios configuration 
	 */
	public ServiceDependencyConfigImp(String[] objectDefinition) {
		// Parsing is left to RootConfigImp; this class only supplies the accepted property names.
		super(objectDefinition, ALL_PROPERTIES_SET);
    }

	/**
     * the name that uniquely identifies this object
     * @return the name
     */
    @Override
    public String getKey() {
    	// A named definition is identified by its name alone. Without a name,
    	// RootConfigUtil.buildKey derives the key from this object and every name in
    	// ALL_PROPERTIES.
    	if (this.getName() != null) {
    		return this.getName();
    	} else {
    		return RootConfigUtil.buildKey(this, this.getAllProperties());
    	}
    }

	@Override
	public String getDependentHostName() {
		return mDependentHostName;
	}
	@Override
    public void setDependentHostName(String dependentHostName) {
		this.mDependentHostName = dependentHostName;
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
	public String getDependentServiceDescription() {
		return mDependentServiceDescription;
	}
	@Override
    public void setDependentServiceDescription(String dependentServiceDescription) {
		this.mDependentServiceDescription = dependentServiceDescription;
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
		return mHostGroupName;
	}
	@Override
    public void setHostgroupName(String hostGroupName) {
		this.mHostGroupName = hostGroupName;
	}
	@Override
	public String getServiceDescription() {
		return mServiceDescription;
	}
	@Override
    public void setServiceDescription(String serviceDescription) {
		this.mServiceDescription = serviceDescription;
	}
	@Override
	public Boolean getInheritsParent() {
		return mInheritsParent;
	}
	@Override
    public void setInheritsParent(Boolean inheritsParent) {
		this.mInheritsParent = inheritsParent;
	}
	@Override
	public String getExecutionFailureCriteria() {
		return mExecutionFailureCriteria;
	}
	@Override
    public void setExecutionFailureCriteria(String executionFailureCriteria) {
		this.mExecutionFailureCriteria = executionFailureCriteria;
	}
	@Override
	public String getNotificationFailureCriteria() {
		return mNotificationFailureCriteria;
	}
	@Override
    public void setNotificationFailureCriteria(String notificationFailureCriteria) {
		this.mNotificationFailureCriteria = notificationFailureCriteria;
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
		sb.append(super.toString());
		// The result is the superclass text followed by RootConfigUtil's rendering of the ten
		// listed properties.
		sb.append(RootConfigUtil.toString(this, ALL_PROPERTIES));
		return sb.toString();
	}
	
	@Override
	public IServiceDependencyConfig clone() {
		IServiceDependencyConfig objectConfig = null;
		try {
			// cloneBean instantiates through the no-argument constructor and copies the bean
			// properties. The data map is not cleared first, so putAll adds this object's entries
			// to whatever the copy already holds and overwrites equal keys.
			objectConfig = (IServiceDependencyConfig) BeanUtils.cloneBean(this);
			objectConfig.getDataMap().putAll(this.getDataMap());
			// The source property list is assigned from this object's getter after the bean copy.
			objectConfig.setPropertiesInSource(this.getPropertiesInSource());
			return objectConfig;
		} catch (Exception e) {
			// Reflection or copy failures are rethrown as the unchecked InternalErrorException.
			throw new InternalErrorException(e, "Error when cloning an instance of IServiceDependencyConfig");
		}
	}
	
	@Override
	public Class<? extends IRootConfig> getType() {
		// Reports the interface type rather than this implementation class.
		return IServiceDependencyConfig.class;
	}

	@Override
	protected ValidationResult createValidationResult() {
		return new ValidationResult("servicedependency");
	}

	@Override
	public IRootConfig newInstance(String[] aDefinition) {
		// Each call returns a new dependency built from the given lines.
		return new ServiceDependencyConfigImp(aDefinition);
	}
	
	@Override
    public String[] getAllProperties() {
		// Returns the shared static array itself, not a copy, so callers must not change its
		// elements.
		return ALL_PROPERTIES;
    }

	@Override
    public String[] getRequireProperties() {
		// Four names are required: dependent_host_name, dependent_service_description, host_name
		// and service_description. The hostgroup forms are optional here.
		return REQUIRE_PROPERTIES;
    }
	
	@Override
	public String getObjectName() {
		// Same type label, 'servicedependency', as the ValidationResult created above.
		return "servicedependency";
	}
}
