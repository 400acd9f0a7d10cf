/*
 * Serializes a sensor list with Gson and writes it to a check result store as one JSON string per
 * update call.
 */
package com.velvera.ssm.plugin.sensor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.resultstore.ICheckResultStore;

import java.util.List;

public class StoredSensorInteractor {

  private ICheckResultStore checkResultStore;
  private Gson gson = new Gson();

  public StoredSensorInteractor(ICheckResultStore checkResultStore) {
    this.checkResultStore = checkResultStore;
  }

  public void update(List<SensorBean> newSensorsList) {
    JsonObject sensorData = convertToJsonObj(newSensorsList);
    checkResultStore.put(sensorData.toString());
  }

  /**
   * Each bean becomes one array element under the entries key, so an empty list yields
   * {"entries":[]}.
   */
  private JsonObject convertToJsonObj(List<SensorBean> sensors) {
    JsonArray entries = new JsonArray();

    sensors.forEach(s -> entries.add(gson.toJsonTree(s)));

    JsonObject entry = new JsonObject();
    entry.add("entries", gson.toJsonTree(entries));

    return entry;
  }

}
