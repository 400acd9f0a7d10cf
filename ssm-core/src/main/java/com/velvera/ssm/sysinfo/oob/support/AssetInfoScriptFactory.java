package com.velvera.ssm.sysinfo.oob.support;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.sysinfo.oob.Script;
import com.velvera.ssm.sysinfo.oob.generated.AssetLexer;
import com.velvera.ssm.sysinfo.oob.generated.AssetParser;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.runtime.ANTLRInputStream;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonTokenStream;

/**
 * A factory responsible for creating AssetScript.
 *
 */
public class AssetInfoScriptFactory {
    
    // the manufacturing date contains '/' in the content, e.g.
    // Manufacturing Date (YY/WW): 13/28
    private final static String KEYWORD_TO_BE_FOUND = "Manufacturing Date \\(YY/WW\\): ";
    

    /**
     * Returns a Script object if a given ASSET content is successfully parsed.
     * 
     * @param  aAssetContent an ASSET content acquired from an oob agent
     * @return a Script containing the parsed result
     * @throws Exception re-throws exceptions occurring during lexing and parsing
     */
    public static Script getScript(String aAssetContent) throws Exception {   
        // Trimming and date quoting must happen before lexing, because the lexer only ever sees
        // the pre-processed text.
        aAssetContent = preProcess(aAssetContent);
        ByteArrayInputStream bais = null;
        AssetParser.script_return r = null;
        try {
            // add a stream and handle encoding issue. otherwise, the characters, e.g. ™, become invalid string.
            bais = new ByteArrayInputStream(aAssetContent.getBytes("UTF-8"));
            CharStream input = new ANTLRInputStream(bais);
            AssetLexer lexer = new AssetLexer(input);
            CommonTokenStream tokens = new CommonTokenStream(lexer);
            AssetParser parser = new AssetParser(tokens);
            r = parser.script();
        } finally {
            Cleaner.close(bais);
        }
        // If parsing throws, the exception propagates and the finally block still closes the
        // stream, so this line is reached only after a successful parse.
        return r.script;
    }
    
    private static String preProcess(String aAssetContent) {
        final String indexStr = "System";
        String content = aAssetContent;
        // Drops everything before the first "System". If "System" is absent, the whole content is
        // kept, e.g. "hdr\nSystem..." becomes "System...".
        content = content.substring(content.indexOf(indexStr) != -1 ? content.indexOf(indexStr) : 0);
        return replaceMfgDate(content);
    }
    
    // wraps the manufacturing date in quotes so that the '/' is not parsed
    private static String replaceMfgDate(String aAssetContent) {
        // Only a two-digit year and week match, e.g. "13/28" becomes "'13/28'" while "2013/28"
        // stays unquoted.
        final Pattern p = Pattern.compile("Manufacturing Date \\(YY/WW\\): (\\d\\d)/(\\d\\d)");
        final Matcher m = p.matcher(aAssetContent);
        while (m.find()) {
            final String newDate = addQuotes(m.group(1), m.group(2));
            // This replaces every occurrence of the same date at once. The matcher keeps scanning
            // the original string, so a later find of that date changes nothing more. In the
            // replacement, "\\(" yields a plain "(".
            aAssetContent = aAssetContent.replaceAll("Manufacturing Date \\(YY/WW\\): " + m.group(1) + "/" + m.group(2),
                                                     "Manufacturing Date \\(YY/WW\\): " + newDate);
        }
        return aAssetContent;
    }
    
    private static String addQuotes(String aYear, String aWeek) {
        return "'" + aYear + "/" + aWeek + "'";
    }

}
