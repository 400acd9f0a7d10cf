/*
 * Reads one SW FRU index as two 128-byte chunks for non-KCS connections and concatenates them into
 * 256 bytes. Each reply must be 0x81 bytes long with its first byte equal to 0x80, and that
 * leading byte is dropped before joining. Index 0 gets extra checks: a malformed reply or an
 * all-zero payload raises SWFRUNotInitialedException instead of a generic IPMI error.
 */
package com.velvera.ssm.ipmi.command.swfru;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.exception.SWFRUNotInitialedException;
import com.velvera.ssm.ipmi.command.DetectIPMIUtility;
import com.velvera.ssm.ipmi.command.SWFRUCommand;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

@Order(3)
public class IPMIReadCommand extends BaseReadCommand {

  @Override
  protected byte[] readInternal(byte aIndex, IPMIInterface iface) throws BMCCommandRequestException {
    if (cmd == null) {
      cmd = new SWFRUCommand(iface);
    }
    try {
      IPMIMessage msg1 = cmd.read(aIndex, (byte) 0x0, (byte) 0x80);
      this.checkMsgData(aIndex, msg1, 1);
      IPMIMessage msg2 = cmd.read(aIndex, (byte) 0x80, (byte) 0x80);
      this.checkMsgData(aIndex, msg2, 2);

      // A 129-byte reply minus its first byte gives 128 bytes, and two of them make the 256-byte
      // result.
      byte[] data1 = Arrays.copyOfRange(msg1.data, 1, msg1.data.length);
      byte[] data2 = Arrays.copyOfRange(msg2.data, 1, msg2.data.length);
      byte[] all = ArrayUtils.addAll(data1, data2);
      // Only index 0 is tested this way; other indexes may come back all zero without an error.
      if (aIndex == 0 && checkIsFRU0DataAll0(all)) {
        throw new SWFRUNotInitialedException(this.bmcConfig);
      }
      return all;
    } catch (IPMIException ex) {
      throw IPMIRuntimeException.as(ex);
    }
  }

  /**
   * Returns true when every byte from position 1 onward is zero; byte 0 is not examined.
   */
  private boolean checkIsFRU0DataAll0(byte[] fru0) {
    for (int i = 1; i < fru0.length; i++) {
      if (fru0[i] != 0) {
        return false;
      }
    }
    return true;
  }

  protected void checkMsgData(byte aFruIndex, IPMIMessage msg, int num) throws BMCCommandRequestException {
    if ((msg.data.length == 0x81) && (msg.data[0] == (byte) 0x80)) {
      return;
    }
    // For index 0, a bad reply is reported as an uninitialized SW FRU rather than as a transport
    // failure.
    if (aFruIndex == 0x0) {
      throw new SWFRUNotInitialedException(this.bmcConfig, "Unexpected firmware.");
    }
    throw new IPMIRuntimeException("Can not get " + num + " group of 128-byte data from SW FRU" + aFruIndex);
  }

  @Override
  public boolean canExecute(ErrorCollector errorCollector) {
    // KCS connections are left to KcsReadCommand, whose canExecute accepts only KCS.
    if (bmcConfig.getProtocol() == BmcProtocol.KCS) {
      return false;
    }
    return DetectIPMIUtility.detectIPMI(bmcConfig, errorCollector, sessionControllerHandler, this.getClass());
  }
}
