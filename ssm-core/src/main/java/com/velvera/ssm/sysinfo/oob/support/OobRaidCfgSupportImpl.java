/*
 * Parses RaidCfg text into a RaidCfgTagFinder, whose lookups can also match keys by pattern. The
 * content is encoded as UTF-8 bytes and read back through ANTLRInputStream before the generated
 * lexer and parser run, and the parsed Script's properties then fill the finder. Null content is
 * rejected before parsing; any other failure is logged with the full content and rethrown wrapped
 * in SysInfoException.
 */
package com.velvera.ssm.sysinfo.oob.support;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.sysinfo.core.SysInfoException;
import com.velvera.ssm.sysinfo.oob.generated.RaidcfgLexer;
import com.velvera.ssm.sysinfo.oob.generated.RaidcfgParser;

import java.io.ByteArrayInputStream;

import org.antlr.runtime.ANTLRInputStream;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonTokenStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobRaidCfgSupportImpl implements IOobSysinfoSupport {
    private String mRaidCfgContent = null;    
    private static Logger logger = LoggerFactory.getLogger(OobRaidCfgSupportImpl.class);

    public OobRaidCfgSupportImpl(String aSysinfoContent) {
        this.mRaidCfgContent = aSysinfoContent;
    }
       
    @Override
    public ITagFinder parseSysinfoContent() throws SysInfoException {
        if (null == this.mRaidCfgContent) {
            throw new SysInfoException("Require a RaidCfg content to be parsed.");
        }
        
        ByteArrayInputStream bais = null; 
        RaidcfgParser.script_return result = null;
        try {
            // Encoding by charset name can throw UnsupportedEncodingException, which the catch
            // below wraps like any parse error.
            bais = new ByteArrayInputStream(this.mRaidCfgContent.getBytes("UTF-8"));
            
            CharStream input = new ANTLRInputStream(bais);
            RaidcfgLexer lexer = new RaidcfgLexer(input);
            CommonTokenStream tokens = new CommonTokenStream(lexer);
            RaidcfgParser parser = new RaidcfgParser(tokens);
            result = parser.script();
            
            RaidCfgTagFinder tagFinder = new RaidCfgTagFinder();
            tagFinder.visit(result.script);
            return tagFinder;
            
        } catch (Exception e) {
            logger.error("Fails to parse RaidCfg content from OOB: " + this.mRaidCfgContent, e);
            throw new SysInfoException(e);  
            
        } finally {
            // Closes the byte stream whether parsing succeeded or threw.
            Cleaner.close(bais);
            
        }
    }
}
