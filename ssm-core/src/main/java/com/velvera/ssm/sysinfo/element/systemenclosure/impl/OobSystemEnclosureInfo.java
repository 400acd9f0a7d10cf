/*
 * Builds a chassis record from out-of-band sysinfo tags, in the same eleven-column layout as the
 * SMBIOS-based enclosure record. Version, manufacturer, serial number, asset tag, chassis type and
 * OEM value come from the CHVS, CHMF, CHSN, CHTN, CHTY and CHOD tags. Output is produced only when
 * the constructor was given an OobDmiSupportImpl.
 */
package com.velvera.ssm.sysinfo.element.systemenclosure.impl;

import com.velvera.ssm.sysinfo.oob.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.impl.OobDmiSupportImpl;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobSystemEnclosureInfo extends AbstractSystemEnclosureInfo {

	private static Logger logger = LoggerFactory.getLogger(OobSystemEnclosureInfo.class);
	private IOobSysinfoSupport mSysinfoSupport = null;

	public OobSystemEnclosureInfo() {

	}

	public OobSystemEnclosureInfo(IOobSysinfoSupport SysInfoSupportImpl) {
		mSysinfoSupport = SysInfoSupportImpl;
	}

	protected boolean containsNullObject() {
		if (null == mSysinfoSupport) {
			return true;
		} else if (!(mSysinfoSupport instanceof OobDmiSupportImpl)) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("null")
	public String[][] getRecords() {
		java.util.List<String[]> dataList = new ArrayList<String[]>();
		String[] dataContent = null;

		if (containsNullObject()) {
			return returnResult(dataList);
		}

		try {
			ITagFinder tagFinder = mSysinfoSupport.parseSysinfoContent();

			// Unlike the SMBIOS reader, tag values skip fVal, and the lock status and bootup state
			// positions stay blank.
			dataContent = new String[] {
					"System Enclosure",
					tagFinder.find("CHVS"),
					tagFinder.find("CHMF"),
					"",
					"",
					"",
					tagFinder.find("CHSN"),
					tagFinder.find("CHTN"),
					"", //bootup status
					SMBiosResource.getInstance().getString("System_Enclosure_or_Chassis_Type." + tagFinder.find("CHTY") + "h")
					,
					( (tagFinder.find("CHOD")) )
			};

			combineResult(dataList, dataContent);
		} catch (Exception e) {
			// A failure is logged, and the result holds no rows.
			logger.error("Fails to get chassis.", e);
		}

		return returnResult(dataList);
	}

}
