package com.velvera.ssm.sysinfo.oob.impl;

import com.velvera.ssm.sysinfo.oob.Script;
import com.velvera.ssm.sysinfo.oob.generated.BioscfgLexer;
import com.velvera.ssm.sysinfo.oob.generated.BioscfgParser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements {@link AbstractOobExportFile} for BIOS Configuration parser.
 * 
 */
public class BiosCfgImpl extends AbstractOobExportFile {
	
	/**
	 * Logger.
	 */
	private static Logger logger = LoggerFactory.getLogger(BiosCfgImpl.class);
	
	/**
	 * Creates an instance and parses the given raw content.
	 */
	public BiosCfgImpl(final String raw) {
		// Content must be set first, because createScript reads it through getContent.
		this.setContent(raw);
		this.mScript = this.createScript();
	}

	@Override
	protected Script createScript() {
		Script script = null;
		String content = this.getContent();
		if(null == content) { return script; }
		// These literal, non-regex rewrites run before lexing, e.g. "Gen 2 (5 GT/s)" becomes "Gen
		// 2: 5 GT/s" and "IRQ=" becomes "IRQ:". Parsed values therefore hold the rewritten text,
		// not the file's text.
		content = content
				.replace("IO=", "IO:")
				.replace("IRQ=", "IRQ:")
				.replace("Gen 1 (2.5 GT/s)", "Gen 1: 2.5 GT/s")
				.replace("Gen 2 (5 GT/s)", "Gen 2: 5 GT/s")
				.replace("Gen 3 (8 GT/s)", "Gen 3: 8 GT/s")
				.replace("C6(non Retention) state", "C6 non Retention state")
				.replace("C6(Retention) state", "C6 Retention state")
				.replace("//", " //");
		try {
			CharStream input = new ANTLRStringStream(content);
			BioscfgLexer lexer = new BioscfgLexer(input);
			CommonTokenStream tokens = new CommonTokenStream(lexer);
			BioscfgParser parser = new BioscfgParser(tokens);
			BioscfgParser.script_return rs = parser.script();
			script = rs.script;
		} catch (RecognitionException e) {
			logger.error("Fails to process the bios configuration file : {}", content);
		}
		return script;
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
		return exportCsv(hostProperties, BiosCfgImpl.class);
	}
	
	/**
	 * Exports to a CSV format from given files by a specific prefix.
	 * 
	 * @param hostPrefix The host name prefix.
	 * @param fileNames The file names. pattern : prefix_fileName.txt
	 * @return A string based on the CSV format.
	 */
	public static String exportCsv(String hostPrefix, String...fileNames) {
		// Each file name is also the host name, e.g. "hostA" with prefix "bios" reads
		// "bios_hostA.txt".
		Map<String, String> hostProperties = new LinkedHashMap<String, String>();
		for(String fileName : fileNames) {
			hostProperties.put(fileName, hostPrefix + "_" + fileName + ".txt");
		}
		
		return exportCsv(hostProperties);
	}
}
