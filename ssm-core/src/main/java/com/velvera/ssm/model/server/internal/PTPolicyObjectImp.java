/*
 * Models one power-threshold policy on top of an IPTPolicyConfig: scalar settings such as
 * threshold, reserved budget, periods and flags, an optional owning host or hostgroup, and eight
 * insertion-ordered maps that put hosts and hostgroups into four severity levels (medium, low,
 * high, critical). Each level has the same add, get, has and remove operations; the name-based
 * remove overloads resolve the name first and then call the object-based remove. The getResolved
 * methods merge a level's direct hosts with the hosts its hostgroups resolve to. The cross-level
 * lookups and removals search the levels in the fixed order medium, low, high, critical. The maps
 * exist only after setDefaultValue has run, so every member operation depends on it having been
 * called first.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.config.server.IPTPolicyConfig;
import com.velvera.ssm.config.server.internal.PTPolicyConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.internal.BaseObjectImpl;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.model.server.ITimeperiodObject;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Class for PTPolicy model object.
 */
public class PTPolicyObjectImp extends BaseObjectImpl implements IPTPolicyObject {
    private static final long serialVersionUID = 1L;
    /**
     * Model-side policy settings; setDefaultValue gives them their starting values and shallowCopy
     * copies them one by one.
     */
    private Boolean mPermanent;
    private Double mThreshold;
    private Double mReservedBudget;
    private String mExceptionAction;
    private Boolean mEnabled;
    private Integer mCorrectionTime;
    private String mDescription;
    private Integer mNmpolicyId;
    private Integer mReportPeriod;
    private Integer mPolicyType;
    /**
     * Held as a model object; updateConfigStrings writes its key back into the config.
     */
    private ITimeperiodObject mSchedulePeriod;
    /**
     * Direct references to the owning host or hostgroup, kept apart from the name fields below;
     * shallowCopy passes the same references to the copy.
     */
    private IHostObject mHost;
    private IHostgroupObject mHostgroup;

    /**
     * Model-level names, separate from the config's host and hostgroup names that getKey reads;
     * getName1 and getName2 read these fields.
     */
    private String mHostName;
    private String mPTPolicyName;
    private String mHostgroupName;

    /**
     * Each map uses the member object as both key and value, so membership and removal go by the
     * object's equals and hashCode. Adding an equal object again replaces the stored value without
     * adding a second entry.
     */
    private Map<IRootObject, IHostObject> mMediumHosts;
    private Map<IRootObject, IHostgroupObject> mMediumHostgroups;
    private Map<IRootObject, IHostObject> mLowHosts;
    private Map<IRootObject, IHostgroupObject> mLowHostgroups;
    private Map<IRootObject, IHostObject> mHighHosts;
    private Map<IRootObject, IHostgroupObject> mHighHostgroups;
    private Map<IRootObject, IHostObject> mCriticalHosts;
    private Map<IRootObject, IHostgroupObject> mCriticalHostgroups;

    /**
     * Constructs a new instance by the given instance of <code>IPTPolicyConfig</code> interface.
     * 
     * @param aConfig The config object this model object constructed from it.
     */
    public PTPolicyObjectImp(IPTPolicyConfig aConfig) {
        // Passes no model context, so getContext() returns whatever the base class keeps for a
        // null context until setContext is called.
        super(aConfig, null);
    }

    /**
     * Constructs a new instance.
     */
    public PTPolicyObjectImp() {
        // Starts from a fresh PTPolicyConfigImp, so the config has that class's defaults rather
        // than values from stored data.
        super(new PTPolicyConfigImp(), null);
    }

    /**
     * Constructs a new instance by the given config and model context.
     * 
     * @param aConfig The config object this model object constructed from it.
     * @param aContext the value of context
     */
    public PTPolicyObjectImp(IPTPolicyConfig aConfig, IModelContext aContext) {
        super(aConfig, aContext);
    }

