/*
 * Models a contact: plain contact fields, two notification periods, insertion-ordered maps of
 * contact groups and of host and service notification commands, and host and service notification
 * option objects. The config goes to the base class, and setDefaultValue builds the maps, default
 * options and a fallback display name from it. getKey chooses between the config name and the
 * contact name depending on the register value. shallowCopy clones the config but shares every
 * referenced model object with the original. updateConfigStrings writes period keys back into the
 * config, getResolvedContactgroups finds groups by scanning the model context rather than the
 * local map, and dispose closes the three maps before the base class cleanup.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.config.server.IContactConfig;
import com.velvera.ssm.config.server.internal.ContactConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.internal.BaseObjectImpl;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;
import com.velvera.ssm.model.server.IHostNotificationOption;
import com.velvera.ssm.model.server.IServiceNotificationOption;
import com.velvera.ssm.model.server.ITimeperiodObject;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements contact object interfaces.
 */
public class ContactObjectImp extends BaseObjectImpl implements IContactObject
{
    private static final long                serialVersionUID = 1L;

    /**
     * Plain fields, set only through their setters and copied one by one in shallowCopy.
     */
    private String                           mAlias;
    /**
     * Boxed Boolean, so null is a possible value distinct from false; the same holds for the other
     * Boolean fields.
     */
    private Boolean                          mCanSubmitCommands;
    private String                           mContactName;
    private String                           mEmail;
    /**
     * Object reference; updateConfigStrings writes only its key into the config, and only when it
     * is non-null.
     */
    private ITimeperiodObject                mHostNotificationPeriod;
    /**
     * Handled the same way as the host period; both start as null in setDefaultValue.
     */
    private ITimeperiodObject                mServiceNotificationPeriod;
    private Boolean                          mHostNotificationsEnabled;
    private String                           mPager;
    private Boolean                          mRetainNonstatusInformation;
    private Boolean                          mRetainStatusInformation;
    private Boolean                          mServiceNotificationsEnabled;
    /**
     * These maps are keyed by the object itself and keep insertion order. The getters return
     * copies of them.
     */
    private Map<IRootObject, IContactgroupObject> mContactgroups;
    /**
     * Keyed by the command object itself, so an equal command added again replaces the earlier
     * entry.
     */
    private Map<IRootObject, ICommandObject>      mHostNotificationCommands;
    private Map<IRootObject, ICommandObject>      mServiceNotificationCommands;

    /**
     * The six address fields have no rules of their own and are copied one by one in shallowCopy.
     */
    private String                           mAddress3;
    private String                           mAddress4;
    private String                           mAddress5;
    private String                           mAddress6;
    private String                           mAddress2;
    private String                           mAddress1;

    /**
     * Filled by setDefaultValue from the config's contact name when the config sets no display
     * name; the config itself is not changed.
     */
    private String                           mDisplayName;
    
    /**
     * Built from the config by the two constructors that take one, built with no input by
     * setDefaultValue, and shared rather than copied by shallowCopy.
     */
    private IHostNotificationOption          mHostNotifyOption;
    private IServiceNotificationOption       mServiceNotifyOption;
     

    /**
     * Constructor
     */
    public ContactObjectImp(IContactConfig aConfig)
    {
        // aConfig must be non-null.
        super(aConfig, null);

        // These are assigned after super returns, so the config-derived options replace whatever
        // the superclass constructor left in these fields.
        this.mHostNotifyOption 	  = new HostNotificationOptionImpl(aConfig.getHostNotificationOptions());
        this.mServiceNotifyOption = new ServiceNotificationOptionImpl(aConfig.getServiceNotificationOptions());
    }

    /**
     * Default constructor
     */
    public ContactObjectImp()
    {
        // Unlike the other constructors, this one does not build notification options from the
        // config.
        super(new ContactConfigImp(), null);
    }

