/*
 * Models a host group that holds direct host members, nested child host groups and assigned
 * policies, each in an insertion-ordered map keyed by the object itself. Adding a child group
 * rejects self-membership and cycles, then records this group in the child's parent set, so
 * membership can be walked both downward and upward. Resolution methods flatten the child tree
 * recursively and, when a model context is present, also pull in every context host whose own
 * group list names one of the resolved groups by key. Copies share member objects but get a cloned
 * configuration.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.config.server.IHostgroupConfig;
import com.velvera.ssm.config.server.internal.HostgroupConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.internal.BaseObjectImpl;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IPTPolicyObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Basic implementation of a hostgroup object.
 */
public class HostgroupObjectImp extends BaseObjectImpl implements IHostgroupObject {
    private static Logger logger = LoggerFactory.getLogger(HostgroupObjectImp.class);
    private static final long serialVersionUID = 1L;

    /**
     * Back-references to groups that added this one as a child; maintained only by the parent's
     * add, remove and clear calls, so it stays empty for groups never added through a
     * HostgroupObjectImp parent.
     */
    private Set<IHostgroupObject> mParentHostGroup;

    /**
     * Hosts that are members of this (top)host group.
     */
    private Map<IRootObject, IHostObject> mHosts;

    /**
     * Host groups that are members of this (top)host group.
     */
    private Map<IRootObject, IHostgroupObject> mHostgroups;

    /**
     * Policies that have been assigned to this host group.
     */
    private Map<IRootObject, IPTPolicyObject> mPTPolicies;

    private String mActionUrl;
    private String mAlias;
    private String mNotes;
    private String mNotesUrl;

    private String mHostgroupName;

    /**
     * Defaults to 0 only when the configuration supplies no type.
     */
    private Integer mHostgroupType;

    /**
     * Has no default in the shown code, so it stays null until set.
     */
    private Integer mGranularity;

    /**
     * Constructs a host group object given the configuration to use.
     * 
     * @param aConfig
     *        configuration to use for this host group
     */
    public HostgroupObjectImp(IHostgroupConfig aConfig) {
        // The context is null here, so context-dependent resolution in getResolvedHosts only sees
        // direct and nested members until setContext is called.
        super(aConfig, null);
    }

    /**
     * Constructs a new host group.
     */
    public HostgroupObjectImp() {
        super(new HostgroupConfigImp(), null);
    }

    /**
     * Constructs a host group object.
     * 
     * @param aConfig
     *        configuration to use for this host group object
     * @param aContext
     *        context to use for this host group object
     */
    public HostgroupObjectImp(IHostgroupConfig aConfig, IModelContext aContext) {
        super(aConfig, aContext);
    }

    @Override
    protected void setDefaultValue() {
        // Every member, policy and parent method assumes these collections exist, so this must
        // have run before any of them is used.
        mHosts = new LinkedHashMap<>();
        mHostgroups = new LinkedHashMap<>();
        mPTPolicies = new LinkedHashMap<>();
        mParentHostGroup = new LinkedHashSet<>();

        // The configuration's type is checked, but the object's own field is what gets set to 0.
        if (null == getConfig().getHostgroupType()) {
            setHostgroupType(0);
        }

    }

    @Override
    public IHostgroupConfig getConfig() {
        return (IHostgroupConfig) super.getConfig();
    }

    @Override
    public String getKey() {
        // When the register value is 0 the key is the configured name; otherwise it is the
        // separately set host group name, which may still be null.
        if (0 == getRegister()) {
            return getConfig().getName();
        }
        return getHostgroupName();
    }

    @Override
    public void addMember(IHostObject aHost) {
        if (null == aHost) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        // The host is both key and value, so adding an equal host again replaces the entry and
        // keeps its original position instead of adding a duplicate.
        mHosts.put(aHost, aHost);
    }

    @Override
    public List<IHostObject> getMembers() {
        return getNonTemplateMembers(mHosts.values());
    }

