/*
 * Parses RAID configuration text into a Script using the generated Raidcfg ANTLR lexer and parser,
 * then drops blocks that hold no non-blank value. The constructor stores the content before
 * building mScript, because createScript reads it back through getContent. The static exportCsv
 * overloads turn a prefix and host names into a host-to-filename map and pass it, with this class,
 * to the inherited two-argument exportCsv.
 */
package com.velvera.ssm.sysinfo.oob.export;

import com.velvera.ssm.sysinfo.oob.Block;
import com.velvera.ssm.sysinfo.oob.Property;
import com.velvera.ssm.sysinfo.oob.Script;
import com.velvera.ssm.sysinfo.oob.generated.RaidcfgLexer;
import com.velvera.ssm.sysinfo.oob.generated.RaidcfgParser;

import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Map;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RaidCfgImpl extends AbstractOobExportFile {

    private static Logger logger = LoggerFactory.getLogger(RaidCfgImpl.class);

    public RaidCfgImpl(String aFileContent) {
        setContent(aFileContent);
        mScript = createScript();
    }

    @Override
    protected Script createScript() {
        Script script = null;
        String fileContent = getContent();
        // Null content returns a null Script without parsing.
        if (null == fileContent) {
            return script;
        }       
        
        try {
            RaidcfgLexer lexer = new RaidcfgLexer(new ANTLRStringStream(fileContent));
            CommonTokenStream tokens = new CommonTokenStream(lexer);
            RaidcfgParser parser = new RaidcfgParser(tokens);
            RaidcfgParser.script_return result = null;
            result = parser.script();
            script = result.script;
            
            // Pruning happens only after a successful parse; on a RecognitionException the content
            // is logged and null is returned.
            refineScript(script);

        } catch (RecognitionException e) {
            logger.error("Fails to process the raid configuration file : {}", fileContent);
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
            
            // A block with an empty property list keeps toBeRemoved true and is removed; one value
            // that is non-blank after trim keeps the block.
            for (Property p : block.getProperties()) {
                       
                if (!p.getValue().trim().equals("")) {
                    toBeRemoved = false;
                    break;                    
                }
            }
            
            if (toBeRemoved) {
                // Iterator removal changes the list from getBlocks in place and keeps the loop
                // valid.
                i.remove();
            }
        }
    }
    
    public static String exportCsv(Map<String, String> filenameMap) {
        return exportCsv(filenameMap, RaidCfgImpl.class);
    }

    public static String exportCsv(String prefix, String ... hostnames) {
        Map<String, String> filenameMap = new LinkedHashMap<>();
        for (String hostname : hostnames) {
            // Prefix "raid" and host "node1" give "raid.node1.txt"; host order is preserved, and a
            // repeated host yields one entry.
            String filename = prefix + "." + hostname + ".txt";
            filenameMap.put(hostname, filename);
        }
        return exportCsv(filenameMap);
    }
}
