/*
 * Parses DMI information text into a Script using the generated Dmi ANTLR lexer and parser, and
 * keeps every parsed block without pruning. The constructor stores the content before building
 * mScript, because createScript reads it through getContent. The static exportCsv overloads map
 * host names to prefix.host.txt filenames and pass them, with this class, to the inherited
 * exportCsv.
 */
package com.velvera.ssm.sysinfo.oob.export;

import com.velvera.ssm.sysinfo.oob.Script;
import com.velvera.ssm.sysinfo.oob.generated.DmiLexer;
import com.velvera.ssm.sysinfo.oob.generated.DmiParser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmiInfoImpl extends AbstractOobExportFile {

    private static Logger logger = LoggerFactory.getLogger(DmiInfoImpl.class);

    public DmiInfoImpl(String aFileContent) {
        setContent(aFileContent);
        mScript = createScript();
    }

    @Override
    protected Script createScript() {
        Script script = null;
        String fileContent = getContent();
        // Null content gives a null Script and no parse attempt.
        if (null == fileContent) {
            return script;
        }
        
        try {
            DmiLexer lexer = new DmiLexer(new ANTLRStringStream(fileContent));
            CommonTokenStream tokens = new CommonTokenStream(lexer);
            DmiParser parser = new DmiParser(tokens);
            DmiParser.script_return result = null;
            result = parser.script();
            script = result.script;
            
        } catch (RecognitionException e) {
            // On a parse failure the whole content is logged and null is returned.
            logger.error("Fails to process the dmi information file : {}", fileContent);
        }
        return script;
    }

    public static String exportCsv(Map<String, String> aFilenameMap) {
        return exportCsv(aFilenameMap, DmiInfoImpl.class);
    }

    public static String exportCsv(String prefix, String... hostnames) {
        Map<String, String> filenameMap = new LinkedHashMap<>();
        for (String hostname : hostnames) {
            // Prefix "dmi" and host "node1" give "dmi.node1.txt"; a LinkedHashMap keeps host
            // order.
            String filename = prefix + "." + hostname + ".txt";
            filenameMap.put(hostname, filename);
        }
        return exportCsv(filenameMap);
    }
}
