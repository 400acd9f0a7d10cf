/*
 * Builds one operating-system record from out-of-band inventory data. getRecords has the support
 * object parse its content into a tag finder and reads the "OS.OS Name" and "OS.OS Version" tags.
 * It fills the first three columns of a wide record with the raw name, a combined description and
 * the raw version. getCaptionAndVersion chooses how the description is formed, using the type that
 * OSTypeEnum.parseOobName assigns to the name. If the support is missing or is not an
 * OobSysUtilSupportImpl, or parsing throws, returnResult gets an empty list.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.AbstractOperatingSystemInfo;
import com.velvera.ssm.sysinfo.oob.support.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.support.ITagFinder;
import com.velvera.ssm.sysinfo.oob.support.OobSysUtilSupportImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobOperatingSystemInfo extends AbstractOperatingSystemInfo {
   private static Logger logger = LoggerFactory.getLogger(OobOperatingSystemInfo.class);
   /**
    * Only the one-argument constructor sets this; after the no-argument constructor it stays null,
    * so getRecords adds no record.
    */
   private IOobSysinfoSupport mSysinfoSupport= null;

   public OobOperatingSystemInfo() {

   }

   public OobOperatingSystemInfo(IOobSysinfoSupport aSysinfoSupport) {
      mSysinfoSupport = aSysinfoSupport;
   }

   /**
    * Returns true when records cannot be read: there is no support object, or it is not an
    * OobSysUtilSupportImpl, the only implementation accepted here.
    */
   protected boolean containsNullObject() {
      if (null == mSysinfoSupport) {
         return true;
      }

      if (!(mSysinfoSupport instanceof OobSysUtilSupportImpl)) {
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
         Pair<String, String> cnv = getCaptionAndVersion(tagFinder.find("OS.OS Name"), tagFinder.find("OS.OS Version"));
         // Example: for a known non-Windows type with version "8", the pair is ("<long name>
         // release 8", ""), so the description ends with a space that trim removes. For Windows
         // the version follows the long name after one space.
         String descrption = cnv.getFirst() + " " +cnv.getSecond();
         // The columns after the third are empty strings; readers of the record depend on each
         // position, so keep the count and order.
         values = new String[]{
                 tagFinder.find("OS.OS Name"),//caption
                 descrption.trim(),//description
                 tagFinder.find("OS.OS Version"),//version
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 ""
         };
         combineResult(result, values);
      } catch (Exception e) {
         // The failure is only logged; whatever result holds at this point is still returned.
         logger.error("Fails to get OS Info via OOB(Asset).", e);
      }

      logger.debug("{} operating system found.", result.size());
      return returnResult(result);
   }

   /**
    * Unknown types keep the raw name and version. Windows uses the enum's long name with the raw
    * version. Every other type folds the version into the first part with " release ", leaving the
    * second part empty.
    */
   private Pair<String, String> getCaptionAndVersion(String aOobOsName, String aOobOsVersion) {
      OSTypeEnum os = OSTypeEnum.parseOobName(aOobOsName);
      StringBuffer sb = new StringBuffer();

      if (os == OSTypeEnum.UNKNOWN) {
         return new Pair<>(aOobOsName, aOobOsVersion);
      } else if (os == OSTypeEnum.WINDOWS) {
         return new Pair<>(os.getLongName(), aOobOsVersion);
      } else {
         sb.append(os.getLongName());
         sb.append(" release ");
         sb.append(aOobOsVersion);

         return new Pair<>(sb.toString(), "");
      }
   }
}
