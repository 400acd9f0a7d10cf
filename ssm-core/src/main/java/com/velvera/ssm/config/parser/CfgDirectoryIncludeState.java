/*
 * Handles a "cfg_dir=" line. The path after the key is resolved with
 * StringUtil.getIncludedFilePath and created if absent. It is then recorded as a directive and
 * added to the config context, and each .cfg file listed under it is parsed through the inherited
 * file-include logic.
 */
package com.velvera.ssm.config.parser;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.config.server.IDirectiveConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfgDirectoryIncludeState extends CfgFileIncludeState {
	public static final String INCLUDE_DIR_KEY = "cfg_dir=";
    private static Logger logger = LoggerFactory.getLogger(CfgDirectoryIncludeState.class);


    public CfgDirectoryIncludeState(ConfigParser aParser) {
        super(aParser);
    }

    @Override
    public void handle(String aLine) {
        if (aLine.indexOf(INCLUDE_DIR_KEY) != 0) {
            return;
        }
    	
        String line = aLine.substring(INCLUDE_DIR_KEY.length()); 
        
        line = StringUtil.getIncludedFilePath(line, getParser().getFilePath());

        File dir = new File(line);
        // A missing directory is created first; if the path still isn't a directory afterwards,
        // for instance because it names a regular file, a critical error is recorded and nothing
        // is included.
        if(!dir.exists()){
        	FileUtil.createFolder(dir.toString());
        }

        if (!dir.isDirectory()) {
            ConfigParseError error = new ConfigParseError(getParser().getLineNum(),
                    "The value of cfg_dir= is not a directory: '" + line + "' ");
            error.setFilePath(dir.getPath());
            error.setLevel(ConfigParseError.ErrorLevel.CRITICAL);
            getParser().getErrorCollector().addError(error);
            return;
        }
        
        // add the referance of directory.
        IDirectiveConfig directiveCfg = ParserUtil.addDirectiveConfig(INCLUDE_DIR_KEY, StringUtil.getSecond(aLine, "="),getParser());
        getParser().addFilePathRefMap(directiveCfg);
        getParser().addLineNumRefMap(directiveCfg, getParser().getDefineLineNumber());
        
        try {
			getParser().getConfigContext().addFolder(dir.getCanonicalPath());
		} catch (IOException ex) {
			logger.warn("Include directory fail:" , ex);
		}

        List<File> fileList = FileUtil.listFilesRecusivelyByExt(dir, "cfg");
        for(File includeFile: fileList) {
            // Resetting the define line number to -1 makes the inherited handle skip its directive
            // bookkeeping, so only the directory line is recorded as a directive and the listed
            // files are not.
            getParser().setDefineLineNumber(-1);
            super.handle(CfgFileIncludeState.INCLUDE_FILE_KEY + includeFile.getAbsolutePath());
        }
    }
}
