/*
 * Lists power supplies from out-of-band DMI data. A single supply uses plain keys such as "PSUG",
 * and several use indexed keys such as "PS(2)UG". getPSInstances works out how many supplies to
 * visit, and getPSKey builds each field's key. getRecords adds one record per supply whose device
 * name SensorNameUtil.isDeviceAvailable accepts. Only an OobDmiSupportImpl support is accepted.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.sysinfo.element.powersupply.impl.AbstractSysPowerSupplyInfo;
import com.velvera.ssm.sysinfo.oob.support.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.support.ITagFinder;
import com.velvera.ssm.sysinfo.oob.support.OobDmiSupportImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobSysPowerSupplyInfo extends AbstractSysPowerSupplyInfo {
   private static Logger logger = LoggerFactory.getLogger(OobSysPowerSupplyInfo.class);

   private IOobSysinfoSupport mSysinfoSupport = null;

   public OobSysPowerSupplyInfo() {

   }

   public OobSysPowerSupplyInfo(IOobSysinfoSupport aSysinfoSupport) {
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
      int instances;

      if (containsNullObject()) {
         return returnResult(result);
      }

      try {
         ITagFinder tagFinder = mSysinfoSupport.parseSysinfoContent();

         // With neither the plain group tag nor "PS(1)UG", the method returns with no records,
         // even if higher indexed tags exist.
         if (null == tagFinder.find("PSUG") && null == tagFinder.find("PS(1)UG")) {
            return returnResult(result);
         }

         instances = getPSInstances(tagFinder);
         logger.info("Found {} instances of power supplies via OOB.", instances);
         // count fixes the number of loop passes. From here on, instances only serves as the
         // key-format switch passed to getPSKey.
         final int count = instances;
         // Indexed keys are read unless the plain form is present, even for a single supply.
         if (null == tagFinder.find("PSUG")) {
            // Zero forces indexed keys. Example: only "PS(1)UG" present gives count 1, and
            // getPSKey with max 0 yields "PS(1)DN" rather than "PSDN".
            instances = 0;
         }
         for (int idx=1; idx<=count; idx++) {
            // A supply whose device name is rejected is skipped, and the loop continues with the
            // next index.
            if (SensorNameUtil.isDeviceAvailable(tagFinder.find(getPSKey("PSDN", instances, idx)))) {
               // Thirteen tag values in a fixed column order, then two constant columns; a missing
               // tag enters as null.
               String[] values = new String[]{
                  tagFinder.find(getPSKey("PSUG", instances, idx)),
                  tagFinder.find(getPSKey("PSLC", instances, idx)),
                  tagFinder.find(getPSKey("PSDN", instances, idx)),
                  tagFinder.find(getPSKey("PSMF", instances, idx)),
                  tagFinder.find(getPSKey("PSSN", instances, idx)),
                  tagFinder.find(getPSKey("PSTN", instances, idx)),
                  tagFinder.find(getPSKey("PSPT", instances, idx)),
                  tagFinder.find(getPSKey("PSRL", instances, idx)),
                  tagFinder.find(getPSKey("PSMC", instances, idx)),
                  tagFinder.find(getPSKey("PSCR", instances, idx)),
                  tagFinder.find(getPSKey("PSIV", instances, idx)),
                  tagFinder.find(getPSKey("PSCD", instances, idx)),
                  tagFinder.find(getPSKey("PSIC", instances, idx)),
                  "",
                  "0",
                };
                combineResult(result, values);
            }
         }

      } catch (Exception e) {
         logger.error("Fails to get System Power Supply.", e);
      }

      return returnResult(result);
   }

   /**
    * The plain "PSUG" tag means exactly one supply. Otherwise indices are scanned from 8 down, and
    * the highest index with a group tag is returned. For example, PS(1) and PS(3) present gives 3,
    * and index 2 is then filtered in getRecords by its device name.
    */
   private int getPSInstances(ITagFinder aTagFinder) {
      if (null != aTagFinder.find("PSUG")) {
         return 1;
      }

      for (int i=8; i>0; i--) {
         if (isPSExistent(i, aTagFinder)) {
            return i;
         }
      }

      return 0;
   }

   // A single supply uses plain keys; several use keys with the index inserted after the "PS" prefix
   private String getPSKey(String aKey, int aMax, int aIdx) {
      // Example: getPSKey("PSSN", 3, 2) gives "PS(2)SN", while getPSKey("PSSN", 1, 2) returns
      // "PSSN". aKey needs at least two characters for the substring split.
      return aMax == 1? aKey:aKey.substring(0, 2) + "(" + aIdx + ")" + aKey.substring(2);
   }

   private boolean isPSExistent(int i, ITagFinder aTagFinder) {
      if (null != aTagFinder.find("PS(" + i + ")UG")) {
         return true;
      }

      return false;
   }
}