    /**
     * Builds the identity string. With no config the result is null, and when the register value
     * is 0 the config name is returned as is. Otherwise the result is "prefix." plus the policy
     * name, where the prefix is the config host name or, failing that, the config hostgroup name.
     * For example, host "web01" and policy name "cpu" give "web01.cpu", and hostgroup "dbs" with
     * no host gives "dbs.cpu".
     */
    @Override
    public String getKey() {
        if (null == getConfig()) {
            return null;
        }
        if (0 == getRegister()) {
            return getConfig().getName();
        }
        StringBuilder strBuilder = new StringBuilder();
        // The host name wins over the hostgroup name; only one prefix is ever added.
        if (null != getConfig().getHostName()) {
            strBuilder.append(getConfig().getHostName()).append(".");
        } else if (null != getConfig().getHostgroupName()) {
            strBuilder.append(getConfig().getHostgroupName()).append(".");
        }
        // If the policy name is null, only the prefix with its trailing dot is returned, for
        // example "web01.". If every part is null, the result is the empty string.
        if (getPtpolicyName() != null) {
            strBuilder.append(getPtpolicyName());
        }
        return strBuilder.toString();
    }

    /**
     * Copies the config and the fields, but member objects, host, hostgroup and schedule period
     * are shared with the original by reference. Only the eight maps of the copy are its own.
     */
    @Override
    public IRootObject shallowCopy() {
        IPTPolicyConfig cloneConfig = (IPTPolicyConfig) mConfig.clone();
        // The one-argument constructor is used, so the copy has no context until setContext at the
        // end of this method.
        IPTPolicyObject cloneObject = new PTPolicyObjectImp(cloneConfig);
        cloneObject.setId(getId());
        cloneObject.setInstance(getInstance());
        cloneObject.setHost(getHost());
        cloneObject.setHostgroup(getHostgroup());
        cloneObject.setPermanent(getPermanent());
        cloneObject.setThreshold(getThreshold());
        cloneObject.setReservedBudget(getReservedBudget());
        cloneObject.setExceptionAction(getExceptionAction());
        cloneObject.setEnabled(getEnabled());
        cloneObject.setCorrectionTime(getCorrectionTime());
        cloneObject.setDescription(getDescription());
        cloneObject.setNmpolicyId(getNmpolicyId());
        cloneObject.setReportPeriod(getReportPeriod());
        cloneObject.setPolicyType(getPolicyType());
        cloneObject.setSchedulePeriod(getSchedulePeriod());
        cloneObject.setPtpolicyName(getPtpolicyName());

        // Re-adds every member through the copy's add methods. Membership and insertion order
        // carry over level by level, and each add rejects null exactly as it would for a caller.
        for (IHostObject aHost : mMediumHosts.values()) {
            cloneObject.addMediumHostMember(aHost);
        }
        for (IHostgroupObject aHostgroup : mMediumHostgroups.values()) {
            cloneObject.addMediumHostgroupMember(aHostgroup);
        }
        for (IHostObject aHost : mLowHosts.values()) {
            cloneObject.addLowHostMember(aHost);
        }
        for (IHostgroupObject aHostgroup : mLowHostgroups.values()) {
            cloneObject.addLowHostgroupMember(aHostgroup);
        }
        for (IHostObject aHost : mHighHosts.values()) {
            cloneObject.addHighHostMember(aHost);
        }
        for (IHostgroupObject aHostgroup : mHighHostgroups.values()) {
            cloneObject.addHighHostgroupMember(aHostgroup);
        }
        for (IHostObject aHost : mCriticalHosts.values()) {
            cloneObject.addCriticalHostMember(aHost);
        }
        for (IHostgroupObject aHostgroup : mCriticalHostgroups.values()) {
            cloneObject.addCriticalHostgroupMember(aHostgroup);
        }

        cloneObject.setContext(getContext());
        return cloneObject;
    }

