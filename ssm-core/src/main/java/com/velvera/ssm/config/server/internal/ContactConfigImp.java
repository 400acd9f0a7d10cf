/*
 * Configuration object for a contact. Every value is held as a String, covering identity (name,
 * alias, display name, groups), separate host and service notification settings, email, pager, six
 * address slots, and command-submission and retention flags. Two parsing constructors pass the
 * full property set to the parent. getKey keys registered contacts by contact_name and templates
 * by name, following the same rules as the command class, and clone follows the same steps. Nine
 * properties are reported as required, covering contact_name and the enabled flag, period, options
 * and commands for both hosts and services.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.annotation.Bool;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.IContactConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class ContactConfigImp extends RootConfigImp implements IContactConfig
{
    private static final long serialVersionUID = 1L;
    /**
     * Reported by getRequireProperties: 9 of the 23 names in ALL_PROPERTIES. Alias, display name,
     * groups, email, pager, the addresses and the flags are all optional.
     */
    private static final String[] REQUIRE_PROPERTIES = { "contact_name", 
                                                         "host_notifications_enabled", 
                                                         "service_notifications_enabled",
                                                         "host_notification_period",
                                                         "service_notification_period",
                                                         "host_notification_commands",
                                                         "service_notification_commands",
                                                         "host_notification_options",
                                                         "service_notification_options"
                                                       };
    /**
     * Public, unlike the other property arrays, and its order sets the order toString prints in.
     * Each entry has a getter and setter spelled as its camel-case form, such as
     * host_notification_period with getHostNotificationPeriod and contactgroups with
     * getContactgroups. Keep the entry and its pair in step when adding a property.
     */
    public static final String[] ALL_PROPERTIES = { "contact_name", 
                                                    "alias", 
                                                    "display_name", 
                                                    "contactgroups",
                                                    "host_notifications_enabled",
                                                    "service_notifications_enabled",
                                                    "host_notification_period",
                                                    "service_notification_period",
                                                    "host_notification_options",
                                                    "service_notification_options",
                                                    "host_notification_commands",
                                                    "service_notification_commands",
                                                    "email",
                                                    "pager", 
                                                    "can_submit_commands",
                                                    "retain_status_information",
                                                    "retain_nonstatus_information",
                                                    "address1",
                                                    "address2",
                                                    "address3",
                                                    "address4",
                                                    "address5",
                                                    "address6"
                                                };
    /**
     * Built once from ALL_PROPERTIES, and both parsing constructors pass it to the parent.
     */
    private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(Arrays.asList(ALL_PROPERTIES));

    /**
     * One String field per entry in ALL_PROPERTIES, 23 in all, each stored exactly as set.
     */
    private String mContactName;
    private String mAlias;
    private String mContactgroups;
    private String mHostNotificationsEnabled;
    private String mServiceNotificationsEnabled;
    private String mHostNotificationPeriod;
    private String mServiceNotificationPeriod;
    private String mHostNotificationOptions;
    private String mServiceNotificationOptions;
    private String mServiceNotificationCommands;
    private String mHostNotificationCommands;
    private String mEmail;
    private String mPager;  
    private String mAddress1;
    private String mAddress2;
    private String mAddress3;
    private String mAddress4;
    private String mAddress5;
    private String mAddress6;
    private String mCanSubmitCommands;
    private String mRetainStatusInformation;
    private String mRetainNonstatusInformation;
    private String mDisplayName;   

    /**
     * BeanUtils.cloneBean in clone instantiates through this public no-argument constructor.
     */
    public ContactConfigImp()
    {

    }

    public ContactConfigImp(String[] aObjectDefinition)
    {
        super(aObjectDefinition, ALL_PROPERTIES_SET);
    }
    
    public ContactConfigImp( String aStrDefinition )
    {
        super( aStrDefinition, ALL_PROPERTIES_SET );
    }

    /**
     * A null register throws, and register 0 without a name throws. Register 0 returns name, and
     * any other value returns contact_name. With register 1 and contact_name "oncall-admin" the
     * key is "oncall-admin"; with register 0 and name "generic-contact" it is "generic-contact".
     */
    public String getKey()
    {
        // The message names the contact by contact_name, which prints as "null" when it is unset,
        // as it may be for templates.
        if (null == getRegister())
        {
            throw new InternalErrorException( "The 'register' attribute in Contact '"
                                              + getContactName()
                                              + "' is not correct."
                                            );
        }

        if (0 == getRegister() && null == getName())
        {
            throw new InternalErrorException( "Contact '"
                                              + getContactName()
                                              + "' is a"
                                              + " template but its 'name' attribute is not defined."
                                            );
        }

        if (0 == getRegister())
        {
            return getName();
        }
        else
        {
            return getContactName();
        }
    }

    public String getContactName()
    {
        return mContactName;
    }

    public void setContactName( String contactName )
    {
        mContactName = contactName;  
    }

    public String getAlias()
    {
        return mAlias;
    }

    public void setAlias( String alias )
    {
        mAlias = alias;
    }


    public String getHostNotificationPeriod()
    {
        return mHostNotificationPeriod;
    }

    public void setHostNotificationPeriod( String hostNotificationPeriod )
    {
        mHostNotificationPeriod = hostNotificationPeriod;
    }

    public String getServiceNotificationPeriod()
    {
        return mServiceNotificationPeriod;
    }

    public void setServiceNotificationPeriod( String serviceNotificationPeriod )
    {
        mServiceNotificationPeriod = serviceNotificationPeriod;
    }

    public String getServiceNotificationOptions()
    {
        return mServiceNotificationOptions;
    }

    public void setServiceNotificationOptions( String serviceNotificationOptions )
    {
        mServiceNotificationOptions = serviceNotificationOptions;
    }

    public String getServiceNotificationCommands()
    {
        return mServiceNotificationCommands;
    }

    public void setServiceNotificationCommands( String serviceNotificationCommands )
    {
        mServiceNotificationCommands = serviceNotificationCommands;
    }

    public String getHostNotificationCommands()
    {
        return mHostNotificationCommands;
    }

    public void setHostNotificationCommands( String hostNotificationCommands )
    {
        mHostNotificationCommands = hostNotificationCommands;
    }

    public String getEmail()
    {
        return mEmail;
    }

    public void setEmail(String email)
    {
        mEmail = email;
    }

    public String getContactgroups()
    {
        return mContactgroups;
    }

    public String getHostNotificationOptions()
    {
        return mHostNotificationOptions;
    }

    public void setContactgroups( String contactgroups )
    {
        mContactgroups = contactgroups;
    }

    public void setHostNotificationOptions( String hostNotificationOptions )
    {
        mHostNotificationOptions = hostNotificationOptions;
    }

    @Bool
    public String getHostNotificationsEnabled()
    {
        return mHostNotificationsEnabled;
    }

    public void setHostNotificationsEnabled( String hostNotificationsEnabled )
    {
        mHostNotificationsEnabled = hostNotificationsEnabled;
    }

    @Bool
    public String getServiceNotificationsEnabled()
    {
        return mServiceNotificationsEnabled;
    }

    public void setServiceNotificationsEnabled(String serviceNotificationsEnabled)
    {
        mServiceNotificationsEnabled = serviceNotificationsEnabled;
    }

    public String getPager()
    {
        return mPager;
    }

    public void setPager(String pager)
    {
        mPager = pager;
    }

    public String getCanSubmitCommands()
    {
        return mCanSubmitCommands;
    }

    public void setCanSubmitCommands( String canSubmitCommands )
    {
        mCanSubmitCommands = canSubmitCommands;
    }

    public String getRetainStatusInformation()
    {
        return mRetainStatusInformation;
    }

    public void setRetainStatusInformation(String retainStatusInformation)
    {
        mRetainStatusInformation = retainStatusInformation;
    }

    public String getRetainNonstatusInformation()
    {
        return mRetainNonstatusInformation;
    }

    public void setRetainNonstatusInformation(String retainNonstatusInformation)
    {
        mRetainNonstatusInformation = retainNonstatusInformation;
    }

    /**
     * Prints the parent's text, then the 23 properties in ALL_PROPERTIES order.
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( super.toString() );
        sb.append( RootConfigUtil.toString(this, ALL_PROPERTIES) );
        return sb.toString();
    }

    /**
     * Each of the 23 fields has a public getter and setter, so BeanUtils.cloneBean copies them
     * all. The data-map entries and the properties-in-source value are then carried over, and any
     * failure becomes an InternalErrorException.
     */
    public IContactConfig clone()
    {
        IContactConfig objectConfig = null;

        try
        {
            objectConfig = (IContactConfig) BeanUtils.cloneBean( this );

            objectConfig.getDataMap().putAll( getDataMap() );
            objectConfig.setPropertiesInSource( getPropertiesInSource() );

            return objectConfig;
        }
        catch (Exception e)
        {
            throw new InternalErrorException( e, "Error when cloning an instance of IContactConfig " );
        }
    }
    
    /**
     * Labels validation results "contact", the same text getObjectName returns.
     */
    @Override
    protected ValidationResult createValidationResult()
    {
        return new ValidationResult("contact");
    }
    
    public Class<? extends IRootConfig> getType()
    {
        return IContactConfig.class;
    }

    /**
     * Goes through the array constructor, so the new contact gets the full 23-name property set.
     */
    @Override
    public IRootConfig newInstance(String[] aDefinition)
    {
        return new ContactConfigImp(aDefinition);
    }

    @Override
    public String[] getAllProperties()
    {
        return ALL_PROPERTIES;
    }

    @Override
    public String[] getRequireProperties()
    {
        return REQUIRE_PROPERTIES;
    }

    @Override
    public String getAddress1()
    {
        return mAddress1;
    }
    @Override
    public String getAddress2()
    {
        return mAddress2;
    }
    @Override
    public String getAddress3()
    {
        return mAddress3;
    }
    @Override
    public String getAddress4()
    {
        return mAddress4;
    }
    @Override
    public String getAddress5()
    {
        return mAddress5;
    }
    @Override
    public String getAddress6()
    {
        return mAddress6;
    }

    @Override
    public void setAddress1(String aAddress)
    {
        mAddress1 = aAddress;
    }
    @Override
    public void setAddress2(String aAddress)
    {
        mAddress2 = aAddress;
    }
    @Override
    public void setAddress3(String aAddress)
    {
        mAddress3 = aAddress;
    }
    @Override
    public void setAddress4(String aAddress)
    {
        mAddress4 = aAddress;
    }
    @Override
    public void setAddress5(String aAddress)
    {
        mAddress5 = aAddress;
    }
    @Override
    public void setAddress6(String aAddress)
    {
        mAddress6 = aAddress;
    }

    @Override
    public String getObjectName()
    {
        return "contact";
    }

    /**
     * Declared by a supertype. Its property is listed third in ALL_PROPERTIES even though its
     * field is declared last, so toString prints it right after alias.
     */
    @Override
    public String getDisplayName()
    {
        return mDisplayName;
    }

    @Override
    public void setDisplayName(String aDisplayName)
    {
        mDisplayName = aDisplayName;
    }
}
