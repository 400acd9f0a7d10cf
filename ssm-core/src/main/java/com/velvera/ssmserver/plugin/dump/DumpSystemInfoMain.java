/*
 * Receives a trigger task's exit code and JSON result, and hands each device's data to the Spring
 * bean registered for that device. The result is a JSON object keyed by device id.
 * SpringContextProvider's device map turns each id into a bean name, and the matching
 * IDumpSystemInfo bean stores that device's array for the given instance and host.
 */
package com.velvera.ssmserver.plugin.dump;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.IObserver;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * This class is used to notify main program to process the result of trigger
 * task.
 * It actually receives the result of trigger task and query the system info data of the task.
 *
 */
public class DumpSystemInfoMain implements IObserver {
    private static final Logger LOGGER = LoggerFactory.getLogger(DumpSystemInfoMain.class);

    /**
     * Taken from the provider once, at construction. setSpringContextProvider replaces it together
     * with the provider, so the context and the device map always come from the same source.
     */
    private ApplicationContext mApplicationContext;
    private SpringContextProvider provider;

    public DumpSystemInfoMain() {
        provider = SpringContextProvider.get();
        mApplicationContext = provider.getApplicationContext();
    }

    @Override
    public void notify(int exitCode, String message, int instanceId, int hostId) {

        // A non-zero exit code throws before any parsing, so no device data is stored for a failed
        // task.
        if (exitCode != 0) {
            throw new UnhandledException(
                    "Dump Systeminfo Failed!!");
        }

        JsonElement jsonObj;
        try {
            jsonObj = JsonUtil.parse(message);
        } catch (JsonSyntaxException | JsonIOException e) {
            throw new UnhandledException(
                    "Illegal json data format!!");
        }

        // Each top-level key is a device id, and its value must be a JSON array; Gson's
        // getAsJsonObject and getAsJsonArray throw if the shape differs. Example: {"cpu":[...]}
        // with the map entry cpu→cpuDump calls update on bean cpuDump with that array.
        jsonObj.getAsJsonObject().entrySet().stream().forEach(e -> {
            String device = e.getKey();
            LOGGER.debug("device id={}", device);
            Map<String, String> systemInfoDeviceMap = provider.getSystemInfoDeviceMap();
            String deviceKey = systemInfoDeviceMap.get(device);
            // A device missing from the map, or one mapped to a bean name the context lacks, is
            // only logged at debug level and skipped, and the remaining devices are still
            // processed.
            if (deviceKey != null) {
                LOGGER.debug("=====================================");
                LOGGER.debug("\tdevice={}:{}", device, deviceKey);
                JsonArray jsonArray = e.getValue().getAsJsonArray();
                if (mApplicationContext.containsBean(deviceKey)) {
                    LOGGER.debug("dump device={}", device);
                    // The cast assumes every bean named in the device map implements
                    // IDumpSystemInfo.
                    IDumpSystemInfo systemInfoUpdate = (IDumpSystemInfo) mApplicationContext.getBean(deviceKey);
                    systemInfoUpdate.update(jsonArray, instanceId, hostId);
                } else {
                    LOGGER.debug("Did not implement {}", deviceKey);
                }
            } else {
                LOGGER.debug("Did not implement device:{}", device);
            }
        });
    }

    /**
     * Return the dump system info application context
     * @return
     */
    public ApplicationContext getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * @param provider the provider to set
     */
    void setSpringContextProvider(SpringContextProvider provider) {
        this.provider = provider;
        mApplicationContext = provider.getApplicationContext();
    }

}
