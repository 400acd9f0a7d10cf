/*
 * Builds a Script from RAID controller info text by delegating to RaidinfoScriptFactory, which
 * cuts everything before "Managed System" and strips NUL characters before parsing. The
 * constructor stores the content before building mScript. The static exportCsv overloads map host
 * names to prefix.host.txt filenames and pass them, with this class, to the inherited exportCsv.
 */
package com.velvera.ssm.sysinfo.oob.export;

import com.velvera.ssm.sysinfo.oob.Script;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RaidinfoImpl extends AbstractOobExportFile {

    private static Logger logger = LoggerFactory.getLogger(RaidinfoImpl.class);

    public RaidinfoImpl(String aFileContent) {
        setContent(aFileContent);
        mScript = createScript();
    }

    @Override
    protected Script createScript() {
        Script script = null;
        String fileContent = getContent();
        if (null == fileContent) {
            return script;
        }
        
        try {
            // The factory declares throws Exception, so any failure, parser errors included, is
            // caught here, logged with the content, and leaves the result null.
            script = RaidinfoScriptFactory.getScript(fileContent);
        } catch (Exception e) {
            logger.error("Fails to process the raid controller info file : {}", fileContent);
        }
        return script;
    }

    public static String exportCsv(Map<String, String> filenameMap) {
        return exportCsv(filenameMap, RaidinfoImpl.class);
    }

    public static String exportCsv(String prefix, String... hostnames) {
        Map<String, String> filenameMap = new LinkedHashMap<>();
        for (String hostname : hostnames) {
            // Prefix "raidinfo" and host "node1" give "raidinfo.node1.txt", kept in argument
            // order.
            String filename = prefix + "." + hostname + ".txt";
            filenameMap.put(hostname, filename);
        }
        return exportCsv(filenameMap);
    }
}
