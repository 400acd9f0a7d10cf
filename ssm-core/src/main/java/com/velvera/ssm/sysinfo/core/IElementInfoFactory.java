package com.velvera.ssm.sysinfo.core;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;

/**
 * T is inferred at the call site, so asking for the wrong type fails there with a
 * ClassCastException.
 */
public interface IElementInfoFactory
{   
   /**
    * Returns the creator of the sysinfo element.
    * 
    * @param aEnum enum of component class
    * @return the concrete class instance
    */
   <T extends IElementInfo> T getObject( SysInfoNameEnum aEnum );

}
