package com.velvera.ssm.sysinfo.oob.impl;

import com.velvera.ssm.sysinfo.oob.Block;
import com.velvera.ssm.sysinfo.oob.Property;
import com.velvera.ssm.sysinfo.oob.Script;
import com.velvera.ssm.sysinfo.oob.generated.BmccfgLexer;
import com.velvera.ssm.sysinfo.oob.generated.BmccfgParser;

import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Map;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements {@link AbstractOobExportFile} for BMC Configuration parser.
 * 
 */
public class BmcCfgImpl extends AbstractOobExportFile {
	
	/**
	 * Logger.
	 */
	private static Logger logger = LoggerFactory.getLogger(BmcCfgImpl.class);
	
	/**
	 * Creates an instance and parses the given raw content.
	 */
	public BmcCfgImpl(final String raw) {
		// Content must be set first, because createScript reads it through getContent.
		this.setContent(raw);
		this.mScript = this.createScript();
	}

	@Override
	protected Script createScript() {
		Script script = null;
		String content = this.getContent();
		if(null == content) { return script; }
		
		try {
			CharStream input = new ANTLRStringStream(content);
			BmccfgLexer lexer = new BmccfgLexer(input);
			CommonTokenStream tokens = new CommonTokenStream(lexer);
			BmccfgParser parser = new BmccfgParser(tokens);
			BmccfgParser.script_return rs = parser.script();
			
			script = rs.script;
			// Pruning runs only after a successful parse, so the returned script never holds
			// all-empty blocks.
			this.refineScript(script);
		} catch (RecognitionException e) {
			// On a parse error the script stays null, so getBlocks returns an empty list.
			logger.error("Fails to process the bmc configuration file : {}", content);
		}
		
		return script;
	}

	/**
	 * Removes the blocks whose property values are all empty.
	 * @param script
	 */
	private void refineScript(Script script) {
		// Blocks are removed in place through the iterator, so the list from getBlocks must allow
		// removal. Whitespace-only values count as empty, and a block with no properties is
		// removed too.
		ListIterator<Block> iter = script.getBlocks().listIterator();
		while(iter.hasNext()) {
			boolean isEmpty = true;
			Block block = iter.next();
			for(Property propertity : block.getProperties()) {
				if(!propertity.getValue().trim().equals("")) {
					isEmpty = false;
					break;
				}
			}
			if(isEmpty) {
				iter.remove();
			}
		}
	}
	
	/**
	 * Exports to a CSV format from given files and its properties.
	 * 
	 * @param hostProperties
	 *            Properties mapped to a host name. (hostName, a specific
	 *            filePath for the host)
	 * @return A string based on the CSV format.
	 */
	public static String exportCsv(Map<String, String> hostProperties) {
		return exportCsv(hostProperties, BmcCfgImpl.class);
	}

	/**
	 * Exports to a CSV format from given files by a specific prefix.
	 * 
	 * @param hostPrefix The host name prefix.
	 * @param fileNames The file names. pattern : prefix_fileName.txt
	 * @return A string based on the CSV format.
	 */
	public static String exportCsv(String hostPrefix, String...fileNames) {
		// Each file name is also the host name, e.g. "hostA" with prefix "bmc" reads
		// "bmc_hostA.txt".
		Map<String, String> hostProperties = new LinkedHashMap<String, String>();
		for(String fileName : fileNames) {
			hostProperties.put(fileName, hostPrefix + "_" + fileName + ".txt");
		}
		
		return exportCsv(hostProperties);
	}
}
