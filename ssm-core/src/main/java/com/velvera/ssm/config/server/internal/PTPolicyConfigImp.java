/*
 * Holds one ptpolicy definition as string-valued bean properties tied to a host or a hostgroup.
 * Member lists are split into low, medium, high and critical host and hostgroup sets. Objects are
 * built from a definition handed to the superclass with the allowed-property set, or through the
 * no-arg constructor that BeanUtils uses when cloning. getKey, getName1 and getName2 derive
 * identifiers from host_name, hostgroup_name, ptpolicy_name and the register flag.
 * executeValidation adds rules on top of the superclass checks for how host, hostgroup, permanent,
 * schedule_period and reserved_budget may be combined.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.annotation.Bool;
import com.velvera.ssm.config.annotation.DoubleType;
import com.velvera.ssm.config.annotation.IntegerType;
import com.velvera.ssm.config.annotation.PositiveInteger;
import com.velvera.ssm.config.annotation.Time;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.IPTPolicyConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Implementation of ptpolicy object configuration.
 * 
 */
public class PTPolicyConfigImp extends RootConfigImp implements IPTPolicyConfig {
	private static final long serialVersionUID = 1L;

	/**
	 * Properties that must be present; each also appears in ALL_PROPERTIES. This is an instance
	 * field, not a static one, so every object builds its own array at construction, and
	 * getRequireProperties returns that per-object array.
	 */
	private final String[] REQUIRE_PROPERTIES = { "policy_type", "correction_time", "report_period", 
		"threshold", "exception_action","ptpolicy_name" };

	/**
	 * Every property name a ptpolicy accepts. Each maps to a getter/setter pair below
	 * (ptpolicy_name to getPtpolicyName, nmpolicy_id to getNmpolicyId), so a new property needs an
	 * entry here and both accessors. getAllProperties returns this static array itself.
	 */
	public static final String[] ALL_PROPERTIES = {"ptpolicy_name", "host_name", "hostgroup_name", "nmpolicy_id",
		"policy_type", "description", "correction_time", "report_period", "threshold",
		"permanent", "reserved_budget", "schedule_period", "exception_action",
		"enabled", "medium_host_members", "medium_hostgroup_members", "low_host_members",
		"low_hostgroup_members", "high_host_members", "high_hostgroup_members",
		"critical_host_members", "critical_hostgroup_members"};
	
	/**
	 * Set form handed to the parsing constructors; it must stay declared after ALL_PROPERTIES,
	 * which it is built from.
	 */
	private static final Set<String> ALL_PROPERTIES_SET = 
	    new HashSet<String>(Arrays.asList(ALL_PROPERTIES));
	
	/**
	 * All values stay raw strings and are null when the definition omits them. The rules on how
	 * they may be combined are enforced only in executeValidation.
	 */
	private String mHostName;
	private String mHostgroupName;
	private String mDescription;
	private String mPolicyType;
	private String mNmpolicyId;
	private String mCorrectionTime;
	private String mReportPeriod;
	private String mThreshold;
	private String mReservedBudget;
	private String mPermanent;
	private String mSchedulePeriod;
	private String mExceptionAction;
	private String mEnabled;
	private String mPTPolicyName;
	private String mLowHostMembers;
	private String mMediumHostMembers;
	private String mHighHostMembers;
	private String mCriticalHostMembers;
	private String mLowHostgroupMembers;
	private String mMediumHostgroupMembers;
	private String mHighHostgroupMembers;
	private String mCriticalHostgroupMembers;
	
    /**
     * clone relies on BeanUtils.cloneBean, which creates copies through this public no-arg
     * constructor, so it must remain.
     */
    public PTPolicyConfigImp() {
    	
    }
    
    /**
     * Constructor
     * 
     * @param aObjectDefinition String array of an object
     */
    public PTPolicyConfigImp(String [] aObjectDefinition) {
	// Hands the definition array to the superclass along with ALL_PROPERTIES_SET, the names this
	// object type accepts.
	super(aObjectDefinition, ALL_PROPERTIES_SET);
    }
    
    /**
     * Same as the array constructor, for a definition given as one string.
     */
    public PTPolicyConfigImp(String aStrDefinition) {
	super(aStrDefinition, ALL_PROPERTIES_SET);
    }
	
