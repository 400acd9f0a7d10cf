/*
 * Abstract entry point for flashing expanders from a zip. The create method maps a platform string
 * to a concrete tool; only SMC946S is handled, and any other parsed platform throws
 * UnsupportedOperationException.
 */
package com.velvera.ssm.dao.storage.jbod.firmware;

import com.velvera.ssm.dao.storage.jbod.FlashResult;
import com.velvera.ssm.dao.storage.jbod.builder.JBODPlatform;
import com.velvera.ssm.dao.storage.jbod.model.Expander;
import com.velvera.ssm.dao.storage.jbod.model.ExpanderModule.Position;

import java.nio.file.Path;
import java.util.Map;

public abstract class FlashTool {
	
	public abstract FlashResultFuture createFlashTask(Map<Expander, Position> targets, Path zip);
	public abstract FlashResult flashFwAndMfg(Map<Expander, Position> targets, Path zip);
	
	public static FlashTool create(String plat) {
		switch (JBODPlatform.parse(plat)) {
		case SMC946S:
			return new FlashTool946S();
		default:
			throw new UnsupportedOperationException();
		}
	}
	
	public static FlashTool create946S() {
		return create("SMC946S");
	}
}
