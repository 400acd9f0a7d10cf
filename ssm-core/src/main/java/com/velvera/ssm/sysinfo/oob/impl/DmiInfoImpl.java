package com.velvera.ssm.sysinfo.oob.impl;

import com.velvera.ssm.sysinfo.oob.Script;
import com.velvera.ssm.sysinfo.oob.generated.DmiLexer;
import com.velvera.ssm.sysinfo.oob.generated.DmiParser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements {@link AbstractOobExportFile} for DMI parser.
 * 
 */
public class DmiInfoImpl extends AbstractOobExportFile {

	/**
	 * Logger.
	 */
	private static Logger logger = LoggerFactory.getLogger(DmiInfoImpl.class);

	/**
	 * Creates an instance and parses the given raw content.
	 */
	public DmiInfoImpl(final String raw) {
		// Content must be set first, because createScript reads it through getContent.
		this.setContent(raw);
		this.mScript = this.createScript();
	}

	@Override
	protected Script createScript() {
		Script script = null;
		String content = this.getContent();
		// Null content returns a null script, which getBlocks turns into empty lists.
		if (null == content) {
			return script;
		}

		try {
			CharStream input = new ANTLRStringStream(content);
			DmiLexer lexer = new DmiLexer(input);
			CommonTokenStream tokens = new CommonTokenStream(lexer);
			DmiParser parser = new DmiParser(tokens);
			DmiParser.script_return rs = parser.script();

			script = rs.script;
		} catch (RecognitionException e) {
			logger.error("Fails to process the dmi information file : {}", content);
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
		return exportCsv(hostProperties, DmiInfoImpl.class);
	}

	/**
	 * Exports to a CSV format from given files by a specific prefix.
	 * 
	 * @param hostPrefix
	 *            The host name prefix.
	 * @param fileNames
	 *            The file names. pattern : prefix_fileName.txt
	 * @return A string based on the CSV format.
	 */
	public static String exportCsv(String hostPrefix, String... fileNames) {
		// Each file name is also the host name, e.g. "hostA" with prefix "dmi" reads
		// "dmi_hostA.txt". Repeated names collapse to one entry.
		Map<String, String> hostProperties = new LinkedHashMap<String, String>();
		for (String fileName : fileNames) {
			hostProperties.put(fileName, hostPrefix + "_" + fileName + ".txt");
		}

		return exportCsv(hostProperties);
	}
}
