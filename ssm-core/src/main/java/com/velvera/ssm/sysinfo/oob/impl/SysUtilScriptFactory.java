/*
 * Parses system utilization text into a Script with the generated ANTLR lexer and parser. The
 * script rule yields the Script, and refineScript prunes it before it is returned. Any parse
 * failure propagates to the caller.
 */
package com.velvera.ssm.sysinfo.oob.impl;

import com.velvera.ssm.sysinfo.oob.Block;
import com.velvera.ssm.sysinfo.oob.Property;
import com.velvera.ssm.sysinfo.oob.Script;
import com.velvera.ssm.sysinfo.oob.generated.SysutilLexer;
import com.velvera.ssm.sysinfo.oob.generated.SysutilParser;

import java.util.ListIterator;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;

public class SysUtilScriptFactory {
	
	public static Script getScript(String content) throws Exception {
		SysutilLexer lexer = new SysutilLexer(new ANTLRStringStream(content));
		CommonTokenStream tokens = new CommonTokenStream(lexer);
		SysutilParser parser = new SysutilParser(tokens);
		SysutilParser.script_return r = parser.script();
		refineScript(r.script);
		return r.script;
	}
	
	/**
	 * Removes blocks whose properties all have blank values.
	 */
	private static void refineScript(Script script) {
		ListIterator<Block> it = script.getBlocks().listIterator();
		Block block = null;

		// A block is dropped unless at least one value is non-blank. Values " " and "" drop it; "
		// " and "42" keep it. A block with no properties is also dropped.
		while (it.hasNext()) {
			boolean needDelete = true;
			block = it.next();
	
			for (Property prop : block.getProperties()) {
				if (!prop.getValue().trim().equals("")) {	
					needDelete = false;
					break;
				}
			}
			
			if (needDelete) {
				// Removing through the iterator avoids a ConcurrentModificationException during
				// the walk.
				it.remove();
			}
		}
	}
}
