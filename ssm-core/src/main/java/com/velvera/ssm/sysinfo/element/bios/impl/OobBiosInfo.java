/*
 * Builds a BIOS record from out-of-band sysinfo content, which a tag finder parses and then looks
 * up by tag. Records come only from an OobDmiSupportImpl support object. The no-argument
 * constructor leaves the support null, so getRecords on such an instance always returns an empty
 * result.
 */
package com.velvera.ssm.sysinfo.element.bios.impl;

import com.velvera.ssm.sysinfo.oob.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.impl.OobDmiSupportImpl;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobBiosInfo extends AbstractBiosInfo {
   private static Logger logger = LoggerFactory.getLogger(OobBiosInfo.class);
   private IOobSysinfoSupport mSysinfoSupport = null;

   public OobBiosInfo() {
   }

   public OobBiosInfo(IOobSysinfoSupport sysinfoSupport) {
      this.mSysinfoSupport = sysinfoSupport;
   }

   /**
    * Returns true for a null support and for any implementation other than OobDmiSupportImpl. In
    * both cases getRecords skips parsing.
    */
   protected boolean containsNullObject() {
      if (null == this.mSysinfoSupport) {
         return true;
      } else {
         return !(this.mSysinfoSupport instanceof OobDmiSupportImpl);
      }
   }

   @Override
   public String[][] getRecords() {
      ArrayList<String[]> result = new ArrayList();
      if (this.containsNullObject()) {
         return this.returnResult(result);
      } else {
         ITagFinder tf = null;

         try {
            // If parsing or a tag lookup throws, the catch logs the error and no row is added.
            tf = this.mSysinfoSupport.parseSysinfoContent();
            // Only the version (BIVS) and release date (BIBD) come from this data. The other
            // fields stay empty to keep the eighteen-field layout.
            String[] strs = new String[]{"Default System BIOS", "", tf.find("BIVS"), "", SysInfoUtil.changeDateFormat(tf.find("BIBD")), "", "TRUE", "", "", "", "", "", "", "", "", "", "", ""};
            this.combineResult(result, strs);
         } catch (Exception e) {
            logger.error("Fails to get bios.", e);
         }

         return this.returnResult(result);
      }
   }
}
