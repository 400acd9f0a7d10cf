/*
 * Turns a parsed Script of blocks and global properties into name lists and a flat key map, and
 * builds one CSV table across many hosts. Subclasses supply createScript, which reads the raw text
 * given to setContent. getBlocks and getGlobalProperties create the script when first needed and
 * return empty lists while it stays null. The name and property helpers cache those lists in
 * mBlocks and mGlobalProperties, so they ignore content set after their first call. exportCsv
 * reads each host's file, builds an instance through the class's String constructor, and merges
 * every host's keys into one shared header.
 */
package com.velvera.ssm.sysinfo.oob.impl;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.sysinfo.oob.Block;
import com.velvera.ssm.sysinfo.oob.GlobalProperty;
import com.velvera.ssm.sysinfo.oob.IOobExportFile;
import com.velvera.ssm.sysinfo.oob.Property;
import com.velvera.ssm.sysinfo.oob.Script;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * An abstract implementation of {@link IOobExportFile}.
 * 
 */
public abstract class AbstractOobExportFile implements IOobExportFile {
	/**
	 * The name splitter between the block name and the property key.
	 */
	private static final String SPLITTER = ".";

	/**
	 * The raw file content to be parsed by the ANTLR parser.
	 */
	private String mFileContent = null;

	/**
	 * The script from the ANTLR parser.
	 */
	protected Script mScript = null;
	/**
	 * The block list from the ANTLR parser.
	 */
	protected List<Block> mBlocks = null;
	/**
	 * The global property from the ANTLR parser.
	 */
	protected List<GlobalProperty> mGlobalProperties = null;

	/**
	 * Abstract method to be implemented by subclasses. 
	 * 
	 * @return The implemented script. 
	 */
	protected abstract Script createScript();

	/**
	 * The script is created lazily. If createScript returns null, it is tried again on the next
	 * call, and this call returns a fresh empty list instead of null.
	 */
	@Override
	public List<Block> getBlocks() {
		if(null == mScript) {
			mScript = createScript();
		}
		
		if(null == mScript) {
			return new LinkedList<Block>();
		}
		
		return this.mScript.getBlocks();
	}
	
	@Override
	public List<GlobalProperty> getGlobalProperties() {
		if(null == mScript) {
			mScript = createScript();
		}
		
		if(null == mScript) {
			return new LinkedList<GlobalProperty>();
		}
		
		return this.mScript.getGlobalProperties();
	}

	@Override
	public List<String> getAvailableBlockNames() {
		// The block list is cached on first use and reused afterwards, so an empty list from a
		// failed parse stays cached here.
		if(null == this.mBlocks) {
			this.mBlocks = this.getBlocks();
		}
		
		List<String> blockNames = new LinkedList<String>();
		for(Block block : this.mBlocks) {
			blockNames.add(block.getName());
		}
		return blockNames;
	}
	
	@Override
	public List<String> getAvailablePropertyNames(String blockName) {
		List<String> propertyKeys = new LinkedList<String>();
		if(null == blockName) {
			return propertyKeys;
		}
		
		if(null == this.mBlocks) {
			this.mBlocks = this.getBlocks();
		}
		
		for(Block block : this.mBlocks) {
			// Names match case-insensitively, and the keys of every matching block are appended in
			// order. For example, blocks named "Cpu" and "CPU" give one combined list.
			if(block.getName().equalsIgnoreCase(blockName)) {
				for(Property property : block.getProperties()) {
					propertyKeys.add(property.getKey());
				}
			}
		}
		return propertyKeys;
	}

	/**
	 * Global properties keep their bare key, while block properties get "block.key"; for example,
	 * block "CPU" with key "Speed" becomes "CPU.Speed". A later put with an equal key replaces the
	 * value but keeps the first insertion position.
	 */
	@Override
	public Map<String, String> getProperties() {
		Map<String, String> properties = new LinkedHashMap<String, String>();
		
		if(null == this.mGlobalProperties) {
			this.mGlobalProperties = this.getGlobalProperties();
		}
		for (GlobalProperty globalProperty : this.mGlobalProperties) {
			properties.put(globalProperty.getKey(), globalProperty.getValue());
		}

		if (null == this.mBlocks) {
			this.mBlocks = this.getBlocks();
		}
		for (Block block : this.mBlocks) {
			for (Property property : block.getProperties()) {
				properties.put(block.getName() + SPLITTER + property.getKey(),
						property.getValue());
			}
		}

		return properties;
	}

	@Override
	public void setContent(String raw) {
		this.mFileContent = raw;
	}

	@Override
	public String getContent() {
		return this.mFileContent;
	}

