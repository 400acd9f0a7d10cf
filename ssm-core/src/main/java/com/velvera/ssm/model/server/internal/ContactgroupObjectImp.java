/*
 * Models a contact group that holds direct contact members and nested contact-group members. Each
 * kind sits in an insertion-ordered map where every entry maps an object to itself, so adding the
 * same object again replaces it rather than duplicating it. The maps are created in
 * setDefaultValue and every member method uses them, so they must exist before any add, get or
 * remove call. getResolvedContacts and getResolvedContactgroups walk the nested groups
 * recursively, and contact resolution also pulls in context contacts that name this group's key.
 * clearAllMemebers relies on that resolution to unlink contacts before emptying both maps.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.config.server.IContactgroupConfig;
import com.velvera.ssm.config.server.internal.ContactgroupConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.internal.BaseObjectImpl;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ContactgroupObjectImp extends BaseObjectImpl implements
		IContactgroupObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Nested groups keyed by themselves; the LinkedHashMap keeps the order in which they were
	 * added, and getContactgroupMembers and the resolution methods return that order.
	 */
	private Map<IRootObject, IContactgroupObject> mContactgroups;
	private Map<IRootObject, IContactObject> mContacts;
	private String mAlias;
	private String mContactgroupName;
	private String mDisplayName;

	/**
	 * Passes a null context; shallowCopy uses this form and attaches the context afterwards.
	 */
	public ContactgroupObjectImp(IContactgroupConfig aConfig) {
		super(aConfig, null);
	}

	public ContactgroupObjectImp() {
		super(new ContactgroupConfigImp(), null);
	}

	public ContactgroupObjectImp(IContactgroupConfig aConfig,
			IModelContext aContext) {
		super(aConfig, aContext);
	}

	@Override
	public IContactgroupConfig getConfig() {
		return (IContactgroupConfig) super.getConfig();
	}

	@Override
	protected void setDefaultValue() {
		mContactgroups = new LinkedHashMap<IRootObject, IContactgroupObject>();
		mContacts = new LinkedHashMap<IRootObject, IContactObject>();
	}

	@Override
	public String getKey() {
		// With register 0 the key comes from the config name; any other value, such as 1, uses the
		// name set through setContactgroupName, which may still be null.
		if (0 == this.getRegister()) {
			return this.getConfig().getName();
		} else {
			return this.getContactgroupName();
		}
	}

	@Override
	public void addMember(IContactObject aContact) {
		if (null==aContact){
            throw new IllegalArgumentException("The argument cannot be null");
		}

		// The contact serves as both key and value, so equality of contact objects decides whether
		// a second add replaces an existing entry.
		mContacts.put(aContact, aContact);
	}

	@Override
    public List<IContactObject> getMembers() {
        // Returns a fresh list in insertion order; changing that list does not change the group.
        return new LinkedList<IContactObject>(mContacts.values());
	}

    @Override
    public void addContactgroupMember(IContactgroupObject aContactgroup) {
        if (null==aContactgroup){
            throw new IllegalArgumentException("The argument cannot be null");
        }
        
        if (aContactgroup == this){
            throw new IllegalArgumentException("The argument cannot be itself");
        }

        mContactgroups.put(aContactgroup, aContactgroup);
    }

    @Override
    public List<IContactgroupObject> getContactgroupMembers() {
        return new LinkedList<IContactgroupObject>(mContactgroups.values());
	}

	@Override
	public IContactgroupObject shallowCopy() {
		// Clones the config but reuses the same member contact and group objects, so the copy
		// shares its members with this group; the context is set last because the one-argument
		// constructor leaves it null.
		IContactgroupObject cloneObject = new ContactgroupObjectImp(
				(IContactgroupConfig) mConfig.clone());
		cloneObject.setId(this.getId());
		cloneObject.setInstance(this.getInstance());

		for (IContactgroupObject contactgroup : getContactgroupMembers()) {
			cloneObject.addContactgroupMember(contactgroup);
		}
		for (IContactObject contact : getMembers()) {
			cloneObject.addMember(contact);
		}
		cloneObject.setContext(this.getContext());
		return cloneObject;
	}

	@Override
	public String getAlias() {
		return mAlias;
	}

	@Override
	public void setAlias(String aAlias) {
	    mAlias = aAlias;
	}

	@Override
	public String getContactgroupName() {
		return mContactgroupName;
	}

	@Override
	public void setContactgroupName(String aContactgroupName) {
		this.mContactgroupName = aContactgroupName;
	}

	@Override
	public List<IContactObject> getResolvedContacts() {
		// Starts with the direct members, then appends each nested group's resolved contacts and
		// then context contacts that list this group's key, skipping any already present by
		// equals; e.g. direct [a], nested [a,b], context [c] gives [a,b,c].
		List<IContactObject> members = new LinkedList<IContactObject>(
				this.getMembers());

		for (IContactgroupObject contactgroup : getContactgroupMembers()) {
			List<IContactObject> contacts = contactgroup.getResolvedContacts();
			for (IContactObject contact : contacts) {
				if (!members.contains(contact)) {
					members.add(contact);
				}
			}
		}
		
		// Without a context, only the stored members and nested groups contribute.
		if(null != getContext()) {
			for (IContactObject contact :  getContext().getObjects(IContactObject.class)) {
				// Calls getKey, so the group name matched here depends on the register value.
				if (contact.hasContactgroup(this.getKey()) && !members.contains(contact)) {
					members.add(contact);
				}
			}
		}
		
		return members;
	}

	@Override
	public String getTypeName() {
		return IContactgroupObject.class.getName();
	}

	@Override
	public IContactgroupObject getContactgroupMember(String aKey) {
		if (null == aKey){
			throw new IllegalArgumentException("The argument cannot be null");
		}

		return this.getObject(mContactgroups, IContactgroupObject.class, aKey);
	}

	@Override
	public boolean hasContactgroupMember(String aKey) {
		if (null == aKey){
			throw new IllegalArgumentException("The argument cannot be null");
		}
		
		return this.hasObject(mContactgroups, IContactgroupObject.class, aKey);
	}

	@Override
	public IContactObject getMember(String aKey) {
		if (null == aKey){
			throw new IllegalArgumentException("The argument cannot be null");
		}

		return this.getObject(mContacts, IContactObject.class, aKey);
	}

	@Override
	public boolean hasMember(String aKey) {
		if (null == aKey){
			throw new IllegalArgumentException("The argument cannot be null");
		}
		
		return this.hasObject(mContacts, IContactObject.class, aKey);
	}

	@Override
	public IContactObject removeMember(String aContactName) {
		if (null == aContactName){
			return null;
		}
		
		// If the lookup yields null, the object overload returns null without touching the map.
		return removeMember(this.getMember(aContactName));
	}

	@Override
	public IContactObject removeMember(IContactObject aContact) {
		if (null == aContact){
			return null;
		}

		// Returns the removed contact, or null when it was not a direct member; contacts reached
		// only through nested groups or the context are unaffected.
		return mContacts.remove(aContact);
	}

	@Override
	public IContactgroupObject removeContactgroup(
			IContactgroupObject aContactgrop) {
		if (null == aContactgrop){
			return null;
		}
		
		return mContactgroups.remove(aContactgrop);
	}

	@Override
	public IContactgroupObject removeContactgroup(String aKey) {
		if (null == aKey){
			return null;
		}
		
		return removeContactgroup(getContactgroupMember(aKey));
	}

	@Override
	public List<IContactgroupObject> getResolvedContactgroups() {
		// Lists the direct nested groups first, then appends each one's own resolved groups,
		// skipping duplicates by equals, giving a flattened list of every reachable group.
		List<IContactgroupObject> returnList = new LinkedList<IContactgroupObject>(
				this.getContactgroupMembers());

		for (IContactgroupObject contactgroup : getContactgroupMembers()) {
			List<IContactgroupObject> groups = contactgroup
					.getResolvedContactgroups();
			for (IContactgroupObject group : groups) {
				if (!returnList.contains(group)) {
					returnList.add(group);
				}
			}
		}
		return returnList;
	}

	@Override
	public void clearAllMemebers() {
		// Uses the resolved list, so contacts in nested groups and context contacts that name this
		// group are also asked to drop it. This must run before the maps are cleared, because
		// afterwards resolution would no longer reach nested members.
		for (IContactObject contactObj : this.getResolvedContacts()) {
			contactObj.removeContactgroup(this);
		}
		// Only this group's own maps are emptied; nested groups keep their members.
		mContacts.clear();
		mContactgroups.clear();
	}

	@Override
	public String getDisplayName() {
		return this.mDisplayName;
	}

	@Override
	public void setDisplayName(String aDisplayName) {
		this.mDisplayName = aDisplayName;
	}

	@Override
	public void dispose() {
		// Closing both maps inside try lets super.dispose run even if Cleaner.close throws.
		try {
			Cleaner.close(mContactgroups);
			Cleaner.close(mContacts);
		} finally {
			super.dispose();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// Disposal also runs on garbage collection, and the finally block ensures the
			// inherited finalize is still called.
			this.dispose();
		} finally {
			super.finalize();
		}
	}
}
