/*
 * Writes each debug log as one JSON line to the class logger at info level. saveDebugLog captures
 * the event id, the formatted status time, the host name, the first setup name, the handler stage
 * and the raw output in a CallhomeDebugLog, then serializes it with Jackson. Any exception from
 * building or serializing the log goes to the caller.
 */
package com.velvera.ssm.callhome.core;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ssm.callhome.dao.vo.SetupDetailBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallhomeDebugLogSaver {

  private static Logger logger = LoggerFactory.getLogger(CallhomeDebugLogSaver.class);

  public static void saveDebugLog(String aHandlerName, CallhomeRequest requestContext)
      throws Exception {
    CallhomeDebugLog callhomeDebugLog = new CallhomeDebugLog(aHandlerName, requestContext);
    ObjectMapper mapper = new ObjectMapper();
    String jsonStr = mapper.writeValueAsString(callhomeDebugLog);
    logger.info("{}", jsonStr);
  }

  private static String getSetupNameFromRC(CallhomeRequest request) {
    List<SetupDetailBean> setups = request.getSetups();
    // Only the first setup in insertion order is used; with no setups, get(0) throws
    // IndexOutOfBoundsException, which saveDebugLog passes on.
    return setups.get(0).getSetupName();

  }

  private static String convertDateFormat(CallhomeRequest request) {
    DeviceStatus deviceStatus = request.getDeviceStatus();
    
    // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the value
    // is read as epoch milliseconds and formatted in the default time zone.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    return sdf.format(new Date(deviceStatus.getDatetime()));
  }
  
  /**
   * The fields are package-private, so Jackson serializes through the public getters, and the JSON
   * keys come from the getter names, such as eventLogId and handlerStage.
   */
  public static class CallhomeDebugLog {
    String eventLogId;
    String datetimeStr;
    String hostName;
    String setupName;
    String handlerStage;
    String output;

    public CallhomeDebugLog(String aHandlerName, CallhomeRequest request) {
      this.eventLogId = request.getEventId();
      this.datetimeStr = convertDateFormat(request);
      // The request must already have a device set; without one, this throws NullPointerException.
      this.hostName = request.getDevice().getHostName();
      this.setupName = getSetupNameFromRC(request);
      this.handlerStage = aHandlerName;
      this.output = request.getDeviceStatus().getOutput();
    }

    public String getEventLogId() {
      return eventLogId;
    }

    public String getDatetimeStr() {
      return datetimeStr;
    }

    public String getHostName() {
      return hostName;
    }

    public String getSetupName() {
      return setupName;
    }

    public String getHandlerStage() {
      return handlerStage;
    }

    public String getOutput() {
      return output;
    }
  }
}
