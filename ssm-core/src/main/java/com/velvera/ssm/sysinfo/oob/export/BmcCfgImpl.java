/*
 * Parses BMC configuration text into a Script using the generated Bmccfg ANTLR lexer and parser,
 * then prunes blocks that carry no non-blank value. The constructor stores the content first and
 * only then builds mScript, because createScript reads the content back through getContent. The
 * static exportCsv overloads turn a prefix and host names into a host-to-filename map and pass it,
 * with this class, to the inherited two-argument exportCsv.
 */
package com.velvera.ssm.sysinfo.oob.export;

import com.velvera.ssm.sysinfo.oob.Block;
import com.velvera.ssm.sysinfo.oob.Property;
import com.velvera.ssm.sysinfo.oob.Script;
import com.velvera.ssm.sysinfo.oob.generated.BmccfgLexer;
import com.velvera.ssm.sysinfo.oob.generated.BmccfgParser;

import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Map;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BmcCfgImpl extends AbstractOobExportFile {

    private static Logger logger = LoggerFactory.getLogger(BmcCfgImpl.class);

    public BmcCfgImpl(String aFileContent) {
        setContent(aFileContent);
        mScript = createScript();
    }

    @Override
    protected Script createScript() {
        Script script = null;
        String fileContent = getContent();
        // Null content yields a null Script without creating a lexer or parser.
        if (null == fileContent) {
            return script;
        }       
        
        try {
            BmccfgLexer lexer = new BmccfgLexer(new ANTLRStringStream(fileContent));
            CommonTokenStream tokens = new CommonTokenStream(lexer);
            BmccfgParser parser = new BmccfgParser(tokens);
            BmccfgParser.script_return result = null;
            result = parser.script();
            script = result.script;
            
            // Pruning runs only after a successful parse; a RecognitionException skips it, logs
            // the whole content and leaves the result null.
            refineScript(script);

        } catch (RecognitionException e) {
            logger.error("Fails to process the bmc configuration file : {}", fileContent);
        }
        return script;
    }
    
    // Drops blocks whose properties are all blank.
    private void refineScript (Script aOrignalScript) {
        ListIterator<Block> i = aOrignalScript.getBlocks().listIterator();
        Block block = null;        
        
        while (i.hasNext()) {
            boolean toBeRemoved = true;
            block = i.next();
            
            // A block with no properties at all never clears toBeRemoved and is dropped; a single
            // value that is non-blank after trim is enough to keep it.
            for (Property p : block.getProperties()) {
                       
                if (!p.getValue().trim().equals("")) {
                    toBeRemoved = false;
                    break;                    
                }
            }
            
            if (toBeRemoved) {
                // Removing through the iterator edits the list returned by getBlocks in place
                // without breaking the walk.
                i.remove();
            }
        }
    }
    
    public static String exportCsv(Map<String, String> filenameMap) {
        return exportCsv(filenameMap, BmcCfgImpl.class);
    }

    public static String exportCsv(String prefix, String ... hostnames) {
        Map<String, String> filenameMap = new LinkedHashMap<>();
        for (String hostname : hostnames) {
            // Prefix "bmc" and host "node1" give "bmc.node1.txt"; the LinkedHashMap keeps the
            // argument order, and a repeated host ends up as one entry.
            String filename = prefix + "." + hostname + ".txt";
            filenameMap.put(hostname, filename);
        }
        return exportCsv(filenameMap);
    }
}
