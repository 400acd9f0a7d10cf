package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.IUserConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

/**
 * A user account object. user_name, password, enabled and authority are required; phone_number,
 * address and email are optional. Besides the default constructor, only an array definition is
 * accepted here.
 */
public class UserConfigImp extends RootConfigImp implements IUserConfig
{
	private static final long serialVersionUID = 1L;

	/**
	 * Require property names.
	 */
	private static final String[] REQUIRE_PROPERTIES = new String[] { "user_name", "password", "enabled", "authority" };

	/**
	 * All property names.
	 */
	private static final String[] ALL_PROPERTIES = new String[] { "user_name", "password", "phone_number", "address", "email", "enabled", "authority" };

	/** All properties set */
	private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(Arrays.asList(ALL_PROPERTIES));

	/** Stores value of property OBJ_USER_NAME */
	private String mUserName;
	/** Stores value of property OBJ_USER_PASSWORD */
	private String mPassword;
	/** Stores value of property OBJ_USER_PHONE */
	private String mPhoneNumber;
	/** Stores value of property OBJ_USER_ADDRESS */
	private String mAddress;
	/** Stores value of property OBJ_USER_EMAIL */
	private String mEmail;
	/** Stores value of property OBJ_USER_ENABLED */
	private String mEnabled;
	/** Stores value of property OBJ_USER_AUTHORITY */
	private String mAuthority;

	/**
	 * Default construct
	 */
	public UserConfigImp()
	{
	}

	/**
	 * Construct with array of config string.
	 * 
	 * @param objectDefinition
	 *            array of config string.
	 */
	public UserConfigImp(String[] objectDefinition)
	{
		// Passing the property set lets the base parser accept exactly these keywords.
		super(objectDefinition, ALL_PROPERTIES_SET);
	}

	public IUserConfig clone()
	{
		IUserConfig objectConfig = null;

		try
		{
			// cloneBean copies declared properties through their getters and setters. The data map
			// and properties in source are copied explicitly afterwards. No exceptions are copied,
			// since this class keeps none of its own.
			objectConfig = (IUserConfig) BeanUtils.cloneBean(this);
			objectConfig.getDataMap().putAll(getDataMap());
			objectConfig.setPropertiesInSource(getPropertiesInSource());

			return objectConfig;
		}
		catch (Exception e)
		{
			throw new InternalErrorException(e, "Error when cloning an instance of IUserConfig");
		}
	}

	@Override
	protected ValidationResult createValidationResult()
	{
		// "user" labels the validation messages for this object.
		return new ValidationResult("user");
	}

	/**
	 * This method returns the value of property OBJ_USER_ADDRESS.
	 * 
	 * @return the value of property OBJ_USER_ADDRESS
	 */
	public String getAddress()
	{
		return mAddress;
	}

	/**
	 * This method returns the value of property OBJ_USER_AUTHORITY.
	 * 
	 * @return the value of property OBJ_USER_AUTHORITY
	 */
	public String getAuthority()
	{
		return mAuthority;
	}

	/**
	 * This method returns the value of property OBJ_USER_EMAIL.
	 * 
	 * @return the value of property OBJ_USER_EMAIL
	 */
	public String getEmail()
	{
		return mEmail;
	}

	/**
	 * This method returns the value of property OBJ_USER_PASSWORD.
	 * 
	 * @return the value of property OBJ_USER_PASSWORD
	 */
	public String getPassword()
	{
		return mPassword;
	}

	/**
	 * This method returns the value of property OBJ_USER_PHONE.
	 * 
	 * @return the value of property OBJ_USER_PHONE
	 */
	public String getPhoneNumber()
	{
		return mPhoneNumber;
	}

	/**
	 * This method returns the value of property OBJ_USER_ENABLED.
	 * 
	 * @return the value of property OBJ_USER_ENABLED
	 */
	public String getEnabled()
	{
		return mEnabled;
	}

	/**
	 * This method sets the value to property OBJ_USER_ADDRESS.
	 * 
	 * @param address
	 *            new value of property OBJ_USER_ADDRESS
	 */
	public void setAddress(String address)
	{
		mAddress = address;
	}

	/**
	 * This method sets the value to property OBJ_USER_AUTHORITY.
	 * 
	 * @param authority
	 *            new value of property OBJ_USER_AUTHORITY
	 */
	public void setAuthority(String authority)
	{
		mAuthority = authority;
	}

	/**
	 * This method sets the value to property OBJ_USER_EMAIL.
	 * 
	 * @param email
	 *            new value of property OBJ_USER_EMAIL
	 */
	public void setEmail(String email)
	{
		mEmail = email;
	}

	/**
	 * This method sets the value to property OBJ_USER_ENABLED.
	 * 
	 * @param enabled
	 *            new value of property OBJ_USER_ENABLED
	 */
	public void setEnabled(String enabled)
	{
		mEnabled = enabled;
	}

	/**
	 * This method sets the value to property OBJ_USER_PASSWORD.
	 * 
	 * @param password
	 *            new value of property OBJ_USER_PASSWORD
	 */
	public void setPassword(String password)
	{
		mPassword = password;
	}

	/**
	 * This method sets the value to property OBJ_USER_PHONE.
	 * 
	 * @param phoneNumber
	 *            new value of property OBJ_USER_PHONE
	 */
	public void setPhoneNumber(String phoneNumber)
	{
		mPhoneNumber = phoneNumber;
	}

	/**
	 * This method returns the value of property OBJ_USER_NAME.
	 * 
	 * @return the value of property OBJ_USER_NAME
	 */
	public String getUserName()
	{
		return mUserName;
	}

	/**
	 * This method sets the value to property OBJ_USER_NAME.
	 * 
	 * @param name
	 *            new value of property OBJ_USER_NAME
	 */
	public void setUserName(String name)
	{
		mUserName = name;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getKey()
	{
		// The key is user_name alone. There is no register or template handling, so a null
		// user_name gives a null key.
		return getUserName();
	}

	/**
	 * {@inheritDoc}
	 */
	public Class<? extends IRootConfig> getType()
	{
		return IUserConfig.class;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IRootConfig newInstance(String[] aDefinition)
	{
		return new UserConfigImp(aDefinition);
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] getAllProperties()
	{
		return ALL_PROPERTIES;
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] getRequireProperties()
	{
		return REQUIRE_PROPERTIES;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getObjectName()
	{
		return "user";
	}
}
