/*
 * Parses DMI text with the generated ANTLR lexer and parser, then hands the syntax tree to a
 * DmiTagFinder, whose visit records each key node's text against the last child of its statement
 * with surrounding quotes removed. Null content is rejected up front; any other failure is logged
 * with the raw content and wrapped in SysInfoException.
 */
package com.velvera.ssm.sysinfo.oob.support;

import com.velvera.ssm.sysinfo.core.SysInfoException;
import com.velvera.ssm.sysinfo.oob.generated.DmiLexer;
import com.velvera.ssm.sysinfo.oob.generated.DmiParser;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobDmiSupportImpl implements IOobSysinfoSupport {
    private String mDmiSupport = null;
    private static Logger logger = LoggerFactory.getLogger(OobDmiSupportImpl.class);

    public OobDmiSupportImpl(String aSysinfoContent) {
        this.mDmiSupport = aSysinfoContent;
    }
    
    @Override
    public ITagFinder parseSysinfoContent() throws SysInfoException {
        if (null == this.mDmiSupport) {
            throw new SysInfoException("Require a DMI content to be parsed.");
        }
        
        try {
            // The string is read as characters directly, with no UTF-8 byte round trip as in the
            // ASSET and RaidCfg paths.
            ANTLRStringStream aStream = new ANTLRStringStream(this.mDmiSupport);
            DmiLexer lexer = new DmiLexer(aStream);
            CommonTokenStream tokens = new CommonTokenStream(lexer);
            DmiParser parser = new DmiParser(tokens);
            DmiParser.script_return result = parser.script();      
                    
            CommonTree ast = result.getTree();
            DmiTagFinder tagFinder = new DmiTagFinder();
            // Without this walk the finder's map stays empty and find answers null for every key.
            tagFinder.visit(ast);
            
            return tagFinder;
            
        } catch (Exception e) {
            logger.error("Fails to parse DMI content from OOB: " + this.mDmiSupport, e);
            throw new SysInfoException(e);
        
        }        
    }
}