    @Override
    public void addHostgroupMember(IHostgroupObject aHostgroup) {
        if (null == aHostgroup) {
            throw new IllegalArgumentException("The argument cannot be null");
        }

        if (aHostgroup == this) {
            throw new IllegalArgumentException("The argument cannot be itself");
        }

        // prevent loops in host group assignments
        if (aHostgroup.getResolvedHostgroupMembers().contains(this)) {
            throw new IllegalArgumentException("Circular hostgroup assignment!");
        }

        mHostgroups.put(aHostgroup, aHostgroup);

        // Only this implementation keeps a parent set, so other IHostgroupObject types are added
        // without a back-reference.
        if (aHostgroup instanceof HostgroupObjectImp) {
            ((HostgroupObjectImp) aHostgroup).addHostgroupParent(this);
        }
    }

    @Override
    public List<IHostgroupObject> getHostgroupMembers() {
        // Returns a fresh list, so callers can change it without touching the stored members.
        return new LinkedList<>(mHostgroups.values());
    }

    @Override
    public IRootObject shallowCopy() {
        // create a new configuration/object
        IHostgroupConfig cloneConfig = (IHostgroupConfig) mConfig.clone();
        // This constructor leaves the context null; it is supplied at the end of the copy.
        IHostgroupObject cloneObject = new HostgroupObjectImp(cloneConfig);

        // copy the id/instance
        cloneObject.setId(getId());
        cloneObject.setInstance(getInstance());

        // add the hosts/host groups
        for (IHostObject aHost : mHosts.values()) {
            // Host and child group objects are shared with the original, not copied; policies and
            // parents are not carried over.
            cloneObject.addMember(aHost);
        }

        for (IHostgroupObject aHostgroup : mHostgroups.values()) {
            // Going through addHostgroupMember reruns the cycle check and adds the copy to each
            // child's parent set, so children end up with both the original and the copy as
            // parents.
            cloneObject.addHostgroupMember(aHostgroup);
        }

        // mark the object as dirty
        cloneObject.setDirty(true);

        // set the context and return
        cloneObject.setContext(getContext());
        return cloneObject;
    }

    @Override
    public String getActionUrl() {
        return mActionUrl;
    }

    @Override
    public String getAlias() {
        return mAlias;
    }

    @Override
    public String getNotes() {
        return mNotes;
    }

    @Override
    public String getNotesUrl() {
        return mNotesUrl;
    }

    @Override
    public void setActionUrl(String actionUrl) {
        mActionUrl = actionUrl;
    }

    @Override
    public void setAlias(String alias) {
        mAlias = alias;
    }

    @Override
    public void setNotes(String notes) {
        mNotes = notes;
    }

    @Override
    public void setNotesUrl(String notesUrl) {
        mNotesUrl = notesUrl;
    }

    @Override
    public String getHostgroupName() {
        return mHostgroupName;
    }

    @Override
    public void setHostgroupName(String aHostgroupName) {
        mHostgroupName = aHostgroupName;
    }

    private boolean containsHostGroup(IHostObject host, List<IHostgroupObject> hostGroups) {

        List<IHostgroupObject> hostHostGroups = host.getHostgroups();

        // A host with no groups can never match, so the key set is not built.
        if (hostHostGroups.isEmpty()) {
            return false;
        }

        // Matching is by key, not identity, so a host linked to a different object with the same
        // key still counts as a member.
        Set<String> hostHostGroupKeys = hostHostGroups.stream().map(IRootObject::getKey)
                .collect(Collectors.toSet());

        return hostGroups.stream().filter(hostGroup -> hostHostGroupKeys.contains(hostGroup.getKey())).findAny()
                .isPresent();

    }