    /** Constructor. The new contact object becomes part of the given model context. */
    public ContactObjectImp(IContactConfig aConfig, IModelContext aContext)
    {
        // aConfig is read on the next lines, so a null config throws NullPointerException here
        // too.
        super(aConfig, aContext);
        // These options come from the config's option values, unlike the input-free defaults made
        // in setDefaultValue.
        this.mHostNotifyOption 	  = new HostNotificationOptionImpl(aConfig.getHostNotificationOptions());
        this.mServiceNotifyOption = new ServiceNotificationOptionImpl(aConfig.getServiceNotificationOptions());
    }

    /** {@inheritDoc} */
    @Override
    protected void setDefaultValue()
    {
        // Periods start unset, so updateConfigStrings leaves the config's period strings alone
        // until a period is set.
        this.mHostNotificationPeriod  = null;
        this.mServiceNotificationPeriod = null;
        // Fresh maps mean any entries held before this call are dropped without being closed.
        this.mContactgroups = new LinkedHashMap<IRootObject, IContactgroupObject>();
        this.mHostNotificationCommands = new LinkedHashMap<IRootObject, ICommandObject>();
        this.mServiceNotificationCommands = new LinkedHashMap<IRootObject, ICommandObject>();

        this.mHostNotifyOption = null;
        this.mServiceNotifyOption = null;
        // These default options take no input from the config.
        this.mHostNotifyOption = new HostNotificationOptionImpl();
        this.mServiceNotifyOption = new ServiceNotificationOptionImpl();
        
        // The display name falls back to the config's contact name when the config sets no display
        // name. getConfig() must be non-null here.
        if (null == this.getConfig().getDisplayName())
        {
            // Example: a config with no display name and contact name "admin" gives this object
            // the display name "admin".
            this.setDisplayName(this.getConfig().getContactName());
        }
        
    }

    /** {@inheritDoc} */
    @Override
    public String getKey()
    {
        // There is no null-config check here, so a template (register 0) must have a config.
        if (0 == getRegister())
        {
            // A template is keyed by its config name, whatever the contact name field holds.
            return this.getConfig().getName();
        }
        else
        {
            // Any register other than 0 keys the contact by its contact name, which is null until
            // setContactName is called.
            return this.getContactName();
        }
    }

    /** {@inheritDoc} */
    @Override
	public void addContactgroup(IContactgroupObject argObject)
    {
        // A null group is rejected before the map is touched, so the map never holds null.
        if (null == argObject)
        {
            throw new IllegalArgumentException("The argument cannot be null"); //$NON-NLS-1$
        }

        // The group object is both key and value, so adding an equal group again replaces the
        // entry.
        mContactgroups.put(argObject, argObject);
        
        // addMember is called only when the group's getMember already returns an entry for this
        // contact's key; otherwise the group is left as it was.
        if(argObject.getMember(this.getKey()) != null)
        {
        	argObject.addMember(this);
        }
    }

    /** {@inheritDoc} */
    @Override
	public List<IContactgroupObject> getContactgroups()
    {
        return new LinkedList<IContactgroupObject>(mContactgroups.values());
    }

    /** {@inheritDoc} */
    @Override
	public ITimeperiodObject getHostNotificationPeriod()
    {
        return mHostNotificationPeriod;
    }

    /** {@inheritDoc} */
    @Override
	public void setHostNotificationPeriod(ITimeperiodObject argObject)
    {
        mHostNotificationPeriod = argObject;
    }

    /** {@inheritDoc} */
    @Override
	public ITimeperiodObject getServiceNotificationPeriod()
    {
        return mServiceNotificationPeriod;
    }

    /** {@inheritDoc} */
    @Override
	public void setServiceNotificationPeriod(ITimeperiodObject argObject)
    {
        mServiceNotificationPeriod = argObject;
    }

    /** {@inheritDoc} */
    @Override
	public void addHostNotificationCommand(ICommandObject argObject)
    {
        if (null == argObject)
        {
            throw new IllegalArgumentException("The argument cannot be null"); //$NON-NLS-1$
        }

        // The command is both key and value, so adding an equal command again replaces the entry
        // instead of duplicating it.
        mHostNotificationCommands.put(argObject, argObject);
    }

