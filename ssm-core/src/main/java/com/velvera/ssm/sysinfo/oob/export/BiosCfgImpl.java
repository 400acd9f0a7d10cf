/*
 * Parses BIOS configuration exports, in an XML form or a plain-text form, into a Script with
 * ANTLR-generated lexers and parsers, and exports several hosts as CSV. Plain text is rewritten
 * first so that wording the grammar rejects becomes text it accepts.
 */
package com.velvera.ssm.sysinfo.oob.export;

import com.velvera.ssm.sysinfo.oob.Script;
import com.velvera.ssm.sysinfo.oob.generated.BioscfgLexer;
import com.velvera.ssm.sysinfo.oob.generated.BioscfgParser;
import com.velvera.ssm.sysinfo.oob.generated.BiosxmlLexer;
import com.velvera.ssm.sysinfo.oob.generated.BiosxmlParser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BiosCfgImpl extends AbstractOobExportFile {

    private static Logger logger = LoggerFactory.getLogger(BiosCfgImpl.class);

    public BiosCfgImpl(String aFileContent) {
        setContent(aFileContent);
        // Parsing happens eagerly here, after the content is stored for createScript to read.
        mScript = createScript();
    }

    @Override
    protected Script createScript() {

        Script script = null;
        String fileContent = getContent();
        if (null == fileContent) {
            return script;
        }

        // Any failure, including substring(-1) when plain text has no '[' at all, is caught below
        // and leaves the script null.
        try {
            // The format is chosen by whether version="1.0" occurs anywhere in the text, not only
            // in a leading declaration.
            if (fileContent.contains("version=\"1.0\"")) {// xml format
                // the parser does not accept the registered sign
                fileContent = fileContent.replace("\u00ae", "(R)");

                // The lexer feeds a token stream that the parser consumes; script() runs the top
                // rule, and its result carries the built Script.
                BiosxmlLexer lexer = new BiosxmlLexer(new ANTLRStringStream(fileContent));
                CommonTokenStream tokens = new CommonTokenStream(lexer);
                BiosxmlParser parser = new BiosxmlParser(tokens);

                BiosxmlParser.script_return result = parser.script();
                script = result.script;
            } else {// plain text format
                // drop everything before the first block header
                fileContent = fileContent.substring(fileContent.indexOf('['));

                // rewrite tokens the parser does not accept
                fileContent = fileContent.replace("IO=", "IO:");
                fileContent = fileContent.replace("IRQ=", "IRQ:");

                // Trademark marks are removed entirely rather than rewritten.
                fileContent = fileContent.replace("(tm)","");

                // Link speeds lose their parentheses, e.g. "Gen 2 (5 GT/s)" becomes "Gen 2: 5
                // GT/s".
                fileContent = fileContent.replace("Gen 1 (2.5 GT/s)","Gen 1: 2.5 GT/s");
                fileContent = fileContent.replace("Gen 2 (5 GT/s)","Gen 2: 5 GT/s");
                fileContent = fileContent.replace("Gen 3 (8 GT/s)","Gen 3: 8 GT/s");

                // C-state names likewise lose their parentheses.
                fileContent = fileContent.replace("C6(non Retention) state", "C6 non Retention state");
                fileContent = fileContent.replace("C6(Retention) state", "C6 Retention state");

                // separate "//" comments from the preceding text
                fileContent = fileContent.replace("//", " //");

                BioscfgLexer lexer = new BioscfgLexer(new ANTLRStringStream(fileContent));
                CommonTokenStream tokens = new CommonTokenStream(lexer);
                BioscfgParser parser = new BioscfgParser(tokens);

                BioscfgParser.script_return result = parser.script();
                script = result.script;
            }
        } catch (Exception e) {
            // The logged content is the rewritten text, not the input as given.
            logger.error("Fails to process the bios configuration file : {}" , fileContent ,  e);
        }

        return script;
    }

    public static String exportCsv(Map<String,String> filenameMap) {
        return exportCsv(filenameMap, BiosCfgImpl.class);
    }

    /**
     * File names follow prefix.host.txt, the same as in the asset export.
     */
    public static String exportCsv(String prefix, String ... hostnames) {
        Map<String,String> filenameMap = new LinkedHashMap<>();
        for (String hostname : hostnames) {
            String filename = prefix + "." + hostname + ".txt";
            filenameMap.put(hostname, filename);
        }

        return exportCsv(filenameMap);
    }
}
