/*
 * Builds one BIOS record from SMBIOS data taken through the shared provider instance. It uses the
 * first type 0 table, the first type 13 table when there is one, and the SMBIOS entry point for
 * the version fields. The values form a row of twelve strings, which goes to combineResult, and
 * the list is then passed to returnResult. Any exception is logged, and whatever the list holds at
 * that point is returned.
 */
package com.velvera.ssm.sysinfo.element.bios.impl;

import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.SMBiosEntryPoint;
import com.velvera.ssm.sysinfo.smbios.platform.AbstractSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type0;
import com.velvera.ssm.sysinfo.smbios.table.Type13;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BiosInfo extends AbstractBiosInfo {
   private static Logger logger = LoggerFactory.getLogger(BiosInfo.class);

   @Override
   public String[][] getRecords() {
      List<String[]> result = new ArrayList();
      Type0 type0 = null;

      try {
         ISmBiosProvider smbios = AbstractSmBiosProvider.getInstance();
         List biosList = smbios.getTablesByType(0);
         List languageList = smbios.getTablesByType(13);
         // Without a type 0 table there is nothing to report, so the empty list goes straight to
         // returnResult.
         if (0 != biosList.size()) {
            type0 = (Type0)biosList.get(0);
         } else {
            logger.warn("Fails to get bios.");
            String[][] emptyResult = this.returnResult(result);
            return emptyResult;
         }

         Type13 type13 = null;
         // When no type 13 table exists, type13 stays null and the language column becomes an
         // empty string.
         if (0 != languageList.size()) {
            type13 = (Type13)languageList.get(0);
         }

         // A null entry point leaves the major and minor columns empty and sets the tenth column
         // to "FALSE".
         SMBiosEntryPoint entry = smbios.getSMBiosEntryPoint();
         // The seventh column is always "TRUE". The ROM size is an int, so String.valueOf turns it
         // into a string before fVal sees it.
         String[] strs = new String[]{"Default System BIOS", this.fVal(type0.getVendor()), this.fVal(type0.getBiosVersion()), this.fVal(type0.getSystemBiosRevision()), SysInfoUtil.changeDateFormat(this.fVal(type0.getBiosReleaseDate())), null != type13 ? this.fVal(type13.getCurrentLanguage()) : "", "TRUE", null != entry ? this.fVal(entry.getSMBiosMajorVersion()) : "", null != entry ? this.fVal(entry.getSMBiosMinorVersion()) : "", null != entry ? "TRUE" : "FALSE", this.isUefiSupported(type0.getBiosCharacteristicsExt2String()) ? "TRUE" : "FALSE", this.fVal(String.valueOf(type0.getBiosRomSize()))};
         this.combineResult(result, strs);
      } catch (Exception e) {
         logger.error("Fails to get bios.", e);
      }

      return this.returnResult(result);
   }
}
