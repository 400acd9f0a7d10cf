package com.velvera.ssm.sysinfo.element.physicalmemory.impl;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.physicalmemory.IPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.physicalmemory.PhysicalMemoryEnum;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

/**
 * The base class of PhysicalMemoryInfo.
 *
 */
public abstract class AbstractPhysicalMemoryInfo extends AbstractElementInfo implements IPhysicalMemoryInfo {
  /**
   * Where the mapping data row element store.
   */
  private static IAttribute[] mappingFieldEnum = {
      PhysicalMemoryEnum.TAG,
      PhysicalMemoryEnum.CAPACITY
  };

  /**
   * The fields of console mode UI.
   */
  private static String[] displayFields = {
      PhysicalMemoryEnum.TAG.getDisplayName(), PhysicalMemoryEnum.DESCRIPTION.getDisplayName(),
      PhysicalMemoryEnum.BANK_LABEL.getDisplayName(), PhysicalMemoryEnum.DEVICE_LOCATOR.getDisplayName(),
      PhysicalMemoryEnum.POS_IN_ROW.getDisplayName(), PhysicalMemoryEnum.MODEL.getDisplayName(),
      PhysicalMemoryEnum.MANUFACTURER.getDisplayName(), PhysicalMemoryEnum.PART_NO.getDisplayName(),
      PhysicalMemoryEnum.CAPACITY.getDisplayName(), PhysicalMemoryEnum.DATA_WIDTH_UNIT.getDisplayName(),
      PhysicalMemoryEnum.TOTAL_WIDTH_UNIT.getDisplayName(), PhysicalMemoryEnum.SERIAL_NO.getDisplayName(),
      PhysicalMemoryEnum.MANUFACTURING_DATE.getDisplayName(), PhysicalMemoryEnum.SPEED.getDisplayName(),
      PhysicalMemoryEnum.STATE.getDisplayName(), PhysicalMemoryEnum.HEALTH.getDisplayName(),
      PhysicalMemoryEnum.MEMORY_TYPE.getDisplayName()
  };

  /**
   * Used old UI.
   * @return console mode UI fields array
   */
  @Override
  public String[] getDisplayFields() {
    // Returns a new array on each call, so a caller that changes it leaves the shared static field
    // list untouched.
    return Arrays.asList(displayFields).toArray(new String[0]);
  }

  /**
   * Used old UI.
   * @return console mode UI fields array
   */
  public static String[] getStaticDisplayFields() {
    // Returns the same fields as getDisplayFields, also as a fresh copy.
    return Arrays.asList(displayFields).toArray(new String[0]);
  }

  /**
   * Get total size.
   * @return sum of each capacity
   */
  @Override
  public BigDecimal getTotalCapacity() {
    // Each capacity is parsed as a whole number and divided by 1024 with integer division, so
    // "8589934592" adds 8388608. Values below 1024 give 0 and are skipped. Empty capacities are
    // skipped, but any other non-numeric capacity throws NumberFormatException.
    BigDecimal totalSize = new BigDecimal(0);
    Iterator<IElement> iterator = iterator();
    PhysicalMemory pm = null;
    BigDecimal sizeKB = null;
    while (null != iterator && iterator.hasNext()) {
      pm = (PhysicalMemory) iterator.next();
      if (!pm.getCapacity().equals(StringUtils.EMPTY)) {
        sizeKB = new BigDecimal(Long.parseLong(pm.getCapacity()) / 1024);
        if (sizeKB.intValue() != 0) {
          totalSize = totalSize.add(sizeKB);
        }
      }
    }
    return totalSize;
  }

  /**
   * Get memory count.
   * @return size > 0 count
   */
  @Override
  public int getTotalCount() {
    // Uses the same filter as getTotalCapacity, so the count and the total always cover the same
    // devices.
    int i = 0;
    Iterator<IElement> iterator = iterator();
    PhysicalMemory pm = null;
    BigDecimal sizeKB = null;
    while (null != iterator && iterator.hasNext()) {
      pm = (PhysicalMemory) iterator.next();
      if (!pm.getCapacity().equals(StringUtils.EMPTY)) {
        sizeKB = new BigDecimal(Long.parseLong(pm.getCapacity()) / 1024);
        if (sizeKB.intValue() != 0) {
          i++;
        }
      }
    }
    return i;
  }

  /**
   * Count all memory device records.
   * @return record amount
   */
  @Override
  public int getHwDesignedCount() {
    // Counts every record, including empty or zero-capacity slots that getTotalCount leaves out.
    int i = 0;
    Iterator<IElement> iterator = iterator();
    while (null != iterator && iterator.hasNext()) {
      iterator.next();
      i++;
    }
    return i;
  }

  /**
   * Convert format when missing unit of aValue.
   * <p/>(aValue & 0x8000) == 0x8000, aValue unit is KB;Others, aValue unit is MB
   * @param aValue Capacity of memory
   * @return Convert of format
   */
  protected String convertToBytes(final Short aValue) {
    String capacity = StringUtils.EMPTY;
    BigDecimal decimal = null;
    // If bit 15 is set, the low 15 bits are KB; otherwise the value is MB. For example, 0x8200
    // gives 512 KB = 524288 bytes, and 16 gives 16 MB = 16777216 bytes. The 0x7FFF mask also
    // clears the sign that a Short carries in bit 15. A null value throws NullPointerException on
    // unboxing.
    if ((aValue & 0x8000) == 0x8000) {
      decimal = new BigDecimal((aValue & 0x7FFFL) * 1024L);
    } else {
      decimal = new BigDecimal(aValue * 1024L * 1024L);
    }
    capacity = decimal.abs().toString();
    return capacity;
  }

  /**
   * Separate string to manufacturer and date.
   * @param aManufacturerNDate Original string
   * @return It's first is manufacturer field, second is date
   */
  protected static Pair<String, String> getManufacturerNDate(String aManufacturerNDate) {
    // All of "(", ":" and ")" must appear, and the last ":" must come before the last ")". The
    // name is the text before the last "(", and the date is the text between the last ":" and the
    // last ")". For example, "ABC (Week:12)" gives ("ABC", "12").
    if (-1 != aManufacturerNDate.indexOf("(") && -1 != aManufacturerNDate.indexOf(":") && -1
        != aManufacturerNDate.indexOf(")")) {
      String name = aManufacturerNDate.substring(0, aManufacturerNDate.lastIndexOf("(")).trim();
      String date = aManufacturerNDate.substring(aManufacturerNDate.lastIndexOf(":") + 1,
              aManufacturerNDate.lastIndexOf(")"))
          .trim();
      return new Pair<>(name, date);
    }

    // Without the markers, the whole string is taken as the manufacturer and the date is empty.
    return new Pair<>(aManufacturerNDate, StringUtils.EMPTY);
  }

  /**
   * Initialize GenericIterator to get wanted data.
   * @return The collection of PhysicalMemory.
   */
  @Override
  public Iterator<IElement> iterator() {
    // Every call rebuilds the records from getRecords(), so each iteration reflects current SMBIOS
    // data.
    return new GenericIterator<>(SysInfoNameEnum.memory, mappingFieldEnum,
        returnList(getRecords()));
  }
}
