/*
 * Holds raw ASSET text. parseSysinfoContent parses it through AssetInfoScriptFactory, hands the
 * resulting Script to a PropertyTagFinder, and returns that finder for lookups. The container
 * methods do nothing or return null here.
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

public class OobAssetSupportImpl implements IOobSysinfoSupport{
	private String mAssetSupport = null;
	private static Logger logger = LoggerFactory.getLogger(OobAssetSupportImpl.class);
	
	public OobAssetSupportImpl(){}
	
	@Override
	public void setSysinfoContent(String jAssetString) {
		this.mAssetSupport = jAssetString;
	}

	@Override
	public String getSysinfoContent() {
		return this.mAssetSupport;
	}

	@Override
	public ITagFinder parseSysinfoContent() throws SysInfoException {
		if(null==this.getSysinfoContent()){
			// Null content is rejected with SysInfoException.
			// OobCompoundSysinfoImpl.addSysinfoSupport catches that exception and drops the
			// support.
			throw new SysInfoException("Require an ASSET content to be parsed.");
		}
		try{
			// Before parsing, getScript trims the text to start at "System" when present and puts
			// single quotes around manufacturing dates.
			Script script = AssetInfoScriptFactory.getScript(getSysinfoContent());
			ITagFinder finder = new PropertyTagFinder();
			finder.visit(script);
			return finder;
		}catch (Exception e) {
			// Any parse failure is logged with the full content and rethrown wrapped, so callers
			// see only SysInfoException.
			logger.error("Fails to parse ASSET content from OOB: " + getSysinfoContent(), e);
			throw new SysInfoException(e);
		}
	}

	@Override
	public void addSysinfoSupport(OobSysinfoEnum subsystemEnum,
			IOobSysinfoSupport support) {}

	@Override
	public void removeSysinfoSupport(OobSysinfoEnum subsystemEnum) {}

	@Override
	public Map<OobSysinfoEnum, IOobSysinfoSupport> getSysinfoSupports() {return null;}

	@Override
	public Map<OobSysinfoEnum, ITagFinder> parseAllSysinfoContent()
			throws SysInfoException {return null;}
}