    /**
     * Resets the model state. The eight maps are created only here, so the add, get and remove
     * methods and shallowCopy rely on this having run.
     */
    @Override
    protected void setDefaultValue() {
        mHost = null;
        mHostgroup = null;

        // These defaults make getEffectivePowerBudget return 0.0 - 0.0 = 0.0 until a threshold is
        // set.
        mPermanent = true;
        mThreshold = 0.;
        mReservedBudget = 0.;
        mExceptionAction = "sendAlert";
        mEnabled = true;
        mCorrectionTime = 0;
        mDescription = null;
        mNmpolicyId = -1;
        mReportPeriod = 0;
        mPolicyType = 0;
        mSchedulePeriod = null;
        mPTPolicyName = null;

        // LinkedHashMap keeps insertion order, so the member lists and resolved lists come back in
        // the order the members were added.
        mMediumHosts = new LinkedHashMap<IRootObject, IHostObject>();
        mMediumHostgroups = new LinkedHashMap<IRootObject, IHostgroupObject>();
        mLowHosts = new LinkedHashMap<IRootObject, IHostObject>();
        mLowHostgroups = new LinkedHashMap<IRootObject, IHostgroupObject>();
        mHighHosts = new LinkedHashMap<IRootObject, IHostObject>();
        mHighHostgroups = new LinkedHashMap<IRootObject, IHostgroupObject>();
        mCriticalHosts = new LinkedHashMap<IRootObject, IHostObject>();
        mCriticalHostgroups = new LinkedHashMap<IRootObject, IHostgroupObject>();
    }

    @Override
    public String getTypeName() {
        return IPTPolicyObject.class.getName();
    }

    /**
     * After the base update, copies the schedule period's key into the config. When no period is
     * set, the config's existing schedule period value is left unchanged.
     */
    @Override
    public void updateConfigStrings() {
        super.updateConfigStrings();

        if (null != getSchedulePeriod()) {
            getConfig().setSchedulePeriod(getSchedulePeriod().getKey());
        }
    }

    @Override
    public String getHostName() {
        return mHostName;
    }

    @Override
    public void setHostName(String aHostName) {
        this.mHostName = aHostName;
    }

    /**
     * Closes all eight member maps through Cleaner. The finally block makes super.dispose() run
     * even if one of the close calls throws.
     */
    @Override
    public void dispose() {
        try {
            Cleaner.close(mMediumHosts);
            Cleaner.close(mMediumHostgroups);
            Cleaner.close(mLowHosts);
            Cleaner.close(mLowHostgroups);
            Cleaner.close(mHighHosts);
            Cleaner.close(mHighHostgroups);
            Cleaner.close(mCriticalHosts);
            Cleaner.close(mCriticalHostgroups);
        } finally {
            super.dispose();
        }
    }

    /**
     * Runs dispose during finalization. The finally block makes the superclass finalizer run even
     * if dispose fails.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            dispose();
        } finally {
            super.finalize();
        }
    }

    /**
     * Narrows the base config to IPTPolicyConfig. The cast holds because every constructor passes
     * an IPTPolicyConfig to the base class.
     */
    @Override
    public IPTPolicyConfig getConfig() {
        return (IPTPolicyConfig) super.getConfig();
    }

    @Override
    public void setHost(IHostObject aHost) {
        mHost = aHost;
    }

    @Override
    public IHostObject getHost() {
        return mHost;
    }

    @Override
    public void setHostgroup(IHostgroupObject aHostgroup) {
        mHostgroup = aHostgroup;
    }

