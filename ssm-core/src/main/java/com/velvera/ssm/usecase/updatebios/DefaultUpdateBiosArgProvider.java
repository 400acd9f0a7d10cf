/*
 * Turns a map of which BIOS update arguments are supported into an EnumMap of default values,
 * holding only the entries flagged true.
 */
package com.velvera.ssm.usecase.updatebios;

import com.velvera.ssm.bmc.updatefw.DefaultUpdateBiosArgs;

import java.util.EnumMap;
import java.util.Map;

public final class DefaultUpdateBiosArgProvider {

	private DefaultUpdateBiosArgProvider() {
		throw new IllegalStateException("Utility class");
	}

	public static Map<DefaultUpdateBiosArgs, Boolean> getSupportedDefaultArgsMap(Map<DefaultUpdateBiosArgs, Boolean> supportedArgsMap){
		// Keep only supported args, each mapped to its default value
		Map<DefaultUpdateBiosArgs, Boolean> map = new EnumMap<>(DefaultUpdateBiosArgs.class);
		supportedArgsMap.forEach((argKey, isSupported) -> {
			// Boolean.TRUE.equals treats a null flag as unsupported instead of failing on
			// unboxing.
			if(Boolean.TRUE.equals(isSupported)) {
				map.put(argKey, argKey.getDefaultValue());
			}
		});
		return map;
	}
}
