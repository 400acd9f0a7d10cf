/*
 * Builds a Script from SystemUtilization text in an order that matters: preProcess cuts and
 * rewrites the raw text, the generated ANTLR lexer and parser build the Script, refineScript drops
 * empty blocks, and postProcess edits the surviving blocks in place, so brackets removed before
 * parsing reappear only in HDD controller names.
 */
package com.velvera.ssm.sysinfo.oob.support;

import com.velvera.ssm.sysinfo.oob.Block;
import com.velvera.ssm.sysinfo.oob.Property;
import com.velvera.ssm.sysinfo.oob.Script;
import com.velvera.ssm.sysinfo.oob.generated.SysutilLexer;
import com.velvera.ssm.sysinfo.oob.generated.SysutilParser;

import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;

public class SysUtilScriptFactory {
    
    public static Script getScript(String aSysUtilContent) throws Exception {
        aSysUtilContent = preProcess(aSysUtilContent);
        SysutilLexer lexer = new SysutilLexer(new ANTLRStringStream(aSysUtilContent));
        CommonTokenStream tokens = new CommonTokenStream(lexer);
        SysutilParser parser = new SysutilParser(tokens);
        SysutilParser.script_return result = parser.script();
        refineScript(result.script);
        postProcess(result.script);
        return result.script;
    }
    
    // removes blocks whose properties all have blank values
    private static void refineScript(Script aOrignalScript) {
        ListIterator<Block> i = aOrignalScript.getBlocks().listIterator();
        Block block = null;
        while(i.hasNext()) {
            boolean toBeRemoved = true;
            block = i.next();
            for (Property p : block.getProperties()) {
                if (!p.getValue().trim().equals("")) {
                    toBeRemoved = false;
                    break;
                }
            }
            // A block without properties never clears the flag, so it is removed as well.
            if (toBeRemoved) {
                i.remove();
            }
        }       
    }
    
    // replaces the brackets in controller names with parentheses before parsing
    private static String preProcess(String aSysUtilContent) {
        final String indexStr = "Time";
        String content = aSysUtilContent;
        // Without a "Time" marker the whole text is kept; otherwise text before its first
        // occurrence is dropped.
        content = aSysUtilContent.substring(aSysUtilContent.indexOf(indexStr) != -1 ?
                                            aSysUtilContent.indexOf(indexStr) : 0);
        
        // Since . stops at line ends, a match spans a bracketed Controller name line and the next
        // line up to Model:, e.g. "Controller name: RAID [1]\nModel:" becomes "Controller name:
        // RAID (1)\nModel:".
        final Pattern p = Pattern.compile("Controller name:.*\\[.*].*(\\r\\n|\\n).*Model:");
        final Matcher m = p.matcher(content);
        while (m.find()) {
            final String oriMatchStr = m.group();
            String convertStr = oriMatchStr.replaceAll("\\[", "(");
            convertStr = convertStr.replaceAll("\\]", ")");
            // The matcher keeps scanning the unmodified text, while replace rewrites every literal
            // copy of the match in the updated one.
            content = content.replace(oriMatchStr, convertStr);
        }
        return content;
    }
    
    // restores the brackets in controller names of HDD blocks
    private static void postProcess(Script script) {
        script.getBlocks().stream().forEach(b -> {
            if (b.getName().contains("HDD")) {
                b.getProperties().forEach(p -> {
                    if (p.getKey().contains("Controller name")) {
                        // All parentheses in the value become brackets, including ones already
                        // present in the raw text.
                        String value = p.getValue().replaceAll("\\(", "[");
                        value = value.replaceAll("\\)", "]");
                        p.set("Controller name", value);
                    }
                });
            }
        });
    }
}
