/*
 * Builds the computer summary from out-of-band sysinfo instead of the local factory. getRecords
 * runs only when an OobCompoundSysinfoImpl support object was passed in. It parses all sysinfo
 * content, takes the DMI and ASSET tag finders and fills the few hardware columns they give.
 * Missing inputs or an exception yield an empty result.
 */
package com.velvera.ssm.sysinfo.element.computersummary.impl;

import com.velvera.ssm.sysinfo.oob.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.OobSysinfoEnum;
import com.velvera.ssm.sysinfo.oob.impl.OobCompoundSysinfoImpl;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobComputerSummaryInfo extends AbstractComputerSummaryInfo {
	
	private static Logger logger = LoggerFactory.getLogger(OobComputerSummaryInfo.class);
	private IOobSysinfoSupport mSysinfoSupport = null;
	
	/**
	 * Leaves the support null, which makes getRecords return no rows.
	 */
	public OobComputerSummaryInfo() {}
	
	public OobComputerSummaryInfo(IOobSysinfoSupport mSysinfoSupport) {
		this.mSysinfoSupport = mSysinfoSupport;
	}
	
	/**
	 * True when getRecords cannot proceed: there is no support object, or it is not the compound
	 * implementation.
	 */
	protected boolean containsNullObject() {
		if (null == mSysinfoSupport) {
			return true;
		}
		if (!(mSysinfoSupport instanceof OobCompoundSysinfoImpl)) {
			return true;
		}
		return false;
	}

	@Override
	public String[][] getRecords() {
		List<String[]> result = new ArrayList<String[]>();
		if (containsNullObject()) {
			return returnResult(result);
		}
		try {
			
			Map<OobSysinfoEnum, ITagFinder> sysinfo = mSysinfoSupport.parseAllSysinfoContent();
			ITagFinder dmi = sysinfo.get(OobSysinfoEnum.DMI);
			ITagFinder asset = sysinfo.get(OobSysinfoEnum.ASSET);
			// Both finders are required; if either is missing no row is built.
			if (null == dmi || null == asset) {
				return returnResult(result);
			}
			
			// Keeps the 24-column heading order and fills only manufacturer, model, UUID, board
			// product, board manufacturer, BIOS version and release date; the release date goes
			// through SysInfoUtil.changeDateFormat rather than fVal.
			combineResult(result, new String[]{
					"",	// Name
					"",	// SystemType
					"",	// CsDescription
					fVal(asset.find("System.Manufacturer")),	// CsManufacturer
					fVal(dmi.find("SYPD")),	// CsModel
					"",		// CpuCount
					"",	// UserName
					"",		// Domain
					"",	// Contact
					"",	// Owner
					fVal(asset.find("System.UUID")),
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					fVal(asset.find("Baseboard.Product Name")),
					fVal(dmi.find("BBMF")),
					fVal(dmi.find("BIVS")),
					SysInfoUtil.changeDateFormat(dmi.find("BIBD")),
					"",
					""
					});
		} catch(Exception e) {
			logger.error("Fails to get baseboard via OOB(Asset).", e);
		}
		
		return returnResult(result);
	}

}