    /**
     * @see com.velvera.ssm.config.internal.RootConfigImp#getKey()
     */
    public String getKey() {
    		
    	// The key is built before the register checks so that the error messages can name the
    	// policy. The host name wins when both host and hostgroup are set, and whichever is used
    	// is followed by a dot.
    	StringBuilder strBuilder = new StringBuilder();
    	if(getHostName() != null && getHostgroupName() != null) {
    		strBuilder.append(getHostName()).append(".");
    	}
    	else if(getHostName() != null) {
    		strBuilder.append(getHostName()).append(".");
    	}
    	else if(getHostgroupName() != null) {
    		strBuilder.append(getHostgroupName()).append(".");
    	}
    	// Examples: host web01 with ptpolicy p1 gives web01.p1. Hostgroup dbs with no
    	// ptpolicy_name gives dbs followed by a dot. Neither host nor hostgroup with p1 gives p1,
    	// and nothing set gives an empty string.
    	if(getPtpolicyName() != null) {
    		strBuilder.append(getPtpolicyName());
    	}
    	// A null register is rejected first, so the 0 == comparisons below never unbox null.
    	if (null == getRegister()) {
    	    throw new InternalErrorException("The 'register' attribute in PTPolicy '" +
    		    strBuilder.toString() + "' is not correct.");
    	} else if (0 == getRegister() && null == getName()) {
    	    throw new InternalErrorException("PTPolicy '" + strBuilder.toString() + 
    		    "' is a template but its 'name' attribute is not defined.");
    	} else if(0 == getRegister()) {
    	    // Templates (register 0) are keyed by their name attribute and discard the built
    	    // string; any other register value returns the host-dot-ptpolicy form.
    	    return getName();
    	} else {
    	    return strBuilder.toString();
    	}
    }
    
    /**
     * @see com.velvera.ssm.config.IRootConfig#getType()
     */
    public Class<? extends IRootConfig> getType() {
	// Reports the interface rather than this implementation class.
	return IPTPolicyConfig.class;
    }
    
