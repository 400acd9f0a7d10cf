/*
 * Turns out-of-band asset data into physical memory records, one per populated slot. getRecords
 * parses the support's content into a tag finder, then probes slot indices 1 to 32 for a
 * "Memory.MEM(n).Locator" tag. Each slot that has one adds a record built from its locator,
 * manufacturer, part number, size, serial number, manufacturing date and speed. Only an
 * OobAssetSupportImpl support is accepted. Errors are logged, and the slots gathered before the
 * failure are still returned.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.element.physicalmemory.impl.AbstractPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.oob.support.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.support.ITagFinder;
import com.velvera.ssm.sysinfo.oob.support.OobAssetSupportImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobPhysicalMemoryInfo extends AbstractPhysicalMemoryInfo {
   private static Logger logger = LoggerFactory.getLogger(OobPhysicalMemoryInfo.class);
   /**
    * Comes only from the constructor and may be null, in which case getRecords returns without
    * parsing.
    */
   private IOobSysinfoSupport mSysinfoSupport= null;

   public OobPhysicalMemoryInfo(IOobSysinfoSupport aSysinfoSupport) {

      mSysinfoSupport = aSysinfoSupport;
   }

   /**
    * True when the support is missing or is not the asset implementation, so getRecords skips
    * parsing entirely.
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

         // Each slot is probed on its own, so an empty slot 3 does not stop slot 4 from being
         // read; indices above 32 are never checked.
         for (int idx=1; idx<=32; idx++) {
            if (null != tagFinder.find("Memory.MEM(" + idx + ").Locator")) {
               // The caption carries the slot number, for example "Physical Memory 4". The size
               // goes through Converter.toBytes, the manufacturing date has single quotes stripped
               // by StringUtil.removeQuotes, and the other tag values pass through fVal.
               values = new String[]{
                       "Physical Memory " + idx,//caption
                       "Physical Memory",//description
                       "",
                       fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, "Memory.MEM", "Locator"))),
                       "",
                       "",
                       fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, "Memory.MEM", "Manufacturer"))),
                       fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, "Memory.MEM", "Part Number"))),
                       String.valueOf(Converter.toBytes(tagFinder.find(OobUtil.getOobPropertyKey(idx, "Memory.MEM", "Size")))),
                       "",
                       "",
                       fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, "Memory.MEM", "Serial Number"))),
                       StringUtil.removeQuotes(tagFinder.find(OobUtil.getOobPropertyKey(idx, "Memory.MEM", "Manufacturing Date (YY/WW)")), '\''),
                       fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, "Memory.MEM", "Current Speed"))),
                       "",
                       "0",
                       "",
               };
               combineResult(result, values);
            }
         }
      } catch (Exception e) {
         logger.error("Fails to get Memory Info via OOB(Asset).", e);
      }

      // The logged count equals the number of populated slots added to result.
      logger.info("Found {} instances of Memory via Asset.", result.size());
      return returnResult(result);
   }
}
