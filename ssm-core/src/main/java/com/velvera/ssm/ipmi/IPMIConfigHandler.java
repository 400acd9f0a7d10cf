/*
 * File handler that writes any object as XML through BeanUtil and reads a file back as a HashMap.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.common.BeanUtil;
import com.velvera.ssm.common.io.IFileHandler;

import java.util.HashMap;

public class IPMIConfigHandler implements IFileHandler {

  @Override
  public void write(Object aObj, String aFileName) {
    BeanUtil.writeToXML(aObj, aFileName);
  }

  @Override
  @SuppressWarnings("rawtypes")
  public Object read(String aFileName) {
    try {
      return BeanUtil.readObjectFromXML(HashMap.class, aFileName);
    } catch (Exception e) {
      // Any exception from reading is rethrown wrapped in a RuntimeException, so callers of read
      // see no checked exception.
      throw new RuntimeException(e);
    }
  }

}
