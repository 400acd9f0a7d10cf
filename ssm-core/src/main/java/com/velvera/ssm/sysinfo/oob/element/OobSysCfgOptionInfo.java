/*
 * Reports the system configuration option as a single one-column record, read from the "SCOP" tag
 * of out-of-band DMI data. Only an OobDmiSupportImpl support is accepted. With no support, another
 * implementation or no "SCOP" tag, no record is added. Parse failures are logged, and the empty
 * result is returned.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.sysinfo.element.syscfgopt.impl.AbstractSysCfgOptionInfo;
import com.velvera.ssm.sysinfo.oob.support.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.support.ITagFinder;
import com.velvera.ssm.sysinfo.oob.support.OobDmiSupportImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobSysCfgOptionInfo extends AbstractSysCfgOptionInfo {
   private static Logger logger = LoggerFactory.getLogger(OobSysCfgOptionInfo.class);
   /**
    * Stays null after the no-argument constructor, which makes containsNullObject return true.
    */
   private IOobSysinfoSupport mSysinfoSupport= null;

   public OobSysCfgOptionInfo() {

   }

   public OobSysCfgOptionInfo(IOobSysinfoSupport aSysinfoSupport) {
      mSysinfoSupport = aSysinfoSupport;
   }

   protected boolean containsNullObject() {
      if (null == mSysinfoSupport) {
         return true;
      }

      if (!(mSysinfoSupport instanceof OobDmiSupportImpl)) {
         return true;
      }

      return false;
   }

   @Override
   public String[][] getRecords() {
      List<String[]> result = new ArrayList<String[]>();
      String scop;

      if (containsNullObject()) {
         return returnResult(result);
      }

      try {
         ITagFinder tagFinder = mSysinfoSupport.parseSysinfoContent();

         // The assignment inside the condition both stores the tag and tests it. A missing tag
         // returns the empty result rather than a record built from fVal(null).
         if (null == (scop = tagFinder.find("SCOP"))) {
            return returnResult(result);
         }
         String[] values = new String[]{
                 fVal(scop)

         };
         combineResult(result, values);
      } catch (Exception e) {
         logger.error("Fails to get System Config Option.", e);
      }

      return returnResult(result);
   }
}