    @Override
    public IHostgroupObject getHostgroup() {
        return mHostgroup;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public void setDescription(String aDescription) {
        mDescription = aDescription;
    }

    @Override
    public Integer getPolicyType() {
        return mPolicyType;
    }

    @Override
    public void setPolicyType(Integer aPolicyType) {
        this.mPolicyType = aPolicyType;
    }

    @Override
    public Integer getNmpolicyId() {
        return mNmpolicyId;
    }

    @Override
    public void setNmpolicyId(Integer aNmpolicyId) {
        this.mNmpolicyId = aNmpolicyId;
    }

    @Override
    public Integer getCorrectionTime() {
        return mCorrectionTime;
    }

    @Override
    public void setCorrectionTime(Integer aCorrectionTime) {
        this.mCorrectionTime = aCorrectionTime;
    }

    @Override
    public Integer getReportPeriod() {
        return mReportPeriod;
    }

    @Override
    public void setReportPeriod(Integer aReportPeriod) {
        this.mReportPeriod = aReportPeriod;
    }

    @Override
    public Double getThreshold() {
        return mThreshold;
    }

    @Override
    public void setThreshold(Double aThreshold) {
        this.mThreshold = aThreshold;
    }

    @Override
    public Boolean getPermanent() {
        return mPermanent;
    }

    @Override
    public void setPermanent(Boolean aPermanent) {
        this.mPermanent = aPermanent;
    }

    @Override
    public ITimeperiodObject getSchedulePeriod() {
        return mSchedulePeriod;
    }

    @Override
    public void setSchedulePeriod(ITimeperiodObject aSchedulePeriod) {
        this.mSchedulePeriod = aSchedulePeriod;
    }

    @Override
    public String getExceptionAction() {
        return mExceptionAction;
    }

    @Override
    public void setExceptionAction(String aExceptionAction) {
        this.mExceptionAction = aExceptionAction;
    }

    @Override
    public Boolean getEnabled() {
        return mEnabled;
    }

    @Override
    public void setEnabled(Boolean aEnabled) {
        this.mEnabled = aEnabled;
    }

    @Override
    public void setPtpolicyName(String aPtpolicyName) {
        this.mPTPolicyName = aPtpolicyName;
    }

    @Override
    public String getPtpolicyName() {
        return mPTPolicyName;
    }

    @Override
    public String getHostgroupName() {
        return mHostgroupName;
    }

    @Override
    public void setHostgroupName(String aHostgroupName) {
        this.mHostgroupName = aHostgroupName;
    }

    /**
     * Returns the model host name if it is set, otherwise the hostgroup name, otherwise null. The
     * first two branches give the same result, so with host "h1" and hostgroup "g1" the result is
     * "h1".
     */
    @Override
    public String getName1() {
        if ((null != getHostName()) && (null != getHostgroupName())) {
            return getHostName();
        } else if (null != getHostName()) {
            return getHostName();
        } else if (null != getHostgroupName()) {
            return getHostgroupName();
        } else {
            return null;
        }
    }

    /**
     * Mirrors the second part of getKey. A register value of 0 gives the config name, and any
     * other value gives the policy name. The register value is unboxed here, so getConfig() and
     * its register must be non-null.
     */
    @Override
    public String getName2() {
        if (0 == getConfig().getRegister().intValue()) {
            return getConfig().getName();
        } else {
            return getPtpolicyName();
        }
    }

    @Override
    public Double getReservedBudget() {
        return mReservedBudget;
    }

    @Override
    public void setReservedBudget(Double aReservedBudget) {
        this.mReservedBudget = aReservedBudget;
    }

    /**
     * Null is rejected with IllegalArgumentException instead of being stored as a key.
     */
    @Override
    public void addMediumHostMember(IHostObject aHost) {
        if (null == aHost) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        mMediumHosts.put(aHost, aHost);
    }

    /**
     * The host list goes through getNonTemplateMembers, while the hostgroup getters copy the map
     * values as they are.
     */
    @Override
    public List<IHostObject> getMediumHostMembers() {
        return getNonTemplateMembers(mMediumHosts.values());
    }

    /**
     * A null key is rejected. The lookup by key string is delegated to getObject on this level's
     * map.
     */
    @Override
    public IHostObject getMediumHostMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        return getObject(mMediumHosts, IHostObject.class, aKey);
    }