    /** {@inheritDoc} */
    @Override
	public List<ICommandObject> getHostNotificationCommands()
    {
        return new LinkedList<ICommandObject>(mHostNotificationCommands.values());
    }

    /** {@inheritDoc} */
    @Override
	public void addServiceNotificationCommand(ICommandObject argObject)
    {
        // Same null rule as for host notification commands.
        if (null == argObject)
        {
            throw new IllegalArgumentException("The argument cannot be null"); //$NON-NLS-1$
        }
        mServiceNotificationCommands.put(argObject, argObject);
    }

    /** {@inheritDoc} */
    @Override
	public List<ICommandObject> getServiceNotificationCommands()
    {
        return new LinkedList<ICommandObject>(mServiceNotificationCommands.values());
    }

    /** {@inheritDoc} */
    @Override
    public IContactConfig getConfig()
    {
        // Throws ClassCastException if the base class holds a config that is not an
        // IContactConfig; a null config is returned as null.
        return (IContactConfig) super.getConfig();
    }

    /** {@inheritDoc} */
    @Override
    public IContactObject shallowCopy()
    {
        // The config is cloned, but periods, groups, commands and option objects are shared with
        // the original.
        IContactConfig cloneConfig = (IContactConfig) this.mConfig.clone();

        // The one-argument constructor builds options from the cloned config. Lines 808 and 817
        // then replace them with this object's option instances.
        IContactObject cloneObject = new ContactObjectImp(cloneConfig);

        // Id and instance come over unchanged, so the copy and the original report the same
        // identity values.
        cloneObject.setId(this.getId());
        cloneObject.setInstance(this.getInstance());

        cloneObject.setAlias(this.getAlias());
        cloneObject.setCanSubmitCommands(this.getCanSubmitCommands());
        cloneObject.setContactName(this.getContactName());
        cloneObject.setEmail(this.getEmail());
        cloneObject.setAddress1(this.getAddress1());
        cloneObject.setAddress2(this.getAddress2());
        cloneObject.setAddress3(this.getAddress3());
        cloneObject.setAddress4(this.getAddress4());
        cloneObject.setAddress5(this.getAddress5());
        cloneObject.setAddress6(this.getAddress6());
        // After this the copy and the original hold the same host option object, so a change made
        // through either one shows in both.
        cloneObject.setHostNotificationOptions(this.getHostNotificationOptions());
        // The period object is shared, so updateConfigStrings on either object writes the same
        // period key.
        cloneObject.setHostNotificationPeriod(this.getHostNotificationPeriod());
        cloneObject.setHostNotificationsEnabled(this.getHostNotificationsEnabled());
        cloneObject.setId(this.getId());
        cloneObject.setInstance(this.getInstance());
        cloneObject.setPager(this.getPager());
        // Copying register makes the copy's getKey take the same branch as the original.
        cloneObject.setRegister(this.getRegister());
        cloneObject.setRetainNonstatusInformation(this.getRetainNonstatusInformation());
        cloneObject.setRetainStatusInformation(this.getRetainStatusInformation());
        // As with the host options, the service option object is shared with the original.
        cloneObject.setServiceNotificationOptions(this.getServiceNotificationOptions());
        cloneObject.setServiceNotificationPeriod(this.getServiceNotificationPeriod());
        cloneObject.setServiceNotificationsEnabled(this.getServiceNotificationsEnabled());

        for (IContactgroupObject aContactgroup : this.mContactgroups.values())
        {
            // Each group goes through addContactgroup, so the copy gets the same membership
            // handling an ordinary add would give it.
            cloneObject.addContactgroup(aContactgroup);
        }

        // The command objects themselves are shared; only the copy's map is new.
        for (ICommandObject aCommand : this.mHostNotificationCommands.values())
        {
            cloneObject.addHostNotificationCommand(aCommand);
        }

        for (ICommandObject aCommand : this.mServiceNotificationCommands.values())
        {
            cloneObject.addServiceNotificationCommand(aCommand);
        }

        // The copy joins the same model context as the original.
        cloneObject.setContext(getContext());

        return cloneObject;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public String getAlias()
    {
        return this.mAlias;
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public Boolean getCanSubmitCommands()
    {
        return this.mCanSubmitCommands;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public String getContactName()
    {
        return this.mContactName;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public String getEmail()
    {
        return this.mEmail;
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public Boolean getHostNotificationsEnabled()
    {
        return this.mHostNotificationsEnabled;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public String getPager()
    {
        return this.mPager;
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public Boolean getRetainNonstatusInformation()
    {
        return this.mRetainNonstatusInformation;
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public Boolean getRetainStatusInformation()
    {
        return this.mRetainStatusInformation;
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public Boolean getServiceNotificationsEnabled()
    {
        return this.mServiceNotificationsEnabled;
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public void setAlias(String aAlias)
    {
        this.mAlias = aAlias;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public void setCanSubmitCommands(Boolean aCanSubmitCommands)
    {
        this.mCanSubmitCommands = aCanSubmitCommands;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public void setContactName(String aContactName)
    {
        this.mContactName = aContactName;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public void setEmail(String aEmail)
    {
        this.mEmail = aEmail;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public void setHostNotificationsEnabled(Boolean aHostNotificationsEnabled)
    {
        this.mHostNotificationsEnabled = aHostNotificationsEnabled;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public void setPager(String aPager)
    {
        this.mPager = aPager;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public void setRetainNonstatusInformation(Boolean aRetainNonstatusInformation)
    {
        this.mRetainNonstatusInformation = aRetainNonstatusInformation;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public void setRetainStatusInformation(Boolean aRetainStatusInformation)
    {
        this.mRetainStatusInformation = aRetainStatusInformation;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public void setServiceNotificationsEnabled(Boolean aServiceNotificationsEnabled)
    {
        this.mServiceNotificationsEnabled = aServiceNotificationsEnabled;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public String getTypeName()
    {
        return IContactObject.class.getName();
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public IContactgroupObject getContactgroup(String aKey)
    {
        return getObject(mContactgroups, IContactgroupObject.class, aKey);
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public boolean hasContactgroup(String aKey)
    {
        return hasObject(mContactgroups, IContactgroupObject.class, aKey);
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public ICommandObject getHostNotificationCommand(String aKey)
    {
        return getObject(mHostNotificationCommands, ICommandObject.class, aKey);
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public boolean hasHostNotificationCommand(String aKey)
    {
        return hasObject(mHostNotificationCommands, ICommandObject.class, aKey);
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public ICommandObject getServiceNotificationCommand(String aKey)
    {
        return getObject(mServiceNotificationCommands, ICommandObject.class, aKey);
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public boolean hasServiceNotificationCommand(String aKey)
    {
        return hasObject(mServiceNotificationCommands, ICommandObject.class, aKey);
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public IHostNotificationOption getHostNotificationOptions()
    {
        // Returns the stored instance itself, so callers change this contact's options in place.
        return this.mHostNotifyOption;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public void setHostNotificationOptions(IHostNotificationOption aOption)
    {
        // Replaces the option object wholesale and accepts null; shallowCopy uses this to share
        // the original's instance.
        this.mHostNotifyOption = aOption;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public IServiceNotificationOption getServiceNotificationOptions()
    {
        return this.mServiceNotifyOption;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public void setServiceNotificationOptions(IServiceNotificationOption aOption)
    {
        this.mServiceNotifyOption = aOption;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public String getAddress1()
    {
        return this.mAddress1;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public String getAddress2()
    {
        return this.mAddress2;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public String getAddress3()
    {
        return this.mAddress3;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public String getAddress4()
    {
        return this.mAddress4;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public String getAddress5()
    {
        return this.mAddress5;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public String getAddress6()
    {
        return this.mAddress6;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public void setAddress1(String aAddress)
    {
        this.mAddress1 = aAddress;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public void setAddress2(String aAddress)
    {
        this.mAddress2 = aAddress;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public void setAddress3(String aAddress)
    {
        this.mAddress3 = aAddress;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public void setAddress4(String aAddress)
    {
        this.mAddress4 = aAddress;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public void setAddress5(String aAddress)
    {
        this.mAddress5 = aAddress;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public void setAddress6(String aAddress)
    {
        this.mAddress6 = aAddress;
    }

    /**
     * {@inheritDoc} 
     */
    @Override 
    public void updateConfigStrings()
    {
        // Only non-null periods are written back. A null period leaves the config's existing value
        // unchanged.
        super.updateConfigStrings();

        // Reads the period through its getter, so the key comes from the period object as it is
        // when this runs.
        if (null != getServiceNotificationPeriod())
        {
            // The config stores the period's key, not the period object.
            getConfig().setServiceNotificationPeriod(getServiceNotificationPeriod().getKey());
        }
        if (null != getHostNotificationPeriod())
        {
            // Same rule for the host period: the key is written only when a period is set.
            getConfig().setHostNotificationPeriod(getHostNotificationPeriod().getKey());
        }
        
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public List<IContactgroupObject> getResolvedContactgroups()
    {
        // A new list is built on each call, so callers may change it freely.
        List<IContactgroupObject> result = new LinkedList<IContactgroupObject>();
        // With no context this returns an empty list.
        if(null != getContext())
        {
            // Every call scans all contact groups in the context.
            for(IContactgroupObject obj : getContext().getObjects(IContactgroupObject.class))
            {
                // The comparison uses the contact that the context holds under this key, which may
                // be a different instance from this one.
                if(obj.getResolvedContacts().contains(getContext().getObject(IContactObject.class,this.getKey())))
                {
                    // Membership comes from the group's resolved contacts in the context, not from
                    // this contact's own map, so groups added through addContactgroup but not
                    // resolved there are left out.
                    result.add(obj);
                }
            }
        }
        // Groups appear in the order the context returns them.
        return result;
    }
    
    /**
     * {@inheritDoc} 
     */
    @Override
    public IContactgroupObject getResolvedContactgroup(String aKey)
    {   
        // Each call rebuilds the full resolved list, so this costs one scan of every contact group
        // in the context.
        for(IContactgroupObject obj : getResolvedContactgroups())
        {
            // A null aKey matches nothing, so the method returns null.
            if(obj.getKey().equals(aKey))
            {
                // The first group in context order whose key equals aKey is returned.
                return obj;
            }
        }
        return null;
    }
    
    /**
     * {@inheritDoc} 
     */
    @Override
    public String getDisplayName()
    {
        return this.mDisplayName;
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public void setDisplayName(String aDisplayName)
    {
        this.mDisplayName = aDisplayName;
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public void clearContactgroup()
    {
        // Only this contact's map is cleared; no group object is called.
        this.mContactgroups.clear();
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public IContactgroupObject removeContactgroup(String aKey)
    {
        // A null key returns null without a lookup.
        if (null == aKey) { return null; }

        // The key is first resolved to a group object in this contact's map; if none matches, the
        // object overload gets null and returns null.
        return removeContactgroup(getContactgroup(aKey));
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public IContactgroupObject removeContactgroup(IContactgroupObject aContactgroup)
    {
        // Returns the removed group, or null when it was not in the map.
        if (null == aContactgroup) { return null; }

        // Removes the group only from this contact's map.
        return this.mContactgroups.remove(aContactgroup);
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public void dispose()
    {
        try
        {
            // If one close throws, the closes after it are skipped, but super.dispose still runs.
            Cleaner.close(this.mContactgroups);
            Cleaner.close(this.mHostNotificationCommands);
            Cleaner.close(this.mServiceNotificationCommands);
        }
        finally
        {
            super.dispose();
        }
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    protected void finalize() throws Throwable
    {
        // super.finalize runs even if dispose throws.
        try
        {
            this.dispose();
        }
        finally
        {
            super.finalize();
        }
    }

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void clearHostNotificationCommands()
	{
		// Only empties this contact's map; the command objects are neither closed nor disposed.
		this.mHostNotificationCommands.clear();
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void clearServiceNotificationCommands()
	{
		// Same as for host commands: the service command objects stay untouched.
		this.mServiceNotificationCommands.clear();
	}
}
