/*
 * Exposes user-defined macros as a string-to-string map; KEY is this interface's fully qualified
 * class name.
 */
package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;

import java.util.Map;

public interface IUserDefinedMacroConfig extends IRootConfig {
    public static final String KEY = IUserDefinedMacroConfig.class.getName();
    
    Map<String, String> getMacros();     
}
