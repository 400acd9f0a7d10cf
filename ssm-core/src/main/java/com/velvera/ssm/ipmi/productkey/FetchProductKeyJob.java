/*
 * Reads every SW FRU record from the BMC through the tool and decodes the stored product keys.
 * Record 0 acts as an index: each position i from 1 up whose byte is neither 0x00 nor 0xFF marks
 * record i as holding a key. Each marked record is decoded against the BMC MAC. After a read that
 * finds any used slot, the job also records the MAC list and the BMC SEL time. The caller reads
 * these fields after the future completes. Failures are collected in errors instead of being
 * thrown, so call always returns the keys decoded so far.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.bmc.swfru.SWFRUData;
import com.velvera.ssm.ipmi.productkey.exception.ProductKeyDecryptException;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.swproductkey.ProductKey;
import com.velvera.swproductkey.SWIDEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.Fru255Data;
import unnamed.ProductKeyDecoder;

class FetchProductKeyJob implements Callable<List<ProductKey>>
{
  private ProductKeyToolInternal tool;
  private String[] macs;
  private Fru255Data fru255Data;
  /**
   * Package-private and read directly by the tool after the job ends; it stays null when no slot
   * is used or the time read fails.
   */
  Date bmcDate;
  /**
   * Holds non-decrypt decode failures and any failure of the overall fetch; decrypt failures are
   * only logged and never land here.
   */
  private List<Exception> errors = new ArrayList<>();

  /**
   * Returns an empty array when the job never reached the MAC step, such as when no slot is used
   * or an early exception occurs, so callers need no null check.
   */
  public String[] getMACs()
  {
    if (macs == null) {
      return new String[0];
    }
    return macs;
  }

  public FetchProductKeyJob(ProductKeyToolInternal tool) {
    this.tool = tool;
  }

  @Override
  public List<ProductKey> call() throws Exception
  {
    List<ProductKey> keys = new ArrayList<>();
    try {
      long timeBegin = System.currentTimeMillis();
      ProductKeyToolInternal.logger.trace("{} real fetch keys begin", tool.ip);
      SWFRUData swfru = tool.fetchSWFRUData();

      byte[] indexBytes = swfru.get(0);
      List<Integer> validIndexes = new ArrayList<>();
      // Position 0 is skipped. For example, indexBytes[3] = 0x05 makes record 3 a candidate, while
      // 0x00 or 0xFF there counts as no key.
      for (int i = 1; i < indexBytes.length; i++) {
        byte indexByte = indexBytes[i];
        if (indexByte != (byte) 0xFF && indexByte != (byte) 0x00) {
          validIndexes.add(i);
        }
      }

      // The MAC lookup, the record 255 parse and the time fetch only happen when at least one slot
      // is used.
      if (validIndexes.size() > 0) {
        String mac = tool.getMacAddress();

        for (int index : validIndexes) {
          try {
            byte[] swfruData = swfru.get(index);
            // The record is turned back into MIME Base64 text because the decoder takes key text,
            // the same form storeKeyInternal passes it for user-entered keys.
            ProductKey pk = ProductKeyDecoder.decode(mac, Base64.getMimeEncoder().encodeToString(swfruData));
            keys.add(pk);
            // A key with an unrecognised SWID is still kept in the result and only warned about.
            if (pk != null && !SWIDEnum.isContain(pk.getSWID())) {
              ProductKeyToolInternal.logger.warn("{}Failed to fetch license, unknown license id : {}", LoggerUtil.getLogPrefix(tool.bmcConfig), pk.getSWID());
            }
          } catch (ProductKeyDecryptException e) {
            ProductKeyToolInternal.logger.error("{}Get invalid product key.", LoggerUtil.getLogPrefix(tool.bmcConfig), e);
          } catch (Exception e) {
            // The error is recorded and the loop goes on with the next slot, so one bad record
            // does not drop the others.
            errors.add(e);
            ProductKeyToolInternal.logger.error("{}Get product key failed", LoggerUtil.getLogPrefix(tool.bmcConfig), e);
          }
        }
        List<String> macList = new ArrayList<>();
        macList.add(mac);

        // Get SWFRU 255
        if (tool.checkSWFRU255) {
          byte[] fru255 = swfru.get(255);
          // Byte 1 of record 255 is the payload length and the payload starts at byte 2; a length
          // of 12 copies bytes 2 to 13.
          int fru255Length = fru255[1];
          byte[] fru255Data = Arrays.copyOfRange(fru255, 2, 2 + fru255Length);

          if (fru255Length > 0) {
            try {
              this.fru255Data = Fru255Data.parse(tool.ssmIPMI.getProductID(), fru255Data);
            } catch (Exception ex) {
              System.out.println(ex.getMessage());
              ProductKeyToolInternal.logger.debug("(" + tool.ip + ") Has problem in getting SW FRU 255 data!");
            }
          }

          if (this.fru255Data != null && this.fru255Data.mac != null) {
            macList.add(this.fru255Data.mac);
          }
        }

        macs = macList.toArray(new String[0]);
        fetchBMCTime();

      }
      ProductKeyToolInternal.logger.trace("{} real fetch keys end: {}ms", tool.ip, (System.currentTimeMillis() - timeBegin));
    }
    catch (Exception e) {
      // Keys decoded before the failure are still returned below.
      errors.add(e);
      ProductKeyToolInternal.logger.error("FetchProductKeyJob failed.", e);
    }
    return keys;
  }

  private void fetchBMCTime()
  {
    try {
      bmcDate = tool.ssmIPMI.getSELTime();
    } catch (Exception e) {
      ProductKeyToolInternal.logger.warn("{}Fetch bmc time failed",
          LoggerUtil.getLogPrefix(tool.ssmIPMI.getBmcInterfaceConfig()), e);
    }
  }

  public List<Exception> getErrors()
  {
    return errors;
  }
}
