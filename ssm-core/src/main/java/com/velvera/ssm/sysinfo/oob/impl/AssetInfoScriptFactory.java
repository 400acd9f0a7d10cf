package com.velvera.ssm.sysinfo.oob.impl;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.sysinfo.oob.Script;
import com.velvera.ssm.sysinfo.oob.generated.AssetLexer;
import com.velvera.ssm.sysinfo.oob.generated.AssetParser;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.runtime.ANTLRInputStream;
import org.antlr.runtime.CommonTokenStream;

/**
 * ASSET information parser.
 * 
 */
public class AssetInfoScriptFactory {
	
	/**
	 * The keyword needs to be replaced.
	 */
	private static final String KEYWORD_TO_BE_FOUND = "Manufacturing Date \\(YY/WW\\): ";

	/**
	 * Parses ASSET information raw content to a {@link Script}.
	 * @param content The information needs to be parsed.
	 * @return The parsed script.
	 * @throws Exception
	 */
	public static Script getScript(String content) throws Exception {
		// The grammar only sees the preprocessed text: trimmed to "System" with the dates quoted.
		content = preProcess(content);
		AssetParser assetParser = null;
		ByteArrayInputStream byteInput = null;
		CommonTokenStream tokens = null;
		try {
			byteInput = new ByteArrayInputStream(content.getBytes("UTF-8"));
			ANTLRInputStream input = new ANTLRInputStream(byteInput);
			AssetLexer lexer = new AssetLexer(input);
			tokens = new CommonTokenStream(lexer);
			assetParser = new AssetParser(tokens);
			AssetParser.script_return rs = assetParser.script();	
			return rs.script;
			
		} finally {
			// The stream is closed in finally even when the lexer or parser throws.
			Cleaner.close(byteInput);
		}
	}
	
	/**
	 * Trims a part of the information which is only needed.
	 * @param content
	 * @return The information starting at the header "System".
	 */
	private static String preProcess(String content) {
		final String KEY = "System";
		// Text before the first "System" is dropped; if "System" is absent, the whole content is
		// kept.
		final int START_INDEX = content.indexOf(KEY) != -1 ? content.indexOf(KEY) : 0;
		content = content.substring(START_INDEX);
		return replaceMfgDate(content);
	}
	
	/**
	 * Wraps the date following {@link #KEYWORD_TO_BE_FOUND} in single quotes.
	 * @param content
	 * @return A replaced information.
	 */
	private static String replaceMfgDate(String content) {
		Pattern pattern = Pattern.compile(KEYWORD_TO_BE_FOUND + "(\\d\\d)/(\\d\\d)");
		Matcher matcher = pattern.matcher(content);
		// Each match is rewritten everywhere via replaceAll, e.g. "Manufacturing Date (YY/WW):
		// 15/32" becomes "...: '15/32'". The escaped parentheses in the keyword act as regex
		// escapes in the pattern and as literal escapes in the replacement, so the output keeps
		// plain parentheses.
		while (matcher.find()) {
			String addQuotes = addQuotes(matcher.group(1), matcher.group(2));
			content = content.replaceAll(KEYWORD_TO_BE_FOUND + matcher.group(1) + "/" + matcher.group(2),
					KEYWORD_TO_BE_FOUND + addQuotes);
		}
		return content;
	}
	
	/**
	 * Adds single quotes around xx/yy.
	 * @param group1
	 * @param group2
	 * @return The quoted date.
	 */
	private static String addQuotes(String group1, String group2) {
		StringBuilder sb = new StringBuilder();
		sb.append("\'");
		sb.append(group1);
		sb.append("/");	
		sb.append(group2);
		sb.append("\'");
		return sb.toString();
	}
}
