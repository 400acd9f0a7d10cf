/*
 * Reads the first two OEM strings from the first SMBIOS type 11 table and adds them as a single
 * two-value row. getRecords() returns the empty result without reading any table when
 * containsNullObject() is true. It does the same when no type 11 table exists, and when any
 * exception is raised during the read. The provider used is the inherited mSmBiosProvider; the
 * constructor only stores the sys-info support object.
 */
package com.velvera.ssm.sysinfo.element.oemstring.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type11;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OemStringInfo extends AbstractOemStringInfo {

  private static Logger logger = LoggerFactory.getLogger(OemStringInfo.class);

  public OemStringInfo(ISysInfoSupport aSysInfoSupport) {
    mSysInfoSupport = aSysInfoSupport;
  }

   @Override
  public String[][] getRecords() {

    List<String[]> lResult = new ArrayList<String[]>();

    if (containsNullObject()) {
      return returnResult(lResult);
    }

    try {

      ISmBiosProvider lSmBios = mSmBiosProvider;
      List<ISmBiosTable> lDmiType11 = lSmBios.getTablesByType(11);

      // Only the first table is read below, so this check guards the get(0) call.
      if (0 == lDmiType11.size()) {
        logger.warn("Fails to get Oem String.");
        return returnResult(lResult);
      }

      Type11 lType = (Type11) lDmiType11.get(0);
      // A string that is missing is replaced by "" so the row always has two values; for example,
      // one OEM string gives {fVal(s0), fVal("")}.
      String[] lValues = {fVal(lType.getOEMStrings().length > 0 ? lType.getOEMStrings()[0] : ""),
                          fVal(lType.getOEMStrings().length > 1 ? lType.getOEMStrings()[1] : "")};

      combineResult(lResult, lValues);

    } catch (Exception e) {
      logger.error("Fails to get Oem String.", e);
    }

    return returnResult(lResult);
  }
}
