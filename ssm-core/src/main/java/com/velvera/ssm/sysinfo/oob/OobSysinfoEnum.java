/*
 * Serves as a factory. Each of the three constants overrides getObject to build a new support
 * implementation on every call, so the base method's null is never returned by any constant.
 */
package com.velvera.ssm.sysinfo.oob;

import com.velvera.ssm.sysinfo.oob.impl.OobAssetSupportImpl;
import com.velvera.ssm.sysinfo.oob.impl.OobDmiSupportImpl;
import com.velvera.ssm.sysinfo.oob.impl.OobSysUtilSupportImpl;

public enum OobSysinfoEnum
{
   DMI
   {
      public IOobSysinfoSupport getObject()
      {
         return new OobDmiSupportImpl();
      }

   },
   ASSET
   {
      public IOobSysinfoSupport getObject()
      {
         return new OobAssetSupportImpl();
      }
   },
   SYSUTIL
   {
      public IOobSysinfoSupport getObject()
      {
         return new OobSysUtilSupportImpl();
      }
   };
   
   public IOobSysinfoSupport getObject()
   {
      return null;
   }
}
