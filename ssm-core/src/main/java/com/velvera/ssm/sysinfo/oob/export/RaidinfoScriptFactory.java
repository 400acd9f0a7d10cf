package com.velvera.ssm.sysinfo.oob.export;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.sysinfo.oob.Script;
import com.velvera.ssm.sysinfo.oob.generated.RaidinfoLexer;
import com.velvera.ssm.sysinfo.oob.generated.RaidinfoParser;

import java.io.ByteArrayInputStream;

import org.antlr.runtime.ANTLRInputStream;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonTokenStream;

/**
 * Raid Info Sensor Script Factory.
 * 
 */
class RaidinfoScriptFactory {

    // Parses the raid information content and returns the Script instance.
    public static Script getScript(String aRaidinfoContent) throws Exception {

        // pre-process raid information content (skip to the valid
        // start-line)
        aRaidinfoContent = preProcess(aRaidinfoContent);

        ByteArrayInputStream bais = null;
        RaidinfoParser.script_return result = null;
        try {
            bais = new ByteArrayInputStream(aRaidinfoContent.getBytes("UTF-8"));
            CharStream input = new ANTLRInputStream(bais, "UTF-8");
            RaidinfoLexer lexer = new RaidinfoLexer(input);
            CommonTokenStream tokens = new CommonTokenStream(lexer);
            RaidinfoParser parser = new RaidinfoParser(tokens);

            result = parser.script();
        } finally {
            Cleaner.close(bais);
        }
        return result.script;
    }

    private static String preProcess(String aRaidinfoContent) {
        String indexStr = "Managed System";
        String content = aRaidinfoContent;
        // Find the first index of indexStr
        // None (-1), No such property in File. Keep whole File.
        // 0, Property in the first line.
        // Others (>0), Property other than first line. Begin from the init
        // pos.
        int idx = (content.indexOf(indexStr) != -1) ? content.indexOf(indexStr) : 0;

        // delete the NULL characters
        return content.substring(idx).replaceAll("\u0000", "");
    }
}