    @Override
    public List<IHostObject> getResolvedHosts() {
        // The resolved list is built fresh on each call, so appending this group does not change
        // stored membership.
        List<IHostgroupObject> hostGroups = getResolvedHostgroupMembers();
        // Add this host group
        hostGroups.add(this);

        // A linked set drops hosts reached through more than one group and keeps first-seen order.
        Set<IHostObject> members = new LinkedHashSet<>();
        // depth first traversal of our host group(s)
        for (IHostgroupObject hostgroup : hostGroups) {
            List<IHostObject> hosts = hostgroup.getMembers();
            members.addAll(hosts);
        }
        // Walk the model - add all host that in hostGroups
        if (null != getContext()) {
            // Second source of members: hosts that name a resolved group themselves. Example: A
            // contains B, host h1 is in B's members and host h2 lists A among its groups; the
            // result is [h1, h2], with h1 first because B is resolved before A.
            for (IHostObject host : getContext().getObjects(IHostObject.class)) {
                if (containsHostGroup(host, hostGroups)) {
                    members.add(host);
                }
            }
        }
        return new ArrayList<>(members);
    }

    @Override
    public String getTypeName() {
        return IHostgroupObject.class.getName();
    }

    @Override
    public IHostObject getMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        // Null keys are rejected with an exception here, while the remove-by-key methods return
        // null for a null key instead.
        return getObject(mHosts, IHostObject.class, aKey);
    }

    @Override
    public boolean hasMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        return hasObject(mHosts, IHostObject.class, aKey);
    }

    @Override
    public IHostgroupObject getHostgroupMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }

        return getObject(mHostgroups, IHostgroupObject.class, aKey);
    }

    @Override
    public boolean hasHostgroupMember(String aKey) {
        if (null == aKey) {
            throw new IllegalArgumentException("The argument cannot be null");
        }

        return hasObject(mHostgroups, IHostgroupObject.class, aKey);
    }

    @Override
    public IHostObject removeMember(IHostObject aHostObj) {
        if (null == aHostObj) {
            return null;
        }

        logger.debug("removeMember whose hostname = {} ", aHostObj.getKey());
        return mHosts.remove(aHostObj);
    }

    @Override
    public IHostObject removeMember(String aHostName) {
        if (null == aHostName) {
            return null;
        }

        // If no member has this key, getMember is expected to give null, which the object overload
        // then turns into a null result.
        return removeMember(getMember(aHostName));
    }

    @Override
    public IHostgroupObject removeHostgroupMember(IHostgroupObject aHostgroupMemberObj) {
        if (null == aHostgroupMemberObj) {
            return null;
        }
        logger.debug("remove hostgroup member whose hostgroupname = {} ", aHostgroupMemberObj.getKey());
        // The child's back-reference is dropped before the map entry so the two stay in step.
        if (aHostgroupMemberObj instanceof HostgroupObjectImp) {
            ((HostgroupObjectImp) aHostgroupMemberObj).removeHostgroupParent(this);
        }

        return mHostgroups.remove(aHostgroupMemberObj);
    }

    @Override
    public IHostgroupObject removeHostgroupMember(String aHostgroupMemberKey) {
        if (null == aHostgroupMemberKey) {
            return null;
        }

        return removeHostgroupMember(getHostgroupMember(aHostgroupMemberKey));
    }

    @Override
    public void clearMembers() {
        // Hosts hold no back-reference in this class, so clearing the map is enough.
        mHosts.clear();
    }

    @Override
    public void clearHostgroupMembers() {
        // Like removeHostgroupMember, this removes this group from each former child's parent set.
        for (IHostgroupObject child : mHostgroups.values()) {
            if (child instanceof HostgroupObjectImp) {
                ((HostgroupObjectImp) child).removeHostgroupParent(this);
            }
        }
        mHostgroups.clear();
    }

    @Override
    public List<IHostgroupObject> getParents() {
        return new ArrayList<IHostgroupObject>(mParentHostGroup);
    }

    @Override
    public IHostgroupObject getParent(String aKey) {
        if (null == aKey) {
            return null;
        }

        // A linear scan comparing each parent's key with the given one; the first match found is
        // returned.
        Optional<IHostgroupObject> findParentHostGroup = mParentHostGroup.stream()
                .filter(parentHostGroup -> parentHostGroup.getKey().equals(aKey)).findAny();

        if (findParentHostGroup.isPresent()) {
            return findParentHostGroup.get();
        }

        return null;
    }

    @Override
    public boolean hasParent(String aKey) {
        if (null == aKey) {
            return false;
        }

        if (null == getParent(aKey)) {
            return false;
        }
        return true;
    }

    @Override
    public IHostObject getResolvedHost(String aKey) {

        if (null == aKey) {
            return null;
        }

        // Resolves the whole host list on every call, including the scan of all context hosts.
        for (IHostObject host : getResolvedHosts()) {
            if (host.getKey().equals(aKey)) {
                return host;
            }
        }

        return null;
    }

    @Override
    public IHostgroupObject getResolvedHostgroupMember(String aKey) {

        if (null == aKey) {
            return null;
        }

        for (IHostgroupObject group : getResolvedHostgroupMembers()) {
            if (group.getKey().equals(aKey)) {
                return group;
            }
        }

        return null;
    }

    @Override
    public List<IHostgroupObject> getResolvedHostgroupMembers() {
        // Resolve each of our associated host groups into their nested host groups.
        List<IHostgroupObject> resolvedHostgroupMembers = new LinkedList<>();

        // First level host group
        for (IHostgroupObject group : getHostgroupMembers()) {
            // Recursion goes depth first, so deeper groups come before direct ones. Example: A
            // contains B and B contains C gives [C, B]. Duplicates are kept: if B and C both
            // contain D, A resolves to [D, D, B, C].
            resolvedHostgroupMembers.addAll(group.getResolvedHostgroupMembers());
        }
        // Add first level host group
        resolvedHostgroupMembers.addAll(getHostgroupMembers());

        return resolvedHostgroupMembers;

    }

    @Override
    public void dispose() {
        // The finally block makes sure the base class disposal runs even if closing one of the
        // maps throws.
        try {
            Cleaner.close(mHosts);
            Cleaner.close(mHostgroups);
            Cleaner.close(mPTPolicies);
        } finally {
            super.dispose();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // If dispose was already called explicitly, it runs a second time here during
            // finalization.
            this.dispose();
        } finally {
            super.finalize();
        }
    }

    @Override
    public Integer getHostgroupType() {
        return mHostgroupType;
    }

    @Override
    public void setHostgroupType(Integer aHostgroupType) {
        mHostgroupType = aHostgroupType;
    }

    @Override
    public Integer getGranularity() {
        return mGranularity;
    }

    @Override
    public void setGranularity(Integer aGranularity) {
        mGranularity = aGranularity;
    }

    @Override
    public List<IHostgroupObject> getResolvedParents() {
        // Collect our direct parents and, recursively, their parents.
        Set<IHostgroupObject> parents = new LinkedHashSet<>(this.getParents());

        getParents().forEach(parent -> {
            // Recursion terminates only because addHostgroupMember refuses cycles.
            parents.addAll(parent.getResolvedParents());
        });

        return new ArrayList<>(parents);
    }

    @Override
    public void addPTPolicy(IPTPolicyObject aPolicyObj) {
        // The policy object is its own key, so adding an equal policy again replaces the existing
        // entry.
        mPTPolicies.put(aPolicyObj, aPolicyObj);
    }

    @Override
    public IPTPolicyObject getPTPolicy(String aKey) {
        return getObject(mPTPolicies, IPTPolicyObject.class, aKey);
    }

    @Override
    public List<IPTPolicyObject> getPTPolicies() {
        return new LinkedList<>(mPTPolicies.values());
    }

    @Override
    public void removePTPolicy(IPTPolicyObject aPolicyObj) {
        mPTPolicies.remove(aPolicyObj);
    }

    @Override
    public void clearPTPolicies() {
        mPTPolicies.clear();
    }

    /**
     * Called only from addHostgroupMember on the child, keeping parent and child links consistent;
     * the set holds each parent once.
     */
    private void addHostgroupParent(IHostgroupObject parent) {
        mParentHostGroup.add(parent);
    }

    private void removeHostgroupParent(IHostgroupObject parent) {
        // Called from removeHostgroupMember and clearHostgroupMembers so a removed child no longer
        // lists this group as a parent.
        mParentHostGroup.remove(parent);
    }
}
