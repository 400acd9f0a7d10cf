/*
 * Models a service group as a container of services and of nested service groups. Each kind is
 * kept in a map keyed by the member's own getKey(), so adding a member whose key is already
 * present replaces the earlier one. Name, alias, notes and action URL are read from and written to
 * the wrapped IServicegroupConfig rather than stored here. getResolvedServices flattens the
 * nesting by recursing into child groups. shallowCopy builds a new group over a cloned config that
 * shares the same member objects.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.config.server.IServicegroupConfig;
import com.velvera.ssm.config.server.internal.ServicegroupConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.internal.BaseObjectImpl;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.IServicegroupObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ServicegroupObjectImp extends BaseObjectImpl implements IServicegroupObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Direct service members keyed by IServiceObject.getKey(); both addService and addMember fill
	 * this map.
	 */
	private Map<String, IServiceObject> mServices = new HashMap<String, IServiceObject>();
    /**
     * Nested groups keyed by IServicegroupObject.getKey(); both addServicegroup and
     * addServicegroupMember fill this map.
     */
    private Map<String, IServicegroupObject> mServicegroups = new HashMap<String, IServicegroupObject>();

	/**
	 * Starts with a null model context; shallowCopy uses this form and sets the context
	 * afterwards.
	 */
	public ServicegroupObjectImp (IServicegroupConfig config) {
	    super(config, null);
	}

	/**
	 * Wraps a fresh ServicegroupConfigImp with a null context.
	 */
	public ServicegroupObjectImp() {
		super(new ServicegroupConfigImp(), null);
	}
	
	public ServicegroupObjectImp(IServicegroupConfig aConfig, IModelContext aContext) {
        super(aConfig, aContext);
    }

	@Override
    protected void setDefaultValue() {
        //do nothing.
    }
	
	@Override
    public IServicegroupConfig getConfig() {
	    return (IServicegroupConfig) super.getConfig();
	}

    @Override
    public String getKey() {
        // Register 0 keys the group by its config name; any other register value keys it by the
        // servicegroup name, e.g. register 1 with servicegroup name "web" gives the key "web".
        if (0 == this.getRegister()) {
            return this.getConfig().getName();
        } else return this.getServicegroupName();
    }
    
    public void addService(IServiceObject aService) {
        if (null == aService) {
            throw new IllegalArgumentException("Arguments cannot be null");
        }
        // Behaves like addMember: a service whose key is already present replaces the stored one.
        mServices.put(aService.getKey(), aService);
    }

    public List<IServiceObject> getServices() {
        // Returns a new list over every stored service, unlike getMembers, which passes the values
        // through getNonTemplateMembers; changing the returned list does not change this group.
        return new LinkedList<IServiceObject> (mServices.values());
    }

    public void addServicegroup(IServicegroupObject aServicegroup) {
        if (null == aServicegroup) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        mServicegroups.put(aServicegroup.getKey(), aServicegroup);
    }
    
    public List<IServicegroupObject> getServicegroups() {
        return new LinkedList<IServicegroupObject> (mServicegroups.values());
    }

    @Override
    public IRootObject shallowCopy() {
        // Only the config is cloned; the member services and groups added below are the same
        // objects as in this group, not copies.
        IServicegroupConfig cloneConfig = (IServicegroupConfig) mConfig.clone();
        IServicegroupObject cloneObject = new ServicegroupObjectImp(cloneConfig);
        
        cloneObject.setId(getId());
        cloneObject.setInstance(getInstance());
        
        for (IServiceObject aService : mServices.values()) {
            cloneObject.addMember(aService);
        }
        for (IServicegroupObject aServicegroup : mServicegroups.values()) {
            cloneObject.addServicegroupMember(aServicegroup);
        }
        // The constructor used above leaves the context null, so this group's context is set at
        // the end.
        cloneObject.setContext(getContext());
        return cloneObject;
    }

    @Override
    public String getActionUrl() {
        return getConfig().getActionUrl();
    }

    @Override
    public String getAlias() {
        return getConfig().getAlias();
    }

    @Override
    public String getNotes() {
        return getConfig().getNotes();
    }

    @Override
    public String getNotesUrl() {
        return getConfig().getNotesUrl();
    }

    @Override
    public String getServicegroupName() {
        return getConfig().getServicegroupName();
    }

    @Override
    public void setActionUrl(String actionUrl) {
        getConfig().setActionUrl(actionUrl);
    }

    @Override
    public void setAlias(String alias) {
        getConfig().setAlias(alias);
    }

    @Override
    public void setNotes(String notes) {
        getConfig().setNotes(notes);
    }

    @Override
    public void setNotesUrl(String notesUrl) {
        getConfig().setNotesUrl(notesUrl);
    }

    @Override
    public void setServicegroupName(String servicegroupName) {
        getConfig().setServicegroupName(servicegroupName);
    }

    @Override
    public String getTypeName() {
        return IServicegroupObject.class.getName();
    }

    @Override
    public List<IServiceObject> getResolvedServices() {
        // Starts from the direct members as filtered by getMembers, then appends the resolved
        // services of each nested group, skipping any already in the list by equals; e.g. direct
        // members [a] and a child resolving to [a, b] give [a, b].
        List<IServiceObject> members = new LinkedList<IServiceObject> (getMembers());
        for (IServicegroupObject servicegroup: mServicegroups.values()) {
            // Recursive: each child flattens its own nested groups before its services are merged
            // here.
            List<IServiceObject> services = servicegroup.getResolvedServices();
            for (IServiceObject service: services) {
                if (!members.contains(service)) {
                    members.add(service);
                }
            }
        }
        return members;
    }

    @Override
    public void addMember(IServiceObject aService) {
        if (null == aService) {
            throw new IllegalArgumentException("Arguments cannot be null");
        }
        mServices.put(aService.getKey(), aService);
    }

    @Override
    public void addServicegroupMember(IServicegroupObject aServicegroup) {
        if (null == aServicegroup) {
            throw new IllegalArgumentException("Arguments cannot be null");
        }
        mServicegroups.put(aServicegroup.getKey(), aServicegroup);
    }

    @Override
    public IServiceObject getMember(String aKey) {
        // Reads the unfiltered map, without the getNonTemplateMembers step that getMembers
        // applies; hasMember does the same.
        return mServices.get(aKey);
    }

    @Override
    public List<IServiceObject> getMembers() {
        return getNonTemplateMembers(mServices.values());
    }

    @Override
    public IServicegroupObject getServicegroupMember(String aKey) {
        return mServicegroups.get(aKey);
    }

    @Override
    public List<IServicegroupObject> getServicegroupMembers() {
        return new LinkedList<IServicegroupObject>(mServicegroups.values());
    }

    @Override
    public boolean hasMember(String aKey) {
        return mServices.containsKey(aKey);
    }

    @Override
    public boolean hasServicegroupMember(String aKey) {
        return mServicegroups.containsKey(aKey);
    }

    @Override
    public void updateConfigStrings() {
        
    }

    @Override
    public void dispose() {
        try {
            // Both maps are closed before super.dispose runs, and the finally block makes the base
            // cleanup run even if closing a map throws.
            Cleaner.close(mServices);
            Cleaner.close(mServicegroups);
        } finally {
            super.dispose();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Disposes the object when it is finalized; super.finalize still runs if dispose
            // throws.
            dispose();
        } finally {
            super.finalize();
        }
    }
}
