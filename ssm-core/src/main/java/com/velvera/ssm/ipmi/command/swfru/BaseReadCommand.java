/*
 * Reads software FRU areas over IPMI for subclasses that supply the per-index read. Each public
 * entry point runs its work inside one IpmiCommandInvoker session built from the inherited IPMI
 * config and session handler. It then maps IPMIRuntimeException through ExceptionConverter and any
 * other exception through Errors to BMCCommandRequestException. Multi-index reads loop over the
 * abstract readInternal(byte, IPMIInterface) within that single session, so one failing index
 * aborts the whole batch.
 */
package com.velvera.ssm.ipmi.command.swfru;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.swfru.SWFRUData;
import com.velvera.ssm.bmc.swfru.SWFRUReadCommand;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.SWFRUCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

public abstract class BaseReadCommand extends AbstractIPMICommand
    implements SWFRUReadCommand {

  /**
   * Shared with subclasses, which create it lazily from the first interface they see and keep it
   * for later reads; setCmd can put one in place beforehand.
   */
  protected SWFRUCommand cmd;

  @Override
  public byte[] read(byte aFruIndex) throws BMCCommandRequestException {
    try {
      return IpmiCommandInvoker.get()
          .withConfig(ipmiConfig)
          .withSessionHandler(sessionControllerHandler)
          .invoke((IPMIInterface iface) -> readInternal(aFruIndex, iface));
    } catch (IPMIRuntimeException e) {
      throw ExceptionConverter.map(bmcConfig, e);
    } catch (Exception e) {
      throw Errors.asExpectRootCauseException(e, BMCCommandRequestException.class);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Deprecated
  public List<byte[]> readAll() throws BMCCommandRequestException {
    try {
      return IpmiCommandInvoker.get()
          .withConfig(ipmiConfig)
          .withSessionHandler(sessionControllerHandler)
          .invoke(this::readAllInternal);
    } catch (IPMIRuntimeException e) {
      throw ExceptionConverter.map(bmcConfig, e);
    } catch (Exception e) {
      throw Errors.asExpectRootCauseException(e, BMCCommandRequestException.class);
    }
  }

  @Override
  public SWFRUData readSWFRUDataAll() throws BMCCommandRequestException {
    // Requests every index from 0 through 255, 256 in all, because the upper bound of range is
    // exclusive.
    return readSWFRUData(IntStream.range(0, 256).toArray());
  }

  @Override
  public SWFRUData readSWFRUData(int... aIndexs) throws BMCCommandRequestException {
    try {
      return IpmiCommandInvoker.get()
          .withConfig(ipmiConfig)
          .withSessionHandler(sessionControllerHandler)
          .invoke((IPMIInterface iface) -> readInternal(iface, aIndexs));
    } catch (IPMIRuntimeException e) {
      throw ExceptionConverter.map(bmcConfig, e);
    } catch (Exception e) {
      throw Errors.asExpectRootCauseException(e, BMCCommandRequestException.class);
    }
  }

  /**
   * Validates each index as it goes, so an index of 300 after 0 and 1 fails only after those two
   * reads have run. An empty array yields an empty SWFRUData, and a repeated index is read and put
   * again.
   */
  private SWFRUData readInternal(IPMIInterface iface, int... aIndexs)
      throws BMCCommandRequestException {
    SWFRUData swfruData = new SWFRUData();
    for (int i : aIndexs) {
      if (i < 0 || i > 255) {
        throw new IllegalArgumentException("SWFRU index should be between 0~255. index is " + i);
      }
      // The cast keeps the low eight bits, so 200 becomes the byte -56 but keeps the bit pattern
      // 0xC8.
      swfruData.put(i, readInternal((byte) i, iface));
    }
    return swfruData;
  }

  protected abstract byte[] readInternal(byte aIndex, IPMIInterface iface)
      throws BMCCommandRequestException;

  /**
   * Makes the same 256 reads as readSWFRUDataAll, returned as a list whose position equals the
   * index.
   */
  private List<byte[]> readAllInternal(IPMIInterface iface) throws BMCCommandRequestException {
    List<byte[]> list = new ArrayList<>();
    for (int i = 0; i <= 255; i++) {
      list.add(readInternal((byte) i, iface));
    }
    return list;
  }

  void setCmd(SWFRUCommand aCmd) {
    cmd = aCmd;
  }
}
