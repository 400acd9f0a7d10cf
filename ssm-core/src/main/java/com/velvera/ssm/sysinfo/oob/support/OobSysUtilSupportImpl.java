/*
 * Parses SystemUtilization text into a PropertyTagFinder: SysUtilScriptFactory trims, rewrites and
 * parses the text and drops blank blocks, and the finder collects the remaining Script's
 * properties. Null content is rejected before parsing; any other exception is logged with the raw
 * content and rethrown inside SysInfoException.
 */
package com.velvera.ssm.sysinfo.oob.support;

import com.velvera.ssm.sysinfo.core.SysInfoException;
import com.velvera.ssm.sysinfo.oob.Script;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobSysUtilSupportImpl implements IOobSysinfoSupport {
    private String mSysUtilSupport = null;
    private static Logger logger = LoggerFactory.getLogger(OobSysUtilSupportImpl.class);
    
    public OobSysUtilSupportImpl(String aSysinfoContent) {
        this.mSysUtilSupport = aSysinfoContent;
    }

    @Override
    public ITagFinder parseSysinfoContent() throws SysInfoException {
        if (null == this.mSysUtilSupport) {
            throw new SysInfoException("Require a SystemUtilization content to be parsed.");
        }
        
        try {
            // getScript is declared to throw Exception, so lexer, parser and regex failures all
            // reach the catch below.
            Script script = SysUtilScriptFactory.getScript(this.mSysUtilSupport);
            PropertyTagFinder tagFinder = new PropertyTagFinder();
            tagFinder.visit(script);
            return tagFinder;
            
        } catch (Exception e) {
            logger.error("Fails to parse SystemUtilization content from OOB: " + this.mSysUtilSupport, e);
            throw new SysInfoException(e);
        
        }
    }
}
