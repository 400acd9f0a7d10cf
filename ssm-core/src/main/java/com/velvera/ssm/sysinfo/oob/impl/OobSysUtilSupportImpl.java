/*
 * Holds one raw system utilization text and turns it into a key lookup. setSysinfoContent must be
 * called before parseSysinfoContent, which runs the text through SysUtilScriptFactory and hands
 * the resulting Script to a new PropertyTagFinder. The aggregating members keep no state.
 */
package com.velvera.ssm.sysinfo.oob.impl;

import com.velvera.ssm.sysinfo.core.SysInfoException;
import com.velvera.ssm.sysinfo.oob.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.OobSysinfoEnum;
import com.velvera.ssm.sysinfo.oob.Script;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OOB support for the system utilization content. The content is parsed
 * into a property finder; the aggregating methods are not supported.
 */
public class OobSysUtilSupportImpl implements IOobSysinfoSupport {
	

	private String mSysUtilSupport = null;

	private static Logger logger = LoggerFactory.getLogger(OobSysUtilSupportImpl.class);
	
	/**
	 * Constructor
	 */
	public OobSysUtilSupportImpl() {
	}
	
	@Override
	public void setSysinfoContent(String output) {
		mSysUtilSupport = output;
	}

	@Override
	public String getSysinfoContent() {
		return mSysUtilSupport;
	}

	@Override
	public ITagFinder parseSysinfoContent() throws SysInfoException {
		ITagFinder tree = null;
		
		// Only null is rejected here; an empty or blank string still goes to the parser.
		if (null == getSysinfoContent()) {
			throw new SysInfoException("Require a SystemUtilization content to be parsed.");
		}
		
		try {		
			Script script = SysUtilScriptFactory.getScript(getSysinfoContent());
			tree = new PropertyTagFinder();
			tree.visit(script);
		} catch (Exception e) {
			// Any failure in lexing, parsing or visiting is logged with the full content, then
			// rethrown as SysInfoException with the original as its cause.
			logger.error("Fails to parse SystemUtilization content from OOB: " + getSysinfoContent(), e);
			throw new SysInfoException(e);
		}

		return tree;		
	}

	@Override
	public void addSysinfoSupport(OobSysinfoEnum ose, IOobSysinfoSupport support) {

	}

	@Override
	public void removeSysinfoSupport(OobSysinfoEnum sysinfoEnum) {

	}

	@Override
	public Map<OobSysinfoEnum, IOobSysinfoSupport> getSysinfoSupports() {
		// Callers get null here, not an empty map, so they must check for it.
		return null;
	}

	@Override
	public Map<OobSysinfoEnum, ITagFinder> parseAllSysinfoContent() throws SysInfoException {
		// Returns null rather than an empty map.
		return null;
	}
}
