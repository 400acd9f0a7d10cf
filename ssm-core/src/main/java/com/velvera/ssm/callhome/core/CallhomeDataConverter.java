/*
 * Turns a call-home request and its result into one readable summary line for logging, optionally
 * followed by a tab-indented device line and the error list. Setup names, host name and id, exit
 * code, and the error, critical and warning counts come from the request; counts of total,
 * recovered and problem items and the trigger result keys come from the result.
 */
package com.velvera.ssm.callhome.core;

import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.EventLogBean;
import com.velvera.ssm.callhome.dao.vo.SetupDetailBean;

import java.util.List;
import java.util.Map;

public class CallhomeDataConverter {

  private CallhomeDataConverter() {

  }

  public static String convert(CallhomeRequest request, CallhomeResult result) {
    List<SetupDetailBean> setups = request.getSetups();
    DeviceStatus deviceStatus = request.getDeviceStatus();

    DeviceBean device = request.getDevice();

    List<EventLogBean.ErrorResult> errors = result.getErrorResults();
    Map<Integer, TriggerResult> triggerResultMap = result.getTriggerResultMap();
    List<DeviceStatus.Item> totalItems = result.getNativeTotalItems();
    List<DeviceStatus.Item> recoverItems = result.getNativeRecoverItems();
    List<DeviceStatus.Item> problemItems = result.getNativeProblemItems();

    // getSetups returns a new list, so this is never null; an empty set simply yields no names.
    String[] ss = setups.stream().map(s -> s.getSetupName()).toArray(String[]::new);

    StringBuilder sb = new StringBuilder();

    // For example, event E1 with setups S1 and S2, host h with id 7, exit code 2 and counts 1, 0,
    // 3 gives RequestContext@hash [E1]S1, S2, h(7), 2, [e:1,c:0,w:3], followed by any item counts.
    sb.append("RequestContext").append("@").append(Integer.toHexString(request.hashCode()));
    sb.append(" [").append(request.getEventId()).append("]");
    sb.append(String.join(", ", ss)).append(", ");
    sb.append(deviceStatus.getHostName()).append("(").append(deviceStatus.getHostObjectId())
        .append(")");
    sb.append(", ");
    sb.append(deviceStatus.getExitCode());
    sb.append(", ");
    sb.append("[e:").append(deviceStatus.getErrorNum());
    sb.append(",c:").append(deviceStatus.getCriticalNum());
    sb.append(",w:").append(deviceStatus.getWarningNum()).append("]");

    // Each count is added only when its list is present; total has no leading separator, so it
    // follows the closing bracket directly.
    if (totalItems != null) {
      sb.append("total:").append(totalItems.size());
    }
    if (recoverItems != null) {
      sb.append(", ").append("recover:").append(recoverItems.size());
    }
    if (problemItems != null) {
      sb.append(", ").append("problem:").append(problemItems.size());
    }
    if (triggerResultMap != null) {
      sb.append(", ").append("triggerResults:").append(triggerResultMap.keySet());
    }

    if (device != null) {
      sb.append("\n\t[").append(device.getHostName()).append(", ").append(device.getIPAddress())
          .append(", ").append(device.getMBModelNumber()).append(", ")
          .append(device.getMBSerialNumber()).append("]");
    }

    // errors is used without a null check, so getErrorResults must return a list.
    if (!errors.isEmpty()) {
      sb.append("errors :{}").append(errors);
    }
    
    return sb.toString();
  }
}
