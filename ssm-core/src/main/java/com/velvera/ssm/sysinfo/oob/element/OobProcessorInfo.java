/*
 * Builds processor records from out-of-band asset data for up to four sockets. getRecords parses
 * the support's content into a tag finder. For each index 1 to 4 that has a "CPU.CPU(n).Family"
 * tag, it reads manufacturer, family, speed, version, CPU ID and core counts and appends one
 * record. Only an OobAssetSupportImpl support is accepted; otherwise nothing is parsed.
 * getSystemType returns an empty string whatever the data holds.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.sysinfo.element.processor.impl.AbstractProcessor;
import com.velvera.ssm.sysinfo.oob.support.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.support.ITagFinder;
import com.velvera.ssm.sysinfo.oob.support.OobAssetSupportImpl;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobProcessorInfo extends AbstractProcessor {
   private static Logger logger = LoggerFactory.getLogger(OobProcessorInfo.class);
   private IOobSysinfoSupport mSysinfoSupport= null;

   public OobProcessorInfo(IOobSysinfoSupport aSysinfoSupport) {
      mSysinfoSupport = aSysinfoSupport;
   }

   /**
    * True when the support is missing or is not the asset implementation; getRecords then returns
    * before any parsing.
    */
   protected boolean containsNullObject() {
      if (null == mSysinfoSupport) {
         return true;
      }

      if (!(mSysinfoSupport instanceof OobAssetSupportImpl)) {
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
         String manufacturer;
         String family;
         String currentSpeed;
         String current;
         String version;
         String cpuId;

         // Sockets are checked one by one, so an absent CPU 1 does not hide CPU 2; indices above 4
         // are never read.
         for (int idx=1; idx<=4; idx++) {
            if (null != tagFinder.find("CPU.CPU(" + idx + ").Family")) {
               manufacturer = fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, "CPU.CPU", "Manufacturer")));
               family = fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, "CPU.CPU", "Family")));
               currentSpeed = fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, "CPU.CPU", "Current Speed")));
               // The raw speed string stays in the caption, and the form trimmed by
               // SysInfoUtil.trimSpeedUint fills the speed column.
               current = SysInfoUtil.trimSpeedUint(currentSpeed);
               version = fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, "CPU.CPU", "Version")));
               cpuId = fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, "CPU.CPU", "CPU ID")));

               // Fallbacks for empty values: with family "F" and speed "2400 MHz", an empty
               // version is replaced by "F CPU @ 2400 MHz". An empty CPU ID on socket 2 is
               // replaced by "2".
               values = new String[]{
                       family + " CPU @ " + currentSpeed,//caption
                       family,//description
                       "CPU" + idx,
                       version.isEmpty()?family + " CPU @ " + currentSpeed:version,
                       "",
                       cpuId.isEmpty()?String.valueOf(idx):cpuId,
                       manufacturer,
                       current,
                       "",
                       "",
                       "",
                       "",
                       "",
                       fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, "CPU.CPU", "Total Cores"))),
                       fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, "CPU.CPU", "Enabled Cores"))),
                       "",
                       "",
                       "0",
                       "",
                       ""};

               combineResult(result, values);
            }
         }
      } catch (Exception e) {
         // The exception is logged, and sockets added before the failure remain in the returned
         // result.
         logger.error("Fails to get Processor Info Via Asset.", e);
      }

      logger.info("Found {} instances of Processor via Asset.", result.size());
      return returnResult(result);
   }

   /**
    * Returns an empty string regardless of the parsed data.
    */
   @Override
   public String getSystemType() {
      return "";
   }
}
