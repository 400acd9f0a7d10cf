/*
 * Parses asset information export text into a Script via AssetInfoScriptFactory and exposes it
 * through the shared export-file reader, including CSV export over several hosts.
 */
package com.velvera.ssm.sysinfo.oob.export;

import com.velvera.ssm.sysinfo.oob.Script;
import com.velvera.ssm.sysinfo.oob.support.AssetInfoScriptFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AssetInfoImpl extends AbstractOobExportFile {

    private static Logger logger = LoggerFactory.getLogger(AssetInfoImpl.class);

    /**
     * Content is stored first because createScript reads it back through getContent; parsing
     * happens here, at construction.
     */
    public AssetInfoImpl(String aFileContent) {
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

        // Any factory exception is logged with the whole content and leaves the script null, so
        // the getters return empty lists.
        try {
            script = AssetInfoScriptFactory.getScript(fileContent);
        } catch (Exception e) {
            logger.error("Fails to process the dmi information file : " + fileContent , e);
        }

        return script;
    }


    public static String exportCsv(Map<String,String> aFilenameMap) {
        return exportCsv(aFilenameMap, AssetInfoImpl.class);
    }

    /**
     * Each host maps to prefix + "." + host + ".txt"; e.g. prefix "out/asset" and host "n1" read
     * "out/asset.n1.txt". Repeated hostnames collapse into one entry.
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
