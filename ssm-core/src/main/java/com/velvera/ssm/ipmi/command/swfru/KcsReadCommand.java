/*
 * KCS variant of the SW FRU read. It fetches each index as four 64-byte chunks at offsets 0x00,
 * 0x40, 0x80 and 0xC0 and joins them into 256 bytes. Each reply must be 0x41 bytes long with a
 * leading byte of 0x40, which is stripped before joining. Unlike IPMIReadCommand, it has no
 * special handling of index 0, and it runs only when the configured protocol is KCS.
 */
package com.velvera.ssm.ipmi.command.swfru;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.swfru.SWFRUReadCommand;
import com.velvera.ssm.ipmi.command.SWFRUCommand;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.util.Arrays;
import java.util.stream.Stream;

import org.apache.commons.lang3.ArrayUtils;

@Order(3)
public class KcsReadCommand extends BaseReadCommand implements SWFRUReadCommand {

  @Override
  protected byte[] readInternal(byte aIndex, IPMIInterface iface) {
    // Created from the first interface seen and reused for all later reads, including those of
    // other indexes.
    if (cmd == null) {
      cmd = new SWFRUCommand(iface);
    }
    try {
      IPMIMessage msg1 = cmd.read(aIndex, (byte) 0x0, (byte) 0x40);
      this.checkMsgData(aIndex, msg1, 1);
      IPMIMessage msg2 = cmd.read(aIndex, (byte) 0x40, (byte) 0x40);
      this.checkMsgData(aIndex, msg2, 2);
      IPMIMessage msg3 = cmd.read(aIndex, (byte) 0x80, (byte) 0x40);
      this.checkMsgData(aIndex, msg3, 3);
      IPMIMessage msg4 = cmd.read(aIndex, (byte) 0xC0, (byte) 0x40);
      this.checkMsgData(aIndex, msg4, 4);

      // Boxing to Byte[] lets the four arrays be flattened with a stream; the result is unboxed
      // again, giving 4 × 64 = 256 bytes.
      Byte[] data1 = ArrayUtils
          .toObject(Arrays.copyOfRange(msg1.data, 1, msg1.data.length));
      Byte[] data2 = ArrayUtils
          .toObject(Arrays.copyOfRange(msg2.data, 1, msg2.data.length));
      Byte[] data3 = ArrayUtils
          .toObject(Arrays.copyOfRange(msg3.data, 1, msg3.data.length));
      Byte[] data4 = ArrayUtils
          .toObject(Arrays.copyOfRange(msg4.data, 1, msg4.data.length));

      Byte[] bytes = Stream.of(data1, data2, data3, data4)
          .flatMap(ba -> Stream.of(ba))
          .toArray(Byte[]::new);
      return ArrayUtils.toPrimitive(bytes);
    } catch (IPMIException ex) {
      throw IPMIRuntimeException.as(ex);
    }
  }

  /**
   * Any mismatch, for any index, becomes a plain IPMIRuntimeException naming which of the four
   * chunks failed, for example "Can not get 3 group…" for the chunk at offset 0x80.
   */
  private void checkMsgData(byte aFruIndex, IPMIMessage msg, int num) {
    if ((msg.data.length == 0x41) && (msg.data[0] == (byte) 0x40)) {
      return;
    }
    throw new IPMIRuntimeException(
        "Can not get "
            + num
            + " group of 64-byte data from SW FRU"
            + aFruIndex);
  }

  @Override
  public String getCmdCheckType() {
    return "KCS";
  }

  @Override
  public boolean canExecute(ErrorCollector errorCollector) {
    return bmcConfig.getProtocol() == BmcProtocol.KCS;
  }
}