	/**
	 * Helps the subclass to export to a CSV format from given files and their
	 * properties.
	 * 
	 * @param hostProperties
	 *            Properties mapped to a host name. (hostName, a specific
	 *            filePath for the host)
	 * @param theOobExportFileClass
	 *            The class implemented {@link IOobExportFile}.
	 * @return A String written in a CSV format.
	 */
	public static String exportCsv(Map<String, String> hostProperties, Class<? extends IOobExportFile> theOobExportFileClass) {
		// For each block name in first-seen order, fileBlocks holds the union of property keys
		// over all hosts; these become the CSV columns. Global properties use the empty block name
		// "".
		Map<String, Set<String>> fileBlocks = new LinkedHashMap<String, Set<String>>();
		// For each host, hostMap holds a flat map from "block.key" to value, and these maps become
		// the data rows.
		Map<String, Map<String, String>> hostMap = new LinkedHashMap<String, Map<String, String>>();
		for(Entry<String, String> hostProperty : hostProperties.entrySet()) {
			String raw = getFileContent(hostProperty.getValue());
			if(raw == null) { continue; }
			
			IOobExportFile oobExportFile = newOobExportFile(theOobExportFileClass, raw);
			if(oobExportFile == null) { continue; }
			
			String hostName = hostProperty.getKey();
			Map<String, String> properties = (hostMap.containsKey(hostName)) ? hostMap
					.get(hostName) : new LinkedHashMap<String, String>();
			
			// Global keys are stored as "." + key because the header loop joins the "" block name
			// with SPLITTER. For example, a global "Version" is written and looked up as column
			// ".Version".
			Set<String> globalPropertyKeys = (fileBlocks.containsKey("")) ? fileBlocks.get("") : new LinkedHashSet<String>();
			List<GlobalProperty> globalProperties = oobExportFile.getGlobalProperties();
			for(GlobalProperty property : globalProperties) {
				globalPropertyKeys.add(property.getKey());
				properties.put(SPLITTER + property.getKey(), property.getValue());
			}
			
			// The properties map is new for each host, so it is non-empty here only when the host
			// had at least one global property. Only then is the "" column group registered.
			if(!properties.isEmpty()) {
				fileBlocks.put("", globalPropertyKeys);
			}
			
			List<Block> blocks = oobExportFile.getBlocks();
			for(Block block : blocks) {
				String blockName = block.getName();
				// The key set of a block seen on an earlier host is reused, so columns from all
				// hosts merge, with keys in first-seen order.
				Set<String> propertyKeyList = (fileBlocks
						.containsKey(blockName)) ? fileBlocks.get(blockName)
						: new LinkedHashSet<String>();
		
				List<Property> propertyList = block.getProperties();
				for (Property property : propertyList) {
					propertyKeyList.add(property.getKey());
					properties.put(blockName + SPLITTER + property.getKey(), property.getValue());
				}
				fileBlocks.put(blockName, propertyKeyList);
			}
			hostMap.put(hostName, properties);
		}

		// The header row is "HostName" followed by one "block.key" column per key, in fileBlocks
		// order. Each row ends with CRLF.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("HostName");
		for (Entry<String, Set<String>> bl : fileBlocks.entrySet()) {
			String blockName = bl.getKey();
			Set<String> propertyKeyList = bl.getValue();
			for (String propertyKey : propertyKeyList) {
				stringBuffer.append(",");
				stringBuffer.append(blockName).append(SPLITTER)
						.append(propertyKey);
			}
		}
		stringBuffer.append("\r\n");

		// Each row follows the header's column order. A host that lacks a column, such as one with
		// no "CPU" block, gets "NA" in that cell.
		for (Map.Entry<String, Map<String, String>> host : hostMap.entrySet()) {
			stringBuffer.append(host.getKey());

			for (Entry<String, Set<String>> bl : fileBlocks.entrySet()) {
				String blockName = bl.getKey();
				Set<String> propertyKeyList = bl.getValue();
				for (String propertyKey : propertyKeyList) {
					stringBuffer.append(",");
					String key = blockName + SPLITTER + propertyKey;
					String value = host.getValue().get(key);
					if(null != value) {
						stringBuffer.append(value);
					} else {
						stringBuffer.append("NA");
					}
				}
			}
			stringBuffer.append("\r\n");
		}
		
		return stringBuffer.toString();
	}
	
	/**
	 * On an IOException, the stack trace is printed and null is returned, which makes exportCsv
	 * skip that host.
	 */
	private static String getFileContent(String filePath) {
		try {
			return FileUtil.getContent(new File(filePath));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The class needs a public constructor that takes one String. Any reflective failure, or an
	 * exception thrown by that constructor, is printed and yields null, so the host is skipped.
	 */
	private static IOobExportFile newOobExportFile(Class<? extends IOobExportFile> theOobExportFileClass, String raw) {
		IOobExportFile oobExportFile;
		try {
			Constructor<?> constructor = theOobExportFileClass.getConstructor(String.class);
			oobExportFile = (IOobExportFile) constructor.newInstance(raw);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return oobExportFile;
	}
}
