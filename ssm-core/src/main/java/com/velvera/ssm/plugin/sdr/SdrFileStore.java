/*
 * Persists one host's sensor readings as a JSON file whose location is fixed at construction from
 * the host id and protocol. Each store call converts the list to an object holding an entries
 * array and hands its text to a file result store.
 */
package com.velvera.ssm.plugin.sdr;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.Features;
import com.velvera.ssm.ipmi.IPMIFeatures;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.resultstore.FileCheckResultStore;
import com.velvera.ssm.resultstore.ICheckResultStore;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class SdrFileStore implements SDRStore {

    private final Path sdrFilePath;

    public SdrFileStore(int hostOid, BmcProtocol bmcProtocol) {
	sdrFilePath = getSDRFilePath(hostOid, bmcProtocol);
    }

    @Override
    public void store(List<SensorBean> sensorBeans) {
	final JsonObject sensorData = convertToJsonObj(sensorBeans);
	final ICheckResultStore resultStore = new FileCheckResultStore(sdrFilePath);
	resultStore.put(sensorData.toString());
    }

    /**
     * Files go under the configured base path in a folder named by the host id; for example, host
     * 42 on Redfish gives <base>/42/check_redfish_sensor_health_summary.json.
     */
    private Path getSDRFilePath(int aHostOid, BmcProtocol bmcProtocol) {
	final String basePathStr = Features.value(IPMIFeatures.SEL_BASE_PATH);

        if (BmcProtocol.isRedfishProtocol(bmcProtocol)) {
            return Paths.get(basePathStr, String.valueOf(aHostOid), "check_redfish_sensor_health_summary.json");
        } else {
            return Paths.get(basePathStr, String.valueOf(aHostOid), "check_ipmi_sensor_health_summary.json");
        }
    }

    private JsonObject convertToJsonObj(List<SensorBean> sensors) {
        final Gson gson = new Gson();
        final JsonArray entries = new JsonArray();
        sensors.forEach(s -> {
            entries.add(gson.toJsonTree(s));
        });

	// An empty list still yields an object with an empty entries array.
	final JsonObject entry = new JsonObject();
        entry.add("entries", gson.toJsonTree(entries));

        return entry;
    }
}
