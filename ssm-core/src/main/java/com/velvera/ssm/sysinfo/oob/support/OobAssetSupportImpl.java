/*
 * Parses ASSET text into a PropertyTagFinder: AssetInfoScriptFactory trims the text to start at
 * "System", quotes manufacturing dates and parses it into a Script, and the finder then collects
 * that Script's properties. Null content is rejected before any parsing; any other exception is
 * logged together with the raw content and rethrown wrapped in SysInfoException.
 */
package com.velvera.ssm.sysinfo.oob.support;

import com.velvera.ssm.sysinfo.core.SysInfoException;
import com.velvera.ssm.sysinfo.oob.Script;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobAssetSupportImpl implements IOobSysinfoSupport {
    private String mAssetSupport = null;
    private static Logger logger = LoggerFactory.getLogger(OobAssetSupportImpl.class);

    public OobAssetSupportImpl(String aSysinfoContent) {
        this.mAssetSupport = aSysinfoContent;
    }
    
    @Override
    public ITagFinder parseSysinfoContent() throws SysInfoException {
        if (null == this.mAssetSupport) {
            throw new SysInfoException("Require an ASSET content to be parsed.");
        }
        
        try {
            Script script = AssetInfoScriptFactory.getScript(this.mAssetSupport);

            PropertyTagFinder tagFinder = new PropertyTagFinder();
            // visit fills the finder's map from the Script, so it must run before the finder is
            // returned.
            tagFinder.visit(script);
            return tagFinder;
            
        } catch (Exception e) {
            logger.error("Fails to parse ASSET content from OOB: " + this.mAssetSupport, e);
            throw new SysInfoException(e);           
            
        }
    }
}
