/*
 * Declares a policy bound to a host or a hostgroup, with a type, threshold, correction time,
 * report period, schedule and budgets, plus four priority tiers: low, medium, high and critical.
 * Each tier holds host and hostgroup members through the same add, has, get, list and remove
 * operations keyed by name. A resolved-host view per tier is exposed by separate methods. Host and
 * hostgroup targets appear both as objects and as plain names.
 */
package com.velvera.ssm.model.server;

import com.velvera.ssm.config.server.IPTPolicyConfig;
import com.velvera.ssm.model.IBaseObject;

import java.util.List;

public interface IPTPolicyObject extends IBaseObject{
	/**
	 * Narrows the inherited config type to IPTPolicyConfig.
	 */
	@Override
	IPTPolicyConfig getConfig();

	//---------simple field---------//
	void setPtpolicyName(String ptpolicyName);

	String getPtpolicyName();

	//---------object reference---------//
	void setHost(IHostObject host);

	/**
	 * The target host is held as an object here and again by name under the reserved fields. Both
	 * have their own setters, and this interface offers no single call that sets both.
	 */
	IHostObject getHost();

	void setHostgroup(IHostgroupObject hostgroup);

	IHostgroupObject getHostgroup();

	//---------public---------//

	String getDescription();

	void setDescription(String description);

	Integer getPolicyType();

	void setPolicyType(Integer policyType);

	Integer getNmpolicyId();

	void setNmpolicyId(Integer nmpolicyId);

	Integer getCorrectionTime();

	void setCorrectionTime(Integer correctionTime);

	Integer getReportPeriod();

	void setReportPeriod(Integer reportPeriod);

	/**
	 * Threshold is a Double, and so are the budgets below, so a null value unboxed to double
	 * throws NullPointerException.
	 */
	Double getThreshold();

	void setThreshold(Double threshold);

	Boolean getPermanent();

	void setPermanent(Boolean permanent);

	/**
	 * The schedule is a timeperiod object, whose weekday ranges, excludes and exceptions are
	 * declared in ITimeperiodObject.
	 */
	ITimeperiodObject getSchedulePeriod();

	void setSchedulePeriod(ITimeperiodObject schedulePeriod);

	String getExceptionAction();

	void setExceptionAction(String exceptionAction);

	Boolean getEnabled();

	void setEnabled(Boolean enabled);

	//---------reserved field---------//

	String getHostName();

	void setHostName(String hostName);

	void setHostgroupName(String hostgroupName);

	String getHostgroupName();

	Double getReservedBudget();

	void setReservedBudget(Double reservedBudget);

	/**
	 * Only a getter is declared for the effective budget, so through this interface it can be read
	 * but not assigned, unlike the reserved budget above.
	 */
	Double getEffectivePowerBudget();

	//---------priority---------//
	// medium
	void addMediumHostMember( IHostObject member );

	/**
	 * Membership tests and lookups take a name string, while add takes the member object, and
	 * removal accepts either form.
	 */
	boolean hasMediumHostMember( String name );

	IHostObject getMediumHostMember( String name );

	List<IHostObject> getMediumHostMembers();

	/**
	 * Remove is overloaded by name and by object, and both forms return an IHostObject; the
	 * hostgroup and other tier variants follow the same shape.
	 */
	IHostObject removeMediumHostMember( String name );

	IHostObject removeMediumHostMember( IHostObject member );

	void addMediumHostgroupMember( IHostgroupObject member );

	boolean hasMediumHostgroupMember( String name );

	IHostgroupObject getMediumHostgroupMember( String name );

	List<IHostgroupObject> getMediumHostgroupMembers();

	IHostgroupObject removeMediumHostgroupMember( String name );

	IHostgroupObject removeMediumHostgroupMember( IHostgroupObject member );

	// low
	void addLowHostMember( IHostObject member );

	boolean hasLowHostMember( String name );

	IHostObject getLowHostMember( String name );

	List<IHostObject> getLowHostMembers();

	IHostObject removeLowHostMember( String name );

	IHostObject removeLowHostMember( IHostObject member );

	void addLowHostgroupMember( IHostgroupObject member );

	boolean hasLowHostgroupMember( String name );

	IHostgroupObject getLowHostgroupMember( String name );

	List<IHostgroupObject> getLowHostgroupMembers();

	IHostgroupObject removeLowHostgroupMember( String name );

	IHostgroupObject removeLowHostgroupMember( IHostgroupObject member );

	// high
	void addHighHostMember( IHostObject member );

	boolean hasHighHostMember( String name );

	IHostObject getHighHostMember( String name );

	List<IHostObject> getHighHostMembers();

	IHostObject removeHighHostMember( String name );

	IHostObject removeHighHostMember( IHostObject member );

	void addHighHostgroupMember( IHostgroupObject member );

	boolean hasHighHostgroupMember( String name );

	IHostgroupObject getHighHostgroupMember( String name );

	List<IHostgroupObject> getHighHostgroupMembers();

	IHostgroupObject removeHighHostgroupMember( String name );

	IHostgroupObject removeHighHostgroupMember( IHostgroupObject member );

	// critical
	void addCriticalHostMember( IHostObject member );

	boolean hasCriticalHostMember( String name );

	IHostObject getCriticalHostMember( String name );

	List<IHostObject> getCriticalHostMembers();

	IHostObject removeCriticalHostMember( String name );

	IHostObject removeCriticalHostMember( IHostObject member );

	void addCriticalHostgroupMember( IHostgroupObject member );

	boolean hasCriticalHostgroupMember( String name );

	IHostgroupObject getCriticalHostgroupMember( String name );

	List<IHostgroupObject> getCriticalHostgroupMembers();

	IHostgroupObject removeCriticalHostgroupMember( String name );

	IHostgroupObject removeCriticalHostgroupMember( IHostgroupObject member );

	//---------resolved host member---------//

	List<IHostObject> getResolvedMediumHosts();

	/**
	 * Each tier's resolved lookup is a separate method from that tier's member getters, taking a
	 * host name and returning a single IHostObject.
	 */
	IHostObject getResolvedMediumHost(String name);

	List<IHostObject> getResolvedLowHosts();

	IHostObject getResolvedLowHost(String name);

	List<IHostObject> getResolvedHighHosts();

	IHostObject getResolvedHighHost(String name);

	List<IHostObject> getResolvedCriticalHosts();

	IHostObject getResolvedCriticalHost(String name);

	/**
	 * Two clear operations are declared, clearMembers and clearHostgroupMembers, the latter named
	 * for hostgroups only.
	 */
	void clearMembers();

	void clearHostgroupMembers();

	/**
	 * These lookups and removals take no tier, in contrast to the tiered methods above.
	 */
	IHostObject getHostMember(String name);

	IHostgroupObject getHostgroupMember( String name );

	IHostObject removeHostMember( String hostName );

	IHostObject removeHostMember( IHostObject host );

	IHostgroupObject removeHostgroupMember(String hostGroupName);

	IHostgroupObject removeHostgroupMember(IHostgroupObject hostGroup);
}
