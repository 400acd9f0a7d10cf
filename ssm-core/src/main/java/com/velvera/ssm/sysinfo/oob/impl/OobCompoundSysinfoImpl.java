package com.velvera.ssm.sysinfo.oob.impl;

import com.velvera.ssm.sysinfo.core.SysInfoException;
import com.velvera.ssm.sysinfo.oob.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.OobSysinfoEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * The OOB Sysinfo Container which is also an implementation of IOobSysinfoSupport.
 * The supports of the single subsystems are added to this Object.
 * 
 */
public class OobCompoundSysinfoImpl implements IOobSysinfoSupport{
	/**
	 * The finder will be returned if users need to query related information.
	 */
	private Map<OobSysinfoEnum, ITagFinder> mOobSysinfoFinders = new HashMap<OobSysinfoEnum, ITagFinder>();
	/**
	 * The collection to save all subsystem supports;
	 * Each IOobSysinfoSupport implementation will deal with parseSysinfoContent() itself.
	 */
	private Map<OobSysinfoEnum, IOobSysinfoSupport> mOobSysinfoSupports = null;

	/**
	 * Supports and finders are kept per subsystem in two maps keyed the same way.
	 */
	public OobCompoundSysinfoImpl(){
		mOobSysinfoSupports = new HashMap<OobSysinfoEnum, IOobSysinfoSupport>();
	}
	
	/**
	 * The container has no content of its own, so set is ignored and get and parse return null.
	 */
	@Override
	public void setSysinfoContent(String jSysinfoString) {
	}

	@Override
	public String getSysinfoContent(){
		return null;
	}

	@Override
	public ITagFinder parseSysinfoContent() throws SysInfoException {
		return null;
	}

	/**
	 * Adds a subsystem support and processes the Content one on one.
	 * @param subsystemEnum : Used to recognize which module. 
	 * @param support IOobSysinfoSupport
	 */
	@Override
	public void addSysinfoSupport(OobSysinfoEnum subsystemEnum,
			IOobSysinfoSupport support) {
		// A subsystem that already has a finder is skipped, so the first successful add wins. The
		// support is stored before parsing; if parsing throws, the error is swallowed, the support
		// is taken out again, no finder is kept, and a later add for that subsystem tries again.
		if (!mOobSysinfoFinders.containsKey(subsystemEnum)) {
			try {
				//add the support first.
				mOobSysinfoSupports.put(subsystemEnum, support);
				
				//call related parser to parse and keep its finder
				ITagFinder finder = support.parseSysinfoContent();
				mOobSysinfoFinders.put(subsystemEnum,finder);
			} catch (SysInfoException e) {
				mOobSysinfoSupports.remove(subsystemEnum);
			}
		}
	}

	@Override
	public void removeSysinfoSupport(OobSysinfoEnum subsystemEnum) {
		// Removal is keyed on the finder map, so a support whose parse failed is not removed here.
		if (!mOobSysinfoFinders.containsKey(subsystemEnum)) {
			return;
		}
		mOobSysinfoFinders.remove(subsystemEnum);
		mOobSysinfoSupports.remove(subsystemEnum);
	}
	
	/**
	 * @return all Oob sysinfo supports in this Object.
	 */
	@Override
	public Map<OobSysinfoEnum, IOobSysinfoSupport> getSysinfoSupports() {
		// Returns the live map, not a copy.
		return mOobSysinfoSupports;
	}

	@Override
	public Map<OobSysinfoEnum, ITagFinder> parseAllSysinfoContent()
			throws SysInfoException {
		// No parsing happens here; the finders were built when each support was added.
		return mOobSysinfoFinders;
	}
}
