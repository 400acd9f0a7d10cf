/*
 * Describes one argument of a named command by up to six string properties, three of them
 * required. Both definition constructors hand parsing to the base class together with the
 * property-name set. getKey gives a template, meaning register 0, its own name and any other
 * instance "command.index", and fails when register is unset. applyUse accepts a template only if
 * that template has no use of its own, so inheritance stays one level deep. clone copies bean
 * properties and then the data map and source property list.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.IWebArgumentConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class WebArgumentConfigImp extends RootConfigImp implements IWebArgumentConfig
{
	private static final long serialVersionUID = 1L;

	/** Require properties */
	private static final String[] REQUIRE_PROPERTIES = new String[] { "command_name", "argument_index", "argument_type" };

	/** All properties */
	private static final String[] ALL_PROPERTIES = new String[] { "command_name", "argument_index", "argument_type", "argument_group", "argument_style",
			"required" };

	/** All properties set */
	private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(Arrays.asList(ALL_PROPERTIES));

	/** Stores value of property ARGUMENT_INDEX */
	private String mArgumentIndex;
	/** Stores value of property ARGUMENT_TYPE */
	private String mArgumentType;
	/** Stores value of property COMMAND_NAME */
	private String mCommandName;
	/** Stores value of property ARGUMENT_GROUP */
	private String mArgumentGroup;
	/** Stores value of property ARGUMENT_STYLE */
	private String mArgumentStyle;
	/** Stores value of property REQUIRED */
	private String mRequired;

	/**
	 * Default construct
	 */
	public WebArgumentConfigImp()
	{
	}

	/**
	 * Construct with array of config string.
	 * 
	 * @param aObjDefinition
	 *            array of config string.
	 */
	public WebArgumentConfigImp(String[] aObjDefinition)
	{
		// The six property names go to the base class, which reads the definition lines into this
		// object.
		super(aObjDefinition, ALL_PROPERTIES_SET);
	}

	/**
	 * Construct with one config string.
	 * 
	 * @param aStrDefinition
	 *            one config string.
	 */
	public WebArgumentConfigImp(String aStrDefinition)
	{
		// Same as the array form, but the definition arrives as a single string.
		super(aStrDefinition, ALL_PROPERTIES_SET);
	}

	/**
	 * Returns the name for a template, otherwise "commandName.argumentIndex".
	 */
	public String getKey()
	{
		// The composite key is built before the register checks so that the error messages can
		// name the argument. For command "ping" and index "2" it is "ping.2". With only the
		// command it is "ping.", and with only the index it is "2".
		StringBuilder strBuilder = new StringBuilder();
		if (getCommandName() != null)
		{
			strBuilder.append(getCommandName()).append(".");
		}
		if (getArgumentIndex() != null)
		{
			strBuilder.append(getArgumentIndex());
		}
		// A missing register value cannot be classed as template or instance, so it is treated as
		// an internal error.
		if (null == getRegister())
		{
			throw new InternalErrorException("The 'register' attribute in webarguemnt '" + strBuilder.toString() + "' is not correct.");
		}
		if ((0 == getRegister()) && (null == getName()))
		{
			throw new InternalErrorException("WebArguemnt '" + strBuilder.toString() + "' is a template but its 'name' attribute is not defined.");
		}
		// For a template the built string serves only the error messages above, and the name is
		// the key.
		if (0 == getRegister())
		{
			return getName();
		}
		else
		{
			return strBuilder.toString();
		}
	}

	/**
	 * Returns a string representation of this WebArgumentConfig instance.
	 * 
	 * @return String representation of this WebArgumentConfig instance.
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// The base class's text comes first, then this class's six properties in ALL_PROPERTIES
		// order.
		sb.append(super.toString());
		sb.append(RootConfigUtil.toString(this, ALL_PROPERTIES));
		return sb.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	public IWebArgumentConfig clone()
	{
		IWebArgumentConfig objectConfig = null;

		try
		{
			// cloneBean builds a new instance through the default constructor and copies the
			// readable bean properties. The data map and source property list are then set on it
			// explicitly. Any failure is rethrown as InternalErrorException.
			objectConfig = (IWebArgumentConfig) BeanUtils.cloneBean(this);
			objectConfig.getDataMap().putAll(getDataMap());
			objectConfig.setPropertiesInSource(getPropertiesInSource());

			return objectConfig;
		}
		catch (Exception e)
		{
			throw new InternalErrorException(e, "Error when cloning an instance of IWebArgumentConfig ");
		}
	}

	@Override
	public void applyUse(IRootConfig aTemplateConfig)
	{
		// The template must be a WebArgumentConfigImp, or the cast throws. A template that itself
		// names a use is rejected before the base class applies any of its values.
		if (((WebArgumentConfigImp) aTemplateConfig).getUse() != null)
		{
			throw new RuntimeException("WebArguemnt should not have more than 1 level of \"use\".");
		}

		super.applyUse(aTemplateConfig);
	}

	@Override
	protected ValidationResult createValidationResult()
	{
		return new ValidationResult("webargument");
	}

	/**
	 * {@inheritDoc}
	 */
	public Class<? extends IRootConfig> getType()
	{
		return IWebArgumentConfig.class;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IRootConfig newInstance(String[] aDefinition)
	{
		return new WebArgumentConfigImp(aDefinition);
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
	@Override
	public String getObjectName()
	{
		return "webargument";
	}

	/** {@inheritDoc} */
	@Override
	public String getArgumentIndex()
	{
		return mArgumentIndex;
	}

	/** {@inheritDoc} */
	@Override
	public void setArgumentIndex(String aIndex)
	{
		mArgumentIndex = aIndex;
	}

	/** {@inheritDoc} */
	@Override
	public String getArgumentType()
	{
		return mArgumentType;
	}

	/** {@inheritDoc} */
	@Override
	public void setArgumentType(String aType)
	{
		mArgumentType = aType;
	}

	/** {@inheritDoc} */
	@Override
	public String getCommandName()
	{
		return mCommandName;
	}

	/** {@inheritDoc} */
	@Override
	public void setCommandName(String aCommandName)
	{
		mCommandName = aCommandName;
	}

	/** {@inheritDoc} */
	@Override
	public String getArgumentGroup()
	{
		return mArgumentGroup;
	}

	/** {@inheritDoc} */
	@Override
	public void setArgumentGroup(String aGroup)
	{
		mArgumentGroup = aGroup;
	}

	/** {@inheritDoc} */
	@Override
	public String getArgumentStyle()
	{
		return mArgumentStyle;
	}

	/** {@inheritDoc} */
	@Override
	public void setArgumentStyle(String aStyle)
	{
		mArgumentStyle = aStyle;
	}

	/** {@inheritDoc} */
	@Override
	public String getRequired()
	{
		return mRequired;
	}

	/** {@inheritDoc} */
	@Override
	public void setRequired(String aRequired)
	{
		mRequired = aRequired;
	}
}
