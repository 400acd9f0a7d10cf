/*
 * Keeps one snapshot of power supply sensors for a single slave address, keyed by sensor name,
 * along with the time it was built. Callers look sensors up by name or take them all as a list,
 * and use isExpired to tell when the snapshot has reached one minute of age.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.common.ByteUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class PWSReadingData {

  private static Logger logger = LoggerFactory.getLogger(PWSReadingData.class);

  /**
   * An age of exactly 60000 ms already counts as expired, because isExpired compares with >=.
   */
  private static final long mEXPIRED_TIME = 60000; // milliseconds

  private Map<String, SensorBean> mSensorMap = null;
  private byte mSlave;
  private Date mCreatedDate = null;

  public PWSReadingData(List<SensorBean> aSensorList, byte aSlave) {
    initSensorMap(aSensorList);
    mSlave = aSlave;
    mCreatedDate = new Date(); // store created date.
  }

  private void initSensorMap(List<SensorBean> aSensorList) {
    mSensorMap = new HashMap<String, SensorBean>();

    for (SensorBean sb : aSensorList) {
      // A later sensor with the same name replaces an earlier one, so the map can hold fewer
      // entries than the list.
      mSensorMap.put(sb.getName(), sb);
    }
  }

  public List<SensorBean> getSensorList() {
    List<SensorBean> sbList = new ArrayList<SensorBean>();
    
    // Returns a new list on each call, in the HashMap's unordered iteration order.
    sbList.addAll(mSensorMap.values());
    
    return sbList;
  }

  public SensorBean getSensor(String aName) {
    return mSensorMap.get(aName);
  }

  public byte getSlave() {
    return mSlave;
  }

  // Return true when the data is older than mEXPIRED_TIME.
  public boolean isExpired() {
    Date now = new Date();
    boolean result = (now.getTime() - mCreatedDate.getTime()) >= mEXPIRED_TIME;

    if(logger.isTraceEnabled()) {
      logger.trace("Check PWRReadingData for slave={}, now={}, create={}, result={}",
          ByteUtil.getHexStr(mSlave),
          now.toString(),
          mCreatedDate.toString(),
          result);
    }

    return result;
  }
}
