/*
 * Handles a resource_file= line. It resolves the named path against the current file, records the
 * directive with its references, and parses the target with ResourceDefineState as the start
 * state. It then registers the file's canonical path with the context.
 */
package com.velvera.ssm.config.parser;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.config.server.IDirectiveConfig;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceIncludeState extends AbstractLineState {

    private static Logger logger = LoggerFactory.getLogger(ResourceIncludeState.class);
    public static final String RESOURCE_FILE_KEY = "resource_file=";

    public ResourceIncludeState(ConfigParser aParser) {
        super(aParser);
    }

    @Override
    public void handle(String aLine) {
        // A line that does not start with the key is ignored.
        if (aLine.indexOf(RESOURCE_FILE_KEY) != 0) {
            return;
        }
        String line = aLine.substring(RESOURCE_FILE_KEY.length());
        line = StringUtil.getIncludedFilePath(line, getParser().getFilePath());
        File f = new File(line);
        // A missing file becomes a CRITICAL error carrying the resolved path; nothing is recorded
        // or parsed.
        if(!f.exists()) {
            ConfigParseError error = new ConfigParseError(getParser().getLineNum(), "Can not open configuration definition");
            error.setFilePath(f.getPath());
            error.setLevel(ConfigParseError.ErrorLevel.CRITICAL);
            getParser().getErrorCollector().addError(error);
            return;
        }
        // Record the resource file directive itself as a configuration entry.
        IDirectiveConfig directiveCfg = ParserUtil.addDirectiveConfig(RESOURCE_FILE_KEY, StringUtil.getSecond(aLine, "="), getParser());
        getParser().addFilePathRefMap(directiveCfg);
        getParser().addLineNumRefMap(directiveCfg, getParser().getDefineLineNumber());
        ParserUtil.parseConfigFile(f, getParser(), ResourceDefineState.class);

        // Failing to canonicalize the path only logs a warning, because the file has already been
        // parsed by then.
        try {
            getParser().getConfigContext().addFile(f.getCanonicalPath());
        }
        catch (IOException ex) {
            logger.warn("Include resource file fail:", ex);
        }
    }

    @Override
    public ILineState getNextState(String aLine) {
        // After an include, a macro line starts the define state; any other line is routed exactly
        // as INIT_STATE would route it.
        if (StringUtil.isUserDefinedMacroDefinition(aLine)) {
            return getParser().RESOURCE_DEFINE_STATE.init(getParser());
        }
        else {
            return getParser().INIT_STATE.getNextState(aLine);
        }
    }

}
