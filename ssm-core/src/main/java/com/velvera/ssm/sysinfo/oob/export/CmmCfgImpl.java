/*
 * Parses CMM configuration text into a Script using the generated Cmmcfg ANTLR lexer and parser,
 * then removes blocks whose values are all blank unless the block name matches a certification or
 * change-action configuration pattern. The constructor sets the content before building mScript,
 * because createScript reads it back through getContent. The static exportCsv overloads build a
 * host-to-filename map and hand it, with this class, to the inherited two-argument exportCsv.
 */
package com.velvera.ssm.sysinfo.oob.export;

import com.velvera.ssm.sysinfo.oob.Block;
import com.velvera.ssm.sysinfo.oob.Property;
import com.velvera.ssm.sysinfo.oob.Script;
import com.velvera.ssm.sysinfo.oob.generated.CmmcfgLexer;
import com.velvera.ssm.sysinfo.oob.generated.CmmcfgParser;

import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Map;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmmCfgImpl extends AbstractOobExportFile {

    private static Logger logger = LoggerFactory.getLogger(CmmCfgImpl.class);

    public CmmCfgImpl(String aFileContent) {
        setContent(aFileContent);
        mScript = createScript();
    }

    @Override
    protected Script createScript() {
        Script script = null;
        String fileContent = getContent();
        // Null content returns a null Script before any parsing.
        if (null == fileContent) {
            return script;
        }       
        
        try {
            CmmcfgLexer lexer = new CmmcfgLexer(new ANTLRStringStream(fileContent));
            CommonTokenStream tokens = new CommonTokenStream(lexer);
            CmmcfgParser parser = new CmmcfgParser(tokens);
            CmmcfgParser.script_return result = null;
            result = parser.script();
            script = result.script;
            
            // Runs only when the parse succeeds; a RecognitionException skips pruning, logs the
            // content and returns null.
            refineScript(script);
            
        } catch (RecognitionException e) {
            logger.error("Fails to process the bmc configuration file : {}", fileContent);
        }
        return script;
    }
    
    // Drops blocks whose properties are all blank, except the special blocks.
    private void refineScript (Script aOrignalScript) {
        ListIterator<Block> i = aOrignalScript.getBlocks().listIterator();
        Block block = null;        
        
        while (i.hasNext()) {
            boolean toBeRemoved = true;
            block = i.next();
            
            // An empty property list leaves toBeRemoved true, so such a block is removed unless
            // its name matches a special pattern.
            for (Property p : block.getProperties()) {
                       
                if (!p.getValue().trim().equals("")) {
                    toBeRemoved = false;
                    break;                    
                }
            }
            
            // Checked after the blank scan so that a matching name overrides it and keeps even an
            // all-blank block.
            if (isNotRemovedBySpecialBlock(block)) {
                toBeRemoved = false;
            }
            
            if (toBeRemoved) {
                i.remove();
            }
        }
    }
    
    private boolean isNotRemovedBySpecialBlock(Block block) {

        // String.matches must fit the whole name, so the name has to end in "Configuration>";
        // "<Certification Configuration>" matches because each ".*" may be empty.
        if (block.getName().matches(".*Certification.*Configuration>")) {
            return true;
        }

        // The literal quotes must appear exactly as written, as in a name such as "<CMM
        // Action=\"Change\" Configuration>".
        if (block.getName().matches(".*CMM Action=\"Change\".*Configuration>")) {
            return true;
        }

        return false;
    }
    
    public static String exportCsv(Map<String, String> filenameMap) {
        return exportCsv(filenameMap, CmmCfgImpl.class);
    }
    
    public static String exportCsv(String prefix, String ... hostnames) {
        Map<String, String> filenameMap = new LinkedHashMap<>();
        for (String hostname : hostnames) {
            // Prefix "cmm" and host "node1" give "cmm.node1.txt"; insertion order follows the
            // arguments, and duplicates collapse to one key.
            String filename = prefix + "." + hostname + ".txt";
            filenameMap.put(hostname, filename);
        }
        return exportCsv(filenameMap);
    }
}