    @Override
    public boolean hasMediumHostMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        return hasObject(mMediumHosts, IHostObject.class, aKey);
    }

    /**
     * Returns the removed host, or null when it was not in this level. Null input returns null
     * instead of throwing, unlike the add and get methods.
     */
    @Override
    public IHostObject removeMediumHostMember(IHostObject aHostObj) {
        if (null == aHostObj) {
            return null;
        }
        return mMediumHosts.remove(aHostObj);
    }

    /**
     * The null check comes before getMediumHostMember, which would throw on null. A name that is
     * not found yields null, and removing null returns null.
     */
    @Override
    public IHostObject removeMediumHostMember(String aHostName) {
        if (null == aHostName) {
            return null;
        }
        return removeMediumHostMember(getMediumHostMember(aHostName));
    }

    @Override
    public void addMediumHostgroupMember(IHostgroupObject aHostgroup) {
        if (null == aHostgroup) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        mMediumHostgroups.put(aHostgroup, aHostgroup);
    }

    @Override
    public List<IHostgroupObject> getMediumHostgroupMembers() {
        // Returns a new list, so changes a caller makes to it do not reach the map.
        return new LinkedList<IHostgroupObject>(mMediumHostgroups.values());
    }

    @Override
    public IHostgroupObject getMediumHostgroupMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        return getObject(mMediumHostgroups, IHostgroupObject.class, aKey);
    }

    @Override
    public boolean hasMediumHostgroupMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        return hasObject(mMediumHostgroups, IHostgroupObject.class, aKey);
    }

    @Override
    public IHostgroupObject removeMediumHostgroupMember(IHostgroupObject aHostgroupMemberObj) {
        if (null == aHostgroupMemberObj) {
            return null;
        }
        return mMediumHostgroups.remove(aHostgroupMemberObj);
    }

    @Override
    public IHostgroupObject removeMediumHostgroupMember(String aHostgroupMemberKey) {
        if (null == aHostgroupMemberKey) {
            return null;
        }
        return removeMediumHostgroupMember(getMediumHostgroupMember(aHostgroupMemberKey));
    }

    /**
     * The low, high and critical sections repeat the medium-level rules: null adds and lookups
     * throw, null removals return null, and hostgroup lists are copies.
     */
    @Override
    public void addLowHostMember(IHostObject aHost) {
        if (null == aHost) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        mLowHosts.put(aHost, aHost);
    }

    @Override
    public List<IHostObject> getLowHostMembers() {
        return getNonTemplateMembers(mLowHosts.values());
    }

    @Override
    public IHostObject getLowHostMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        return getObject(mLowHosts, IHostObject.class, aKey);
    }

    @Override
    public boolean hasLowHostMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        return hasObject(mLowHosts, IHostObject.class, aKey);
    }

    @Override
    public IHostObject removeLowHostMember(IHostObject aHostObj) {
        if (null == aHostObj) {
            return null;
        }
        return mLowHosts.remove(aHostObj);
    }

    @Override
    public IHostObject removeLowHostMember(String aHostName) {
        if (null == aHostName) {
            return null;
        }
        return removeLowHostMember(getLowHostMember(aHostName));
    }

    @Override
    public void addLowHostgroupMember(IHostgroupObject aHostgroup) {
        if (null == aHostgroup) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        mLowHostgroups.put(aHostgroup, aHostgroup);
    }

    @Override
    public List<IHostgroupObject> getLowHostgroupMembers() {
        return new LinkedList<IHostgroupObject>(mLowHostgroups.values());
    }

    @Override
    public IHostgroupObject getLowHostgroupMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        return getObject(mLowHostgroups, IHostgroupObject.class, aKey);
    }

    @Override
    public boolean hasLowHostgroupMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        return hasObject(mLowHostgroups, IHostgroupObject.class, aKey);
    }

    @Override
    public IHostgroupObject removeLowHostgroupMember(IHostgroupObject aHostgroupMemberObj) {
        if (null == aHostgroupMemberObj) {
            return null;
        }
        return mLowHostgroups.remove(aHostgroupMemberObj);
    }

    @Override
    public IHostgroupObject removeLowHostgroupMember(String aHostgroupMemberKey) {
        if (null == aHostgroupMemberKey) {
            return null;
        }
        return removeLowHostgroupMember(getLowHostgroupMember(aHostgroupMemberKey));
    }

    /**
     * High-severity host members; these follow the same rules as the medium-level operations
     * above.
     */
    @Override
    public void addHighHostMember(IHostObject aHost) {
        if (null == aHost) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        mHighHosts.put(aHost, aHost);
    }

    @Override
    public List<IHostObject> getHighHostMembers() {
        return getNonTemplateMembers(mHighHosts.values());
    }

    @Override
    public IHostObject getHighHostMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        return getObject(mHighHosts, IHostObject.class, aKey);
    }

    @Override
    public boolean hasHighHostMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        return hasObject(mHighHosts, IHostObject.class, aKey);
    }

    @Override
    public IHostObject removeHighHostMember(IHostObject aHostObj) {
        if (null == aHostObj) {
            return null;
        }
        return mHighHosts.remove(aHostObj);
    }

    @Override
    public IHostObject removeHighHostMember(String aHostName) {
        if (null == aHostName) {
            return null;
        }
        return removeHighHostMember(getHighHostMember(aHostName));
    }

    @Override
    public void addHighHostgroupMember(IHostgroupObject aHostgroup) {
        if (null == aHostgroup) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        mHighHostgroups.put(aHostgroup, aHostgroup);
    }

    @Override
    public List<IHostgroupObject> getHighHostgroupMembers() {
        return new LinkedList<IHostgroupObject>(mHighHostgroups.values());
    }

    @Override
    public IHostgroupObject getHighHostgroupMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        return getObject(mHighHostgroups, IHostgroupObject.class, aKey);
    }

    @Override
    public boolean hasHighHostgroupMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        return hasObject(mHighHostgroups, IHostgroupObject.class, aKey);
    }

    @Override
    public IHostgroupObject removeHighHostgroupMember(IHostgroupObject aHostgroupMemberObj) {
        if (null == aHostgroupMemberObj) {
            return null;
        }
        return mHighHostgroups.remove(aHostgroupMemberObj);
    }

    @Override
    public IHostgroupObject removeHighHostgroupMember(String aHostgroupMemberKey) {
        if (null == aHostgroupMemberKey) {
            return null;
        }
        return removeHighHostgroupMember(getHighHostgroupMember(aHostgroupMemberKey));
    }

    /**
     * Critical-severity host members; these follow the same rules as the medium-level operations
     * above.
     */
    @Override
    public void addCriticalHostMember(IHostObject aHost) {
        if (null == aHost) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        mCriticalHosts.put(aHost, aHost);
    }

    @Override
    public List<IHostObject> getCriticalHostMembers() {
        return getNonTemplateMembers(mCriticalHosts.values());
    }

    @Override
    public IHostObject getCriticalHostMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        return getObject(mCriticalHosts, IHostObject.class, aKey);
    }

    @Override
    public boolean hasCriticalHostMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        return hasObject(mCriticalHosts, IHostObject.class, aKey);
    }

    @Override
    public IHostObject removeCriticalHostMember(IHostObject aHostObj) {
        if (null == aHostObj) {
            return null;
        }
        return mCriticalHosts.remove(aHostObj);
    }

    @Override
    public IHostObject removeCriticalHostMember(String aHostName) {
        if (null == aHostName) {
            return null;
        }
        return removeCriticalHostMember(getCriticalHostMember(aHostName));
    }

    @Override
    public void addCriticalHostgroupMember(IHostgroupObject aHostgroup) {
        if (null == aHostgroup) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        mCriticalHostgroups.put(aHostgroup, aHostgroup);
    }

    @Override
    public List<IHostgroupObject> getCriticalHostgroupMembers() {
        return new LinkedList<IHostgroupObject>(mCriticalHostgroups.values());
    }

    @Override
    public IHostgroupObject getCriticalHostgroupMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        return getObject(mCriticalHostgroups, IHostgroupObject.class, aKey);
    }

    @Override
    public boolean hasCriticalHostgroupMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        return hasObject(mCriticalHostgroups, IHostgroupObject.class, aKey);
    }

    @Override
    public IHostgroupObject removeCriticalHostgroupMember(IHostgroupObject aHostgroupMemberObj) {
        if (null == aHostgroupMemberObj) {
            return null;
        }
        return mCriticalHostgroups.remove(aHostgroupMemberObj);
    }

    @Override
    public IHostgroupObject removeCriticalHostgroupMember(String aHostgroupMemberKey) {
        if (null == aHostgroupMemberKey) {
            return null;
        }
        return removeCriticalHostgroupMember(getCriticalHostgroupMember(aHostgroupMemberKey));
    }

    /**
     * Puts this level's direct hosts first, then appends each hostgroup's resolved hosts in
     * hostgroup order and skips hosts already in the list. For example, direct [A] with group G1
     * resolving to [A, B] and G2 resolving to [C] gives [A, B, C].
     */
    @Override
    public List<IHostObject> getResolvedMediumHosts() {
        List<IHostObject> members = new LinkedList<IHostObject>(getMediumHostMembers());
        for (IHostgroupObject hostgroup : mMediumHostgroups.values()) {
            List<IHostObject> hosts = hostgroup.getResolvedHosts();
            for (IHostObject host : hosts) {
                // The contains check uses equals and scans the list, so the cost grows with the
                // product of the list size and the number of resolved hosts.
                if (!members.contains(host)) {
                    members.add(host);
                }
            }
        }
        return members;
    }

    /**
     * Rebuilds the whole resolved list on every call and returns the first host whose getKey()
     * equals aKey, or null. A null key returns null rather than throwing.
     */
    @Override
    public IHostObject getResolvedMediumHost(String aKey) {
        if (null == aKey) {
            return null;
        }
        for (IHostObject host : getResolvedMediumHosts()) {
            if (host.getKey().equals(aKey)) {
                return host;
            }
        }
        return null;
    }

    /**
     * Same merge as getResolvedMediumHosts, applied to the low-level maps.
     */
    @Override
    public List<IHostObject> getResolvedLowHosts() {
        List<IHostObject> members = new LinkedList<IHostObject>(getLowHostMembers());
        for (IHostgroupObject hostgroup : mLowHostgroups.values()) {
            List<IHostObject> hosts = hostgroup.getResolvedHosts();
            for (IHostObject host : hosts) {
                if (!members.contains(host)) {
                    members.add(host);
                }
            }
        }
        return members;
    }

    @Override
    public IHostObject getResolvedLowHost(String aKey) {
        if (null == aKey) {
            return null;
        }
        for (IHostObject host : getResolvedLowHosts()) {
            if (host.getKey().equals(aKey)) {
                return host;
            }
        }
        return null;
    }

    /**
     * Same merge as getResolvedMediumHosts, applied to the high-level maps.
     */
    @Override
    public List<IHostObject> getResolvedHighHosts() {
        List<IHostObject> members = new LinkedList<IHostObject>(getHighHostMembers());
        for (IHostgroupObject hostgroup : mHighHostgroups.values()) {
            List<IHostObject> hosts = hostgroup.getResolvedHosts();
            for (IHostObject host : hosts) {
                if (!members.contains(host)) {
                    members.add(host);
                }
            }
        }
        return members;
    }

    @Override
    public IHostObject getResolvedHighHost(String aKey) {
        if (null == aKey) {
            return null;
        }
        for (IHostObject host : getResolvedHighHosts()) {
            if (host.getKey().equals(aKey)) {
                return host;
            }
        }
        return null;
    }

    /**
     * Same merge as getResolvedMediumHosts, applied to the critical-level maps.
     */
    @Override
    public List<IHostObject> getResolvedCriticalHosts() {
        List<IHostObject> members = new LinkedList<IHostObject>(getCriticalHostMembers());
        for (IHostgroupObject hostgroup : mCriticalHostgroups.values()) {
            List<IHostObject> hosts = hostgroup.getResolvedHosts();
            for (IHostObject host : hosts) {
                if (!members.contains(host)) {
                    members.add(host);
                }
            }
        }
        return members;
    }

    @Override
    public IHostObject getResolvedCriticalHost(String aKey) {
        if (null == aKey) {
            return null;
        }
        for (IHostObject host : getResolvedCriticalHosts()) {
            if (host.getKey().equals(aKey)) {
                return host;
            }
        }
        return null;
    }

    /**
     * Empties only the four host maps; hostgroup members stay until clearHostgroupMembers is
     * called.
     */
    @Override
    public void clearMembers() {
        mMediumHosts.clear();
        mLowHosts.clear();
        mHighHosts.clear();
        mCriticalHosts.clear();
    }

    @Override
    public void clearHostgroupMembers() {
        mMediumHostgroups.clear();
        mLowHostgroups.clear();
        mHighHostgroups.clear();
        mCriticalHostgroups.clear();
    }

    /**
     * Looks the name up across all levels through getHostMember and then removes that object. The
     * null check here avoids the exception getHostMember would throw.
     */
    @Override
    public IHostObject removeHostMember(String aHostName) {
        if (null == aHostName) {
            return null;
        }
        return removeHostMember(getHostMember(aHostName));
    }

    /**
     * Removes the host from the first level that holds it, checking medium, then low, then high,
     * then critical. A host stored in several levels loses only one entry per call; for example, a
     * host in both low and critical is removed from low first.
     */
    @Override
    public IHostObject removeHostMember(IHostObject aHostObj) {
        if (null == aHostObj) {
            return null;
        }

        if (mMediumHosts.containsKey(aHostObj)) {
            return mMediumHosts.remove(aHostObj);
        }

        if (mLowHosts.containsKey(aHostObj)) {
            return mLowHosts.remove(aHostObj);
        }

        if (mHighHosts.containsKey(aHostObj)) {
            return mHighHosts.remove(aHostObj);
        }

        if (mCriticalHosts.containsKey(aHostObj)) {
            return mCriticalHosts.remove(aHostObj);
        }

        return null;
    }

    @Override
    public IHostgroupObject removeHostgroupMember(String aHostgroupMemberKay) {
        if (null == aHostgroupMemberKay) {
            return null;
        }
        return removeHostgroupMember(getHostgroupMember(aHostgroupMemberKay));
    }

    /**
     * Uses the same first-match order as removeHostMember, so one call removes a hostgroup from at
     * most one level.
     */
    @Override
    public IHostgroupObject removeHostgroupMember(IHostgroupObject aHostgroupMemberObj) {
        if (null == aHostgroupMemberObj) {
            return null;
        }

        if (mMediumHostgroups.containsKey(aHostgroupMemberObj)) {
            return mMediumHostgroups.remove(aHostgroupMemberObj);
        }

        if (mLowHostgroups.containsKey(aHostgroupMemberObj)) {
            return mLowHostgroups.remove(aHostgroupMemberObj);
        }

        if (mHighHostgroups.containsKey(aHostgroupMemberObj)) {
            return mHighHostgroups.remove(aHostgroupMemberObj);
        }

        if (mCriticalHostgroups.containsKey(aHostgroupMemberObj)) {
            return mCriticalHostgroups.remove(aHostgroupMemberObj);
        }

        return null;
    }

    /**
     * Returns the member from the first level whose has-check succeeds, in the order medium, low,
     * high, critical. Each level is searched twice, once by has and once by get. The result is
     * null when no level matches.
     */
    @Override
    public IHostObject getHostMember(String aHostName) {
        if (null == aHostName) {
            throw new IllegalArgumentException("The argument cannot be null");
        }

        if (hasMediumHostMember(aHostName)) {
            return getMediumHostMember(aHostName);
        }

        if (hasLowHostMember(aHostName)) {
            return getLowHostMember(aHostName);
        }

        if (hasHighHostMember(aHostName)) {
            return getHighHostMember(aHostName);
        }

        if (hasCriticalHostMember(aHostName)) {
            return getCriticalHostMember(aHostName);
        }

        return null;
    }

    /**
     * Same search order and double lookup as getHostMember, applied to the four hostgroup maps.
     */
    @Override
    public IHostgroupObject getHostgroupMember(String aHostgroupName) {
        if (null == aHostgroupName) {
            throw new IllegalArgumentException("The argument cannot be null");
        }

        if (hasMediumHostgroupMember(aHostgroupName)) {
            return getMediumHostgroupMember(aHostgroupName);
        }

        if (hasLowHostgroupMember(aHostgroupName)) {
            return getLowHostgroupMember(aHostgroupName);
        }

        if (hasHighHostgroupMember(aHostgroupName)) {
            return getHighHostgroupMember(aHostgroupName);
        }

        if (hasCriticalHostgroupMember(aHostgroupName)) {
            return getCriticalHostgroupMember(aHostgroupName);
        }
        return null;
    }

    /**
     * Subtracts the reserved budget from the threshold, or returns the threshold alone when no
     * reserved budget is set. For example, 100.0 - 20.0 = 80.0, and with reserved 15.0 against
     * threshold 10.0 the result is -5.0, because nothing clamps it.
     */
    @Override
    public Double getEffectivePowerBudget() {
        if (null == getReservedBudget()) {
            return getThreshold();
        } else {
            // The subtraction unboxes both values, so the threshold must be non-null whenever a
            // reserved budget is set.
            return getThreshold() - getReservedBudget();
        }
    }
}
