package com.velvera.ssm.model.server;

import com.velvera.ssm.model.IRootObject;

import java.util.Map;

public interface IUserDefinedMacroObject extends IRootObject{
    /**
     * This holds the fully qualified interface name,
     * "com.velvera.ssm.model.server.IUserDefinedMacroObject". Moving or renaming the interface
     * changes the key.
     */
    String KEY = IUserDefinedMacroObject.class.getName();
    
    Map<String,String> getMacros();
}
