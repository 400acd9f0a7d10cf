/*
 * Turns SMBIOS memory device tables (type 17) into string rows, one per device, with the row
 * position taken from the matching type 20 table. The SMBIOS version read from the entry point
 * decides which unit goes after the speed. getSpeed and getPositionInRow are called once per
 * device from getRecords, and the rows are handed to the base class's returnResult.
 */
package com.velvera.ssm.sysinfo.element.physicalmemory.impl;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosEntryPoint;
import com.velvera.ssm.sysinfo.smbios.table.Type17;
import com.velvera.ssm.sysinfo.smbios.table.Type20;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * To get physical memory info.
 *
 */
public class PhysicalMemoryInfo extends AbstractPhysicalMemoryInfo {
  private static Logger logger = LoggerFactory.getLogger(PhysicalMemoryInfo.class);

  /**
   * Constructor.
   * @param aSysInfoSupport provide smbios provider
   */
  public PhysicalMemoryInfo(final ISysInfoSupport aSysInfoSupport) {
    super.mSysInfoSupport = aSysInfoSupport;
  }

  /**
   * Build the physical memory records from the SMBIOS type 17 tables.
   * @return The records of physical memory
   */
  @Override
  public String[][] getRecords() {
    List<String[]> result = new LinkedList<>();

    // When the base class reports a missing dependency, an empty result is returned and no table
    // is read.
    if (super.containsNullObject()) {
      return returnResult(result);
    }

    String[] values = null;
    int num = 0;
    try {
      ISmBiosProvider smBios = super.mSmBiosProvider;
      List<ISmBiosTable> dmiType17s = smBios.getTablesByType(17);
      List<ISmBiosTable> dmiType20s = smBios.getTablesByType(20);
      // A null entry point throws here and falls into the catch below, so no rows are built.
      SMBiosEntryPoint entryPoint = Objects.requireNonNull(smBios.getSMBiosEntryPoint(),
              "SMBIOS entry point must not be null.");
      // Both stay 0 unless both version strings are numeric, and a major of 0 makes getSpeed
      // return the speed without a unit.
      int majorVer = 0;
      int minorVer = 0;
      if (StringUtils.isNumeric(entryPoint.getSMBiosMajorVersion())
          && StringUtils.isNumeric(entryPoint.getSMBiosMinorVersion())) {
        majorVer = Integer.valueOf(entryPoint.getSMBiosMajorVersion());
        minorVer = Integer.valueOf(entryPoint.getSMBiosMinorVersion());
      }
      for (ISmBiosTable dmiType17 : dmiType17s) {
        Type17 type17 = (Type17) dmiType17;
          // The configured speed is used when present, otherwise getSpeed; this runs before the
          // skip check below.
          String speed = getSpeed(type17.getConfiguredSpeed().orElseGet(type17::getSpeed), majorVer, minorVer);

          // Devices with memory type 0x9 get no row and do not advance num, so the tags stay
          // consecutive.
          if (type17.getMemoryType() == 0x9) {
              continue;
          }

          // Only the date half of the split is kept: "Name (X: 1234)" gives "1234", and a tag
          // lacking any of '(', ':' or ')' gives an empty date.
          String manufacturerNDate = fVal(type17.getAssetTag());
          Pair<String, String> mfgDatePair = getManufacturerNDate(manufacturerNDate);
          String mfgDate = mfgDatePair.getSecond();

          // Column order follows displayFields in the base class. Model, state and memory type are
          // empty, health is always "0", capacity is the byte count from Converter.toBytes, and
          // the manufacturer is not passed through fVal.
          values = new String[] {"Physical Memory " + num, "Physical Memory",
            fVal(type17.getBankLocator()), fVal(type17.getDeviceLocator()),
            getPositionInRow(type17, dmiType20s), StringUtils.EMPTY, type17.getManufacturer(),
            fVal(type17.getPartNumber()), String.valueOf(Converter.toBytes(type17.getSize())),
            fVal(type17.getDataWidth()), fVal(type17.getTotalWidth()),
            fVal(type17.getSerialNumber()), mfgDate, fVal(speed),
            StringUtils.EMPTY, "0", StringUtils.EMPTY};
        super.combineResult(result, values);
        num++;
      }
    } catch (Exception e) {
      logger.error("Fails to get baseboard.", e);
    }

    return returnResult(result);
  }

  /**
   * Returns the partition row position of the type 20 table whose memory device handle equals this
   * device's handle. The first match wins, tables that fail to cast or read are skipped, and no
   * match gives an empty string.
   */
  private String getPositionInRow(Type17 aType17, List<ISmBiosTable> aDmiType20s) {
    Type20 type20 = null;
    String position = StringUtils.EMPTY;

    for (ISmBiosTable dmiType20 : aDmiType20s) {
      try {
        type20 = (Type20) dmiType20;

        if (aType17.getHandle() == type20.getMemoryDeviceHandle()) {
          position = type20.getPartitionRowPosition();
          break;
        }
      } catch (Exception e) {
        continue;
      }
    }

    return position;
  }

  /**
   * Format memory speed.
   * @param aSpeed The string of the memory speed
   * @param aMinor minor version of smbios
   * @param aMajor major version of smbios
   */
  private String getSpeed(String aSpeed, int aMajor , int aMinor) {
    if ((aSpeed.indexOf("Unknown") > -1) || aMajor == 0) {
      return aSpeed;
    } else {
      // For example, "2666" with version 3.2 becomes "2666 MT/s" and with 2.8 becomes "2666 MHz".
      // Version 3.0 also gets MHz because the minor version must be at least 1.
      if (aMajor >= 3 && aMinor >= 1) {
        return StringUtil.apendStrings(new Object[] {aSpeed, " MT/s" });
      } else {
        return StringUtil.apendStrings(new Object[] {aSpeed, " MHz"});
      }

    }
  }
}
