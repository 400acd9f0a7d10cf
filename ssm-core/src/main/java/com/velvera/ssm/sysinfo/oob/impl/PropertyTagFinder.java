/*
 * Key lookup filled by visit(Script). It stores the script and loads its blocks into the inherited
 * list. It then replaces its map with the base class's getProperties() result.
 */
package com.velvera.ssm.sysinfo.oob.impl;

import com.velvera.ssm.sysinfo.oob.Block;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.Script;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.tree.BaseTree;

/**
 * Looks up property values of a visited script by key.
 */
public class PropertyTagFinder extends AbstractOobExportFile implements ITagFinder {
	private Map<String, String> mMap = new HashMap<String, String>();
	
	/**
	 * Default constructor
	 */
	public PropertyTagFinder() {
		super();
	}	

	@Override
	public String find(String key) {
		// Returns the trimmed value, or null when the key is absent.
		return null != mMap.get(key) ? mMap.get(key).trim() : null;
	}

	@Override
	public void visit(BaseTree tree) {
	}
	
	@Override
	public void visit(Script script) {
		// getBlocks reads mScript, so it must be assigned first.
		mScript = script;
		getBlocks();
		mMap = getProperties();
	}

	@Override
	public List<Block> getBlocks() {
		mBlocks = mScript.getBlocks();
		return mBlocks;
	}

	@Override
	protected Script createScript() {
		// Returns null; the script here arrives only through visit.
		return null;
	}
}
