/*
 * Serializes the whole sensor bean list into one JSON object whose "entries" array holds one Gson
 * tree per bean, and passes that object as a string to the check result store.
 */
package com.velvera.ssm.plugin.sel.sensor;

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

    public void update(List<SensorBean> beanList) {
        JsonObject newResult = convertToJsonObj(beanList);
        // The store receives one string per call, holding every bean passed in.
        checkResultStore.put(newResult.toString());
    }

    private JsonObject convertToJsonObj(List<SensorBean> beanList) {

        JsonArray entries = new JsonArray();
        // Gson builds each element by reflection from the bean's fields.
        beanList.forEach(x -> entries.add(gson.toJsonTree(x)));

        JsonObject result = new JsonObject();
        result.add("entries", gson.toJsonTree(entries));

        return result;
    }
}
