/*
 * Builds one chassis record from out-of-band DMI data. getRecords parses the support's content and
 * fills the columns from the CH* tags. The chassis type tag is turned into a readable name through
 * SMBiosResource. Only an OobDmiSupportImpl support is accepted; otherwise, or when parsing
 * throws, the result stays empty.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.sysinfo.element.systemenclosure.impl.AbstractSystemEnclosureInfo;
import com.velvera.ssm.sysinfo.oob.support.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.support.ITagFinder;
import com.velvera.ssm.sysinfo.oob.support.OobDmiSupportImpl;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobSystemEnclosureInfo extends AbstractSystemEnclosureInfo {
   private static Logger logger = LoggerFactory.getLogger(OobSystemEnclosureInfo.class);

   /**
    * Stays null after the no-argument constructor, so getRecords then adds no record.
    */
   private IOobSysinfoSupport mSysinfoSupport = null;

   public OobSystemEnclosureInfo() {

   }

   public OobSystemEnclosureInfo(IOobSysinfoSupport aSysinfoSupport) {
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
      String[] values = null;

      if (containsNullObject()) {
         return returnResult(result);
      }

      try {
         ITagFinder tagFinder = mSysinfoSupport.parseSysinfoContent();

         // A record is built whenever parsing succeeds, even if every tag is missing, in which
         // case those columns hold null. The chassis type key is formed as
         // "System_Enclosure_or_Chassis_Type." plus the tag plus "h": a tag of "17" gives
         // "System_Enclosure_or_Chassis_Type.17h", and a missing tag gives "...Type.nullh".
         values = new String[]{
                 "System Enclosure",
                 tagFinder.find("CHVS"),
                 tagFinder.find("CHMF"),
                 "",
                 "",
                 "",
                 tagFinder.find("CHSN"),
                 tagFinder.find("CHTN"),
                 "",
                 SMBiosResource.getInstance().getString("System_Enclosure_or_Chassis_Type." + tagFinder.find("CHTY") + "h"),
                 tagFinder.find("CHOD"),
         };

         combineResult(result, values);
      } catch (Exception e) {
         // The failure is only logged, and the returned result has no chassis record.
         logger.error("Fails to get chassis.", e);
      }

      return returnResult(result);
   }
}
