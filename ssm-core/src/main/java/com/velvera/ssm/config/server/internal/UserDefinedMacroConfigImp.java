/*
 * Holds a set of user-defined macros in an insertion-ordered map and reports them under one fixed
 * key. It declares no named properties, so both the required and the full property lists are
 * empty. Callers read and fill the macros through getMacros, because the class parses no
 * definition lines itself.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.IUserDefinedMacroConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserDefinedMacroConfigImp extends RootConfigImp implements IUserDefinedMacroConfig
{
	private static final long serialVersionUID = 1L;

	/**
	 * Require property names.
	 */
	private static final String[] REQUIRE_PROPERTIES = new String[] {};

	/**
	 * All property names.
	 */
	private static final String[] ALL_PROPERTIES = new String[] {};

	/** Map of the user defined macros */
	private final Map<String, String> mUserDefinedMacros = new LinkedHashMap<String, String>();

	/**
	 * {@inheritDoc}
	 */
	public Map<String, String> getMacros()
	{
		// The field map itself is returned, not a copy, so any put or remove by a caller changes
		// this object's macros directly, and iteration follows insertion order.
		return mUserDefinedMacros;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getKey()
	{
		// Every instance returns the same constant, so the key never depends on the macros held.
		return IUserDefinedMacroConfig.KEY;
	}

	/**
	 * {@inheritDoc}
	 */
	public IRootConfig clone()
	{
		throw new RuntimeException("The method 'clone()' is not implemented by IUserDefinedMacroConfig");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ValidationResult createValidationResult()
	{
		// This label names the object kind in validation results.
		return new ValidationResult("user-defined macros");
	}

	/**
	 * {@inheritDoc}
	 */
	public Class<? extends IRootConfig> getType()
	{
		return IUserDefinedMacroConfig.class;
	}

	/**
	 * {@inheritDoc}
	 */
	public IRootConfig newInstance(String[] definition)
	{
		throw new RuntimeException("The method 'newInstance(String[])' is not implemented by IUserDefinedMacroConfig");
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
		return "userdefinedmacro";
	}

	/**
	 * {@inheritDoc}
	 */
	public String toFileString()
	{
		// An empty string is returned whatever the map holds.
		return "";
	}

}
