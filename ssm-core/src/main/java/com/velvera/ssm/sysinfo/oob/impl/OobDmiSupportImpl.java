/*
 * Stores raw DMI text and parses it into an ANTLR tree, which DmiTagFinder walks to build its
 * tag-to-value map. parseSysinfoContent is the only operation with a body; the container methods
 * are empty or return null.
 */
package com.velvera.ssm.sysinfo.oob.impl;

import com.velvera.ssm.sysinfo.core.SysInfoException;
import com.velvera.ssm.sysinfo.oob.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.OobSysinfoEnum;
import com.velvera.ssm.sysinfo.oob.generated.DmiLexer;
import com.velvera.ssm.sysinfo.oob.generated.DmiParser;

import java.util.Map;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The support class to do the parsing and make all pairs to the subsystemFinder map.
 * 
 */
public class OobDmiSupportImpl implements IOobSysinfoSupport {
	private String mDmiSupport = null;

	private static Logger logger = LoggerFactory.getLogger(OobDmiSupportImpl.class);

	/**
	 * Default constructor
	 */
	public OobDmiSupportImpl() {
	}

	/**
	 * Sets the raw DMI content.
	 */
	@Override
	public void setSysinfoContent(String jDmiString) {
		this.mDmiSupport = jDmiString;
	}

	/**
	 * 
	 * @return The raw DMI content.
	 */
	@Override
	public String getSysinfoContent() {
		return this.mDmiSupport;
	}

	@Override
	public ITagFinder parseSysinfoContent() throws SysInfoException {
		if (null == getSysinfoContent()) {
			// Throwing on null content lets OobCompoundSysinfoImpl.addSysinfoSupport remove the
			// support instead of storing a finder.
			throw new SysInfoException("Require a DMI content to be parsed.");
		}
		try {
			CharStream input = new ANTLRStringStream(getSysinfoContent());
			DmiLexer lexer = new DmiLexer(input);
			CommonTokenStream tokens = new CommonTokenStream(lexer);
			DmiParser parser = new DmiParser(tokens);
			DmiParser.script_return rs = parser.script();
			// The tree is used rather than rs.script. DmiTagFinder.visit(BaseTree) skips children
			// of type 7. Under type 11 nodes, it maps the text of each type 16 node's first child
			// to the last child's text, with surrounding double quotes removed.
			CommonTree payloadAST = rs.getTree();

			ITagFinder finder = new DmiTagFinder();
			finder.visit(payloadAST);
			return finder;
		} catch (Exception e) {
			// Every failure, including a RecognitionException from the parser, is logged with the
			// content and rethrown as SysInfoException.
			logger.error("Fails to parse DMI content from OOB: " + getSysinfoContent(), e);
			throw new SysInfoException(e);
		}
	}

	@Override
	public void addSysinfoSupport(OobSysinfoEnum subsystemEnum, IOobSysinfoSupport support) {
	}

	@Override
	public void removeSysinfoSupport(OobSysinfoEnum subsystemEnum) {
	}

	@Override
	public Map<OobSysinfoEnum, IOobSysinfoSupport> getSysinfoSupports() {
		return null;
	}

	@Override
	public Map<OobSysinfoEnum, ITagFinder> parseAllSysinfoContent() throws SysInfoException {
		return null;
	}
}
