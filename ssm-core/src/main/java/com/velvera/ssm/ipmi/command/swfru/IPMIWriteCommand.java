/*
 * Writes SW FRU data through an IPMI session, either one index with its bytes or every entry of an
 * SWFRUData. Both paths funnel into writeInternal, which wraps IPMIException as
 * IPMIRuntimeException so the public methods can map it via ExceptionConverter.
 */
package com.velvera.ssm.ipmi.command.swfru;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.swfru.SWFRUData;
import com.velvera.ssm.bmc.swfru.SWFRUWriteCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.SWFRUCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.util.Map;

@Order(3)
public class IPMIWriteCommand extends AbstractIPMICommand implements SWFRUWriteCommand {

  /**
   * Created lazily from the first interface seen and then reused; setCmd can supply it in advance.
   */
  private SWFRUCommand cmd;

  @Override
  public void write(byte aFruIndex, byte[] aData)
      throws BMCCommandRequestException {
    try {
      IpmiCommandInvoker.get()
          .withConfig(ipmiConfig)
          .withSessionHandler(sessionControllerHandler)
          .invoke((IPMIInterface iface) -> writeInternal(aFruIndex, aData, iface));
    } catch (IPMIRuntimeException e) {
      throw ExceptionConverter.map(bmcConfig, e);
    }
  }

  @Override
  public void write(SWFRUData aSwfruData) throws BMCCommandRequestException {
    try {
      IpmiCommandInvoker.get()
          .withConfig(ipmiConfig)
          .withSessionHandler(sessionControllerHandler)
          .invoke(iface -> {
            // All entries are written in one session in the map's iteration order. A failing entry
            // stops the loop, entries already written stay written, and an empty map sends
            // nothing.
            for (Map.Entry<Integer, byte[]> entry : aSwfruData.getData().entrySet()) {
              int idx = entry.getKey();
              byte[] data = entry.getValue();
              // The cast keeps the low eight bits of the key, so 200 is sent as the byte 0xC8.
              writeInternal((byte) idx, data, iface);
            }
          });
    } catch (IPMIRuntimeException e) {
      throw ExceptionConverter.map(bmcConfig, e);
    }
  }

  private void writeInternal(byte aIndex, byte[] aData, IPMIInterface iface) {
    if (cmd == null) {
      cmd = new SWFRUCommand(iface);
    }
    try {
      cmd.write(aIndex, aData);
    } catch (IPMIException ex) {
      throw IPMIRuntimeException.as(ex);
    }
  }

  void setCmd(SWFRUCommand aCmd) {
    cmd = aCmd;
  }
}