    /**
     * @see com.velvera.ssm.config.IRootConfig#newInstance(java.lang.String[])
     */
    public IRootConfig newInstance(String [] aDefinition) {
	// Factory used through IRootConfig: a fresh object of this type is parsed from the definition
	// array, independent of this one.
	IRootConfig config = new PTPolicyConfigImp(aDefinition);
	return config;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getHostName()
     */
    public String getHostName() {
        return mHostName;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setHostName(java.lang.String)
     */
    public void setHostName(String aHostName) {
        mHostName = aHostName;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getHostgroupName()
     */
    public String getHostgroupName() {
        return mHostgroupName;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setHostgroupName(java.lang.String)
     */
    public void setHostgroupName(String aHostgroupName) {
        mHostgroupName = aHostgroupName;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getDescription()
     */
    public String getDescription() {
        return mDescription;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setDescription(java.lang.String)
     */
    public void setDescription(String aDescription) {
        mDescription = aDescription;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getPolicyType()
     */
    @PositiveInteger
    public String getPolicyType() {
        return mPolicyType;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setPolicyType(java.lang.String)
     */
    public void setPolicyType(String aPolicyType) {
        mPolicyType = aPolicyType;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getNmpolicyId()
     */
    @IntegerType
    public String getNmpolicyId() {
        return mNmpolicyId;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setNmpolicyId(java.lang.String)
     */
    public void setNmpolicyId(String aNmpolicyId) {
        mNmpolicyId = aNmpolicyId;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getCorrectionTime()
     */
    @Time
    public String getCorrectionTime() {
        return mCorrectionTime;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setCorrectionTime(java.lang.String)
     */
    public void setCorrectionTime(String aCorrectionTime) {
        mCorrectionTime = aCorrectionTime;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getReportPeriod()
     */
    @Time
    public String getReportPeriod() {
        return mReportPeriod;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setReportPeriod(java.lang.String)
     */
    public void setReportPeriod(String aReportPeriod) {
        mReportPeriod = aReportPeriod;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getThreshold()
     */
    @DoubleType
    public String getThreshold() {
        return mThreshold;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setThreshold(java.lang.String)
     */
    public void setThreshold(String aThreshold) {
        mThreshold = aThreshold;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getPermanent()
     */
    @Bool
    public String getPermanent() {
        return mPermanent;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setPermanent(java.lang.String)
     */
    public void setPermanent(String aPermanent) {
        mPermanent = aPermanent;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getSchedulePeriod()
     */
    public String getSchedulePeriod() {
        return mSchedulePeriod;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setSchedulePeriod(java.lang.String)
     */
    public void setSchedulePeriod(String aSchedulePeriod) {
        mSchedulePeriod = aSchedulePeriod;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getExceptionAction()
     */
    public String getExceptionAction() {
        return mExceptionAction;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setExceptionAction(java.lang.String)
     */
    public void setExceptionAction(String aExceptionAction) {
        mExceptionAction = aExceptionAction;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getEnabled()
     */
    @Bool
    public String getEnabled() {
        return mEnabled;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setEnabled(java.lang.String)
     */
    public void setEnabled(String aEnabled) {
        mEnabled = aEnabled;
    }

    /**
     * @see com.velvera.ssm.config.internal.RootConfigImp#createValidationResult()
     */
    @Override
    protected ValidationResult createValidationResult() {
	// Results are labelled ptpolicy, the same string getObjectName returns.
	return new ValidationResult("ptpolicy");
    }

    /**
     * @see com.velvera.ssm.config.IRootConfig#getAllProperties()
     */
    public String[] getAllProperties() {
        // Returns the shared static array itself, so callers must not change its contents.
        return ALL_PROPERTIES;
    }

    /**
     * @see com.velvera.ssm.config.internal.RootConfigImp#getRequireProperties()
     */
    public String[] getRequireProperties() {
        // Returns this object's own required-property array.
        return REQUIRE_PROPERTIES;
    }

    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getObjectName()
     */
    public String getObjectName() {
	return "ptpolicy";
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
	StringBuilder sb = new StringBuilder();
	sb.append(super.toString());
	// Superclass text comes first, then RootConfigUtil's rendering of this object over
	// ALL_PROPERTIES is appended.
	sb.append(RootConfigUtil.toString(this, ALL_PROPERTIES));
	return sb.toString();
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#clone()
     */
    public IPTPolicyConfig clone() {
    	IPTPolicyConfig objectConfig = null;
    	try {
    	    // cloneBean instantiates through the no-arg constructor and copies the bean
    	    // properties.
    	    objectConfig = (IPTPolicyConfig)BeanUtils.cloneBean(this);
    	    // The clone's data map is emptied before this object's entries are copied in. The
    	    // clone therefore ends with exactly the source's entries, not a merge with whatever
    	    // the bean copy left there.
    	    objectConfig.getDataMap().clear();
    	    objectConfig.getDataMap().putAll(getDataMap());
    	    // The source-property record and the inline comment map are passed to the clone's
    	    // setters as this object's getters return them.
    	    objectConfig.setPropertiesInSource(getPropertiesInSource());
    	    objectConfig.setInlineCommentMap(getInlineCommentMap());
    	} catch(Exception e) {
    	    // Any failure is wrapped in InternalErrorException, so callers get a finished clone or
    	    // an exception, never null.
    	    throw new InternalErrorException(e, "Error when cloning an instance of IPTPolicyConfig ");
	}
	return objectConfig;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getName1()
     */
    @Override
    public String getName1() {
         //If both hostname and hostgroupname are not null, return hostname;
	 //Else return either one that is not null.
	 if (null != getHostName() && null != getHostgroupName()) {
	 	return getHostName();
	 }else if(null != getHostName()) {
	 	return getHostName();
  	 }else if(null != getHostgroupName()) {
		return getHostgroupName();
	 }else {
		 // Null only when neither host_name nor hostgroup_name is set, a case executeValidation
		 // reports as an error.
		 return null;
	 }
    }
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getName2()
     */
    
    @Override
    public String getName2() {
    	// Follows the same template rule as getKey: register 0 uses the name attribute, anything
    	// else uses ptpolicy_name. It requires a non-null register, because this comparison
    	// unboxes it.
    	if (0 == getRegister()) {
    		return getName();
    	}else {
    		return getPtpolicyName();
    	}
    }
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getPtpolicyName()
     */
    @Override
    public String getPtpolicyName() {
        return mPTPolicyName;
    }

    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setPtpolicyName(java.lang.String)
     */
    @Override
    public void setPtpolicyName(String aPTPolicyName) {
        mPTPolicyName = aPTPolicyName;
    }

    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getReservedBudget()
     */
    @Override
    public String getReservedBudget() {
        return mReservedBudget;
    }

    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setReservedBudget(java.lang.String)
     */
    @Override
    public void setReservedBudget(String aReservedBudget) {
	mReservedBudget = aReservedBudget;
    }


    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getLowHostMembers()
     */
    @Override
    public String getLowHostMembers() {
        return mLowHostMembers;
    }

    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setLowHostMembers(java.lang.String)
     */
    @Override
    public void setLowHostMembers(String aHostMembers) {
	mLowHostMembers = aHostMembers;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getMediumHostMembers()
     */
    @Override
    public String getMediumHostMembers() {
        return mMediumHostMembers;
    }

    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setMediumHostMembers(java.lang.String)
     */
    @Override
    public void setMediumHostMembers(String aHostMembers) {
	mMediumHostMembers = aHostMembers;
    }

    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getHighHostMembers()
     */
    @Override
    public String getHighHostMembers() {
        return mHighHostMembers;
    }

    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setHighHostMembers(java.lang.String)
     */
    @Override
    public void setHighHostMembers(String aHostMembers) {
	mHighHostMembers = aHostMembers;
    }

    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getCriticalHostMembers()
     */
    @Override
    public String getCriticalHostMembers() {
        return mCriticalHostMembers;
    }

    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setCriticalHostMembers(java.lang.String)
     */
    @Override
    public void setCriticalHostMembers(String aHostMembers) {
	mCriticalHostMembers = aHostMembers;
    }

    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getLowHostgroupMembers()
     */
    @Override
    public String getLowHostgroupMembers() {
        return mLowHostgroupMembers;
    }

    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setLowHostgroupMembers(java.lang.String)
     */
    @Override
    public void setLowHostgroupMembers(String aHostgroupMembers) {
	mLowHostgroupMembers = aHostgroupMembers;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getMediumHostgroupMembers()
     */
    @Override
    public String getMediumHostgroupMembers() {
        return mMediumHostgroupMembers;
    }

    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setMediumHostgroupMembers(java.lang.String)
     */
    @Override
    public void setMediumHostgroupMembers(String aHostgroupMembers) {
	mMediumHostgroupMembers = aHostgroupMembers;
    }

    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getHighHostgroupMembers()
     */
    @Override
    public String getHighHostgroupMembers() {
        return mHighHostgroupMembers;
    }

    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setHighHostgroupMembers(java.lang.String)
     */
    @Override
    public void setHighHostgroupMembers(String aHostgroupMembers) {
	mHighHostgroupMembers = aHostgroupMembers;
    }

    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#getCriticalHostgroupMembers()
     */
    @Override
    public String getCriticalHostgroupMembers() {
        return mCriticalHostgroupMembers;
    }

    /**
     * @see com.velvera.ssm.config.server.IPTPolicyConfig#setCriticalHostgroupMembers(java.lang.String)
     */
    @Override
    public void setCriticalHostgroupMembers(String aHostgroupMembers) {
	mCriticalHostgroupMembers = aHostgroupMembers;
    }

    @Override 
    protected ValidationResult executeValidation() {
	// Starts from the superclass result and appends ptpolicy errors to it. Each rule below is
	// tested independently, so one object can collect several errors.
	ValidationResult result = super.executeValidation();
	
	// Exactly one of host_name and hostgroup_name must be set: this rule catches neither, and a
	// later rule catches both.
	if (mHostName == null && mHostgroupName == null) {
	    // Messages embed getPtpolicyName(), which prints as null when ptpolicy_name is missing.
	    result.addErrorField("Either host_name or hostgroup_name ",
		    "must be specified in ptpolicy '" + this.getPtpolicyName() + "'.");
	}
	
	// At least one of permanent and schedule_period must be given.
	if (mPermanent == null && mSchedulePeriod == null) {
	    result.addErrorField("Either permanent or schedule_period ",
		    "must be specified in ptpolicy '" + this.getPtpolicyName() + "'.");
	}
	
	// A permanent value of 0 still requires schedule_period. Permanent 1 with no schedule_period
	// passes, and so does permanent 0 with one.
	if (mPermanent != null && "0".equalsIgnoreCase(mPermanent) && mSchedulePeriod == null) {
	    result.addErrorField("schedule_period",
		    "must be specified in ptpolicy '" + this.getPtpolicyName() + "'.");
	}
	
	// getKey and getName1 tolerate both being set by preferring the host, but validation rejects
	// that combination.
	if (mHostName != null && mHostgroupName != null) {
	    result.addErrorField("Only host_name or hostgroup_name ",
		"must be specified in ptpolicy '" + this.getPtpolicyName() + "'.");
	}
	
	// Hostgroup policies also need reserved_budget, while host policies do not. Example: hostgroup
	// dbs with permanent 0, no schedule_period and no reserved_budget collects two errors, one
	// from the schedule_period rule and one from this rule.
	if (mHostgroupName != null && mReservedBudget == null) {
	    result.addErrorField("reserved_budget ",
		    "must be specified in ptpolicy '" + this.getPtpolicyName() + "'.");
	}

	return result;
    }

}
