/*
 * Parses system utilization content in the constructor. mScript ends up null when the content is
 * null or the parse fails. The static exportCsv overloads build a name map and delegate to the
 * inherited exportCsv(Map, Class).
 */
package com.velvera.ssm.sysinfo.oob.impl;

import com.velvera.ssm.sysinfo.oob.Script;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SysUtilImpl extends AbstractOobExportFile {
	private static Logger logger = LoggerFactory.getLogger(SysUtilImpl.class);
	
	/**
	 * Constructor
	 * @param sysutil
	 */
	public SysUtilImpl(String sysutil) {
		setContent(sysutil);
		// createScript reads getContent, so setContent must run first.
		mScript = createScript();
	}

	@Override
	protected Script createScript() {
		Script script = null;
		String content = getContent();
		
		if (null == content) {
			return script;
		}
		
		try {
			script = SysUtilScriptFactory.getScript(content);
		} catch (Exception e) {
			// Errors are logged and swallowed; the caller sees only a null script.
			logger.error("Fails to process the system utilization file : {}", content, e);
		}
		return script;
	}

	/**
	 * exporting CSV format log file.
	 */
	public static String exportCsv(Map<String, String> nameMap) {
		return exportCsv(nameMap, SysUtilImpl.class);
	}

	public static String exportCsv(String serialNumber, String... fileList) {
		// LinkedHashMap keeps fileList order; a repeated element overwrites its earlier entry.
		Map<String, String> nameMap = new LinkedHashMap<String, String>();
		for (String element : fileList) {
			// For example, serial "ABC" and element "cpu" give "ABC_cpu.txt".
			String tmp = serialNumber + "_" + element + ".txt";
			nameMap.put(element, tmp);
		}
		
		return exportCsv(nameMap);
	}
}
