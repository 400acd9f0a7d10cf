/*
 * Tracks one configuration file: its absolute path, a dirty flag, a map from line numbers to model
 * objects, and a counter that hands out line numbers no mapped line already uses. clear resets the
 * path, flag and map but leaves the counter as it is, so numbering continues afterwards.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.server.IConfigFileMapper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps the content of a configuration file to model objects.
 */
public class ConfigFileMapperImpl implements IConfigFileMapper
{
	/** serial version UID */
	private static final long serialVersionUID = 1L;

	private String                  mAbsolutePath    = null;
	private boolean                  mDirty           = false;
	private Map<Integer, IRootObject> mContentMap      = new LinkedHashMap<Integer, IRootObject>();
	private int                  mNextLineNumber  = 0;

	/** {@inheritDoc} */
	@Override
	public String getAbsolutePath()
	{
		return mAbsolutePath;
	}

	/** {@inheritDoc} */
	@Override
	public Map<Integer, IRootObject> getContentMap()
	{
		return mContentMap;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isDirty()
	{
		return mDirty;
	}

	/** {@inheritDoc} */
	@Override
	public void setAbsolutePath(String aAbsolutePath)
	{
		mAbsolutePath = aAbsolutePath;
	}

	/** {@inheritDoc} */
	@Override
	public void setDirty()
	{
		mDirty = true;
	}

	/** {@inheritDoc} */
	@Override
	public void clear()
	{
		mContentMap.clear();
		mAbsolutePath = null;
		mDirty = false;
	}

	/** {@inheritDoc} */
	@Override
	public int getNextLineNumber()
	{
		// The counter moves up by one, then past every existing key at or above it. Example:
		// counter 0 with keys 1, 5, 3 gives 1, then 2, then 6, so the result exceeds every key and
		// every earlier result.
		mNextLineNumber++;

		//Does mNextLineNumber have unique value?
		for(Integer lineNumber: mContentMap.keySet())
		{
			if(lineNumber >= mNextLineNumber)
			{
				mNextLineNumber = lineNumber + 1;
			}
		}

		return mNextLineNumber;
	}
}
