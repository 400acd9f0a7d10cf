/*
 * Builds a system-utilization Script by delegating the parse to SysUtilScriptFactory and adds no
 * pruning of its own. The constructor stores the content before building mScript, because
 * createScript reads it back through getContent. The static exportCsv overloads map host names to
 * prefix.host.txt filenames and pass them, with this class, to the inherited exportCsv.
 */
package com.velvera.ssm.sysinfo.oob.export;

import com.velvera.ssm.sysinfo.oob.Script;
import com.velvera.ssm.sysinfo.oob.support.SysUtilScriptFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SysUtilImpl extends AbstractOobExportFile {

    private static Logger logger = LoggerFactory.getLogger(SysUtilImpl.class);

    public SysUtilImpl(String aFileContent) {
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
            // Any exception from the factory is caught, and null is returned.
            script = SysUtilScriptFactory.getScript(fileContent);
        } catch (Exception e) {
            // SLF4J treats the trailing exception as a throwable, so the stack trace is logged
            // along with the content.
            logger.error("Fails to process the system utilization file : {}", fileContent, e);
        }
        return script;
    }

    public static String exportCsv(Map<String, String> filenameMap) {
        return exportCsv(filenameMap, SysUtilImpl.class);
    }

    public static String exportCsv(String prefix, String... hostnames) {
        Map<String, String> filenameMap = new LinkedHashMap<>();
        for (String hostname : hostnames) {
            // Prefix "sysutil" and host "node1" give "sysutil.node1.txt"; a repeated host keeps a
            // single entry.
            String filename = prefix + "." + hostname + ".txt";
            filenameMap.put(hostname, filename);
        }
        return exportCsv(filenameMap);
    }
}
