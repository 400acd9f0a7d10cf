/*
 * Reads one configuration file line by line into a new ConfigParser, then merges that parser's
 * file-path and line-number reference maps back into the caller. The new parser shares the
 * caller's context, error collector and definition provider. The two add methods build
 * single-entry directive or resource records, stamp them with the parser's current line number and
 * file path, and register them in the shared context. The include state calls parseConfigFile with
 * a start state, so each included file gets its own parser but fills the same context.
 */
package com.velvera.ssm.config.parser;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.io.UnicodeInputStream;
import com.velvera.ssm.config.server.IDirectiveConfig;
import com.velvera.ssm.config.server.IResourceConfig;
import com.velvera.ssm.config.server.internal.DirectiveConfigImp;
import com.velvera.ssm.config.server.internal.ResourceConfigImp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ParserUtil {
    public static void parseConfigFile(File afile, ConfigParser aParser,
            Class<? extends ILineState> aInitState) {
        // UTF-8 is passed to UnicodeInputStream as the default; the encoding it reports then
        // replaces it, and a null report also falls back to UTF-8.
        String enc = "UTF-8";
        FileInputStream fis = null;
        InputStreamReader ins = null;
        BufferedReader br = null;
        UnicodeInputStream uin = null;
        try {
            fis = new FileInputStream(afile);
            uin = new UnicodeInputStream(fis, enc);
            enc = uin.getEncoding();
            if (null == enc) {
                ins = new InputStreamReader(uin, StandardCharsets.UTF_8);
            } else {
                ins = new InputStreamReader(uin, enc);
            }

            br = new BufferedReader(ins);
            // A separate parser per file keeps this file's line counter and path apart from the
            // caller's. aInitState picks the state it starts in.
            ConfigParser parser = new ConfigParser(aParser.getConfigContext(), aParser.getErrorCollector(),
                    aParser.getConfigDefinitionProvider(), aInitState);

            parser.setFilePath(afile.getAbsolutePath());

            String line;
            while (null != (line = br.readLine())) {
                parser.parse(line);
            }
            // The maps are merged only after the whole file has been read; an IOException skips
            // the merge and is rethrown as an unchecked RuntimeException.
            aParser.addFilePathRefMap(parser.getFilePathRefMap());
            aParser.addLineNumRefMap(parser.getLineNumRefMap());
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
        finally {
            // The reader chain is closed from the outermost wrapper inward, each through Cleaner,
            // whether or not reading succeeded.
            Cleaner.close(br);
            Cleaner.close(ins);
            Cleaner.close(uin);
            Cleaner.close(fis);
        }
    }

    /**
     * The key and value also become the record's only source property and data-map entry. Callers
     * such as ResourceIncludeState add the returned record to the parser's reference maps
     * themselves.
     */
    public static IDirectiveConfig addDirectiveConfig(String aKey, String aValue, ConfigParser aParser) {
        IDirectiveConfig directiveCfg = new DirectiveConfigImp();
        directiveCfg.setDirectiveKey(aKey);
        directiveCfg.setDirectiveValue(aValue);
        directiveCfg.getPropertiesInSource().add(aKey);
        directiveCfg.getDataMap().put(aKey, aValue); //Only one pair in the DataMap
        directiveCfg.setLineNumber(aParser.getLineNum());
        directiveCfg.setAbsolutePath(aParser.getFilePath());
        aParser.getConfigContext().addConfig(directiveCfg);
        return directiveCfg;
    }

    /**
     * Same shape as addDirectiveConfig, but it builds a resource record; ResourceDefineState uses
     * it for each macro line.
     */
    public static IResourceConfig addResourceConfig(String aKey, String aValue, ConfigParser aParser) {
        IResourceConfig resourceCfg = new ResourceConfigImp();
        resourceCfg.setResourceKey(aKey);
        resourceCfg.setResourceValue(aValue);
        resourceCfg.getPropertiesInSource().add(aKey);
        resourceCfg.getDataMap().put(aKey, aValue); //Only one pair in the DataMap
        resourceCfg.setLineNumber(aParser.getLineNum());
        resourceCfg.setAbsolutePath(aParser.getFilePath());
        aParser.getConfigContext().addConfig(resourceCfg);
        return resourceCfg;
    }
}
