package com.velvera.ssm.sysinfo.oob.impl;

import com.velvera.ssm.sysinfo.oob.Script;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implement {@link AbstractOobExportFile} for ASSET parser.
 * 
 */
public class AssetInfoImpl extends AbstractOobExportFile {
	
	/**
	 * Logger.
	 */
	private static Logger logger = LoggerFactory.getLogger(AssetInfoImpl.class);
	
	/**
	 * Creates an instance and parses the given raw content.
	 */
	public AssetInfoImpl(final String raw) {
		// Content must be set first, because createScript reads it through getContent.
		this.setContent(raw);
		this.mScript = this.createScript();
	}

	@Override
	protected Script createScript() {
		Script script = null;
		String content = this.getContent();
		// Null content or a parse failure leaves the script null, and getBlocks then returns empty
		// lists.
		if(null == content) { return script; }
		
		try {
			script = AssetInfoScriptFactory.getScript(content);
		} catch (Exception e) {
			logger.error("Fails to process the dmi information file : " + content, e);
		}
		
		return script;
	}
	
	/**
	 * Exports to a CSV format from given files and its properties.
	 * @param hostProperties Properties mapped to a host name. (hostName, a specific filePath for the host)
	 * @return A string based on the CSV format.
	 */
	public static String exportCsv(Map<String, String> hostProperties) {
		return exportCsv(hostProperties, AssetInfoImpl.class);
	}
	
	/**
	 * Exports to a CSV format from given files by a specific prefix.
	 * 
	 * @param hostPrefix The host name prefix.
	 * @param fileNames The file names. pattern : prefix_fileName.txt
	 * @return A string based on the CSV format.
	 */
	public static String exportCsv(String hostPrefix, String...fileNames) {
		// Each file name is also the host name, e.g. prefix "asset" and name "node1" read
		// "asset_node1.txt". Repeated names collapse to one entry.
		Map<String, String> hostProperties = new LinkedHashMap<String, String>();
		for(String fileName : fileNames) {
			hostProperties.put(fileName, hostPrefix + "_" + fileName + ".txt");
		}
		
		return exportCsv(hostProperties);
	}
}
