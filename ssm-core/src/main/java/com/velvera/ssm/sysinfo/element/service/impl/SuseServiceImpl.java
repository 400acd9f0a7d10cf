/*
 * Builds the service listing and runs the raw status command through RhelServiceImpl. It parses
 * SUSE-style status lines into a map of service name to running.
 */
package com.velvera.ssm.sysinfo.element.service.impl;

import com.velvera.ssm.sysinfo.element.service.IServiceConsole;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class SuseServiceImpl implements IServiceConsole{

	public SuseServiceImpl() {

	}

	@Override
	public String getAllServices() {
		return new RhelServiceImpl().getAllServices();
	}
	
	@Override
	public Map<String, Boolean> createStatusMap(String aCmdOutput) {
		Map<String, Boolean> mContentProvider = new HashMap<String, Boolean>();
		StringTokenizer st = new StringTokenizer(aCmdOutput, "\n");
		String tmpService = null;
		Boolean serviceStatus = Boolean.FALSE;
		String rawline = null;
		int tmpIdxR, tmpIdxNU, tmpIdxCFS, tmpIdxUnused = -1;
		// Length 20, used to cut the prefix off so only the service name remains.
		int usedLenStr = "Checking for service".length();
		while (st.hasMoreTokens()) {
			// Removing ".." turns "..running" into "running".
			rawline = st.nextToken().replace("..", "");
			tmpIdxR = rawline.indexOf("running");
			tmpIdxUnused = rawline.indexOf("unused");
			tmpIdxCFS = rawline.indexOf("Checking for service");

			/*
			 Below are sample outputs:
			 Checking for service auditd                            running
			 Checking for service boot.apparmor                     unused
			 Checking for service boot.cgroup                       ..running
			*/
			if (-1 == tmpIdxR && -1 == tmpIdxUnused || -1 == tmpIdxCFS) {
				// Skips lines without the prefix and lines with neither keyword.
				continue;
			}

			if (-1 != tmpIdxR) {
				String subStr = rawline.substring(0, tmpIdxR).trim();
				// The text before the keyword must be exactly four words. For example, "Checking
				// for service auditd" is cut at prefix index plus 20 and trimmed to "auditd". Any
				// colon is dropped.
				if (4 != subStr.split(" ").length) {
					continue;
				}
				tmpService = subStr.substring(tmpIdxCFS+usedLenStr).replace(":", "").trim();
				serviceStatus = Boolean.TRUE;
			} else if (-1 != tmpIdxUnused) {
				String subStr = rawline.substring(0, tmpIdxUnused).trim();
				if (4 != subStr.split(" ").length) {
					continue;
				}
				tmpService = subStr.substring(tmpIdxCFS+usedLenStr).replace(":", "").trim();
				serviceStatus = Boolean.FALSE;
			}
			// put service name and status into map
			mContentProvider.put(tmpService, serviceStatus);
		}

		return mContentProvider;
	}

	@Override
	public String getServiceStatus() {
		return new RhelServiceImpl().getServiceStatus();
	}

}
