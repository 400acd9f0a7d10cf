/*
 * Builds one BIOS record from the first SMBIOS type 0 table and the first type 13 table, both
 * taken through the shared provider. The SMBIOS version comes from a WMI query instead of the
 * entry point. The eighteen values go to combineResult, and the list is then passed to
 * returnResult. getSmbiosVersion runs inside the try, so a failed query is logged like any other
 * error and leaves the list without a row.
 */
package com.velvera.ssm.sysinfo.element.bios.impl;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.platform.AbstractSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type0;
import com.velvera.ssm.sysinfo.smbios.table.Type13;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsBiosInfo extends AbstractBiosInfo {
   private static Logger logger = LoggerFactory.getLogger(WindowsBiosInfo.class);

   @Override
   public String[][] getRecords() {
      List<String[]> result = new ArrayList();
      Type0 type0 = null;

      try {
         ISmBiosProvider smbios = AbstractSmBiosProvider.getInstance();
         List biosList = smbios.getTablesByType(0);
         List languageList = smbios.getTablesByType(13);
         // With no type 0 table, the empty list is returned at once and WMI is never queried.
         if (0 != biosList.size()) {
            type0 = (Type0)biosList.get(0);
         } else {
            logger.warn("Fails to get bios.");
            String[][] emptyResult = this.returnResult(result);
            return emptyResult;
         }

         Type13 type13 = null;
         // A missing type 13 table leaves type13 null, which gives an empty language column.
         if (0 != languageList.size()) {
            type13 = (Type13)languageList.get(0);
         }

         // The result is null when WMI returns no list. The row then still gets built, using the
         // fallbacks below.
         Pair<String, String> version = this.getSmbiosVersion();
         // A null version gives empty major and minor fields and "FALSE" for the SMBIOS-present
         // flag. The last six of the eighteen columns stay empty, as in BiosInfo.
         String[] strs = new String[]{"Default System BIOS", this.fVal(type0.getVendor()), this.fVal(type0.getBiosVersion()), this.fVal(type0.getSystemBiosRevision()), SysInfoUtil.changeDateFormat(this.fVal(type0.getBiosReleaseDate())), null != type13 ? this.fVal(type13.getCurrentLanguage()) : "", "TRUE", null != version ? version.getFirst() : "", null != version ? version.getSecond() : "", null != version ? "TRUE" : "FALSE", this.isUefiSupported(type0.getBiosCharacteristicsExt2String()) ? "TRUE" : "FALSE", this.fVal(String.valueOf(type0.getBiosRomSize())), "", "", "", "", "", ""};
         this.combineResult(result, strs);
      } catch (Exception e) {
         logger.error("Fails to get bios.", e);
      }

      return this.returnResult(result);
   }

   // Reads the SMBIOS major and minor version through WMI.
   private Pair<String, String> getSmbiosVersion() {
      IWindowsElement wmi = OSPlatform.getWindowsElement();
      StringBuffer sb = new StringBuffer();
      // Builds the query "select SmbiosMajorVersion,SmbiosMinorVersion from
      // MSSMBios_RawSMBiosTables", which then runs in the root\wmi namespace.
      sb.append("select ").append("SmbiosMajorVersion,SmbiosMinorVersion").append(" from ").append("MSSMBios_RawSMBiosTables");
      List values = wmi.getValues(sb.toString(), "root\\wmi");
      // Elements 0 and 1 become the first and second parts of the pair, following the order of the
      // select list. Both pass through fVal.
      return null != values ? new Pair(this.fVal((String)values.get(0)), this.fVal((String)values.get(1))) : null;
   }
}
