/*
 * Fills in sensor names for event records that carry sensor number -1, using a lookup keyed on the
 * sensor type and event data 2. A holder class creates one shared instance whose constructor
 * builds the table once; after that, setupCMMSensorName only reads the table and writes names back
 * into the given records. Every key is the long form of an Arrays.hashCode over the two boxed
 * bytes, so lookups must use getHashCode exactly as the table fill does.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.ipmi.SELRecordBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * For CMM sensor information assemble.
 *
 */
public class CMMSensorInfoAssembler {

    /**
     * Keys are getHashCode values, not the raw pairs; the map is filled in the constructor and
     * only read afterwards.
     */
    private Map<Long, String> mapCMMSDRSensorName = null;

    /**
     * Each of these three type codes is the first half of a table key, paired with a small index
     * in event data 2.
     */
    private static final byte SENSOR_TYPE_CMM_PSU       = (byte)0xED;
    private static final byte SENSOR_TYPE_CMM_FAN       = (byte)0xEF;
    private static final byte SENSOR_TYPE_CMM_SWH       = (byte)0xEC;

    /**
     * The JVM initialises this nested class on the first getInstance call, so the instance and its
     * table are built lazily and only once.
     */
    private static class InstanceHolder {
        public static final CMMSensorInfoAssembler INSTANCE = new CMMSensorInfoAssembler();
    }

    public static CMMSensorInfoAssembler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CMMSensorInfoAssembler() {
        initCMMSDRTable();
    }

    /**
     * Records with any other sensor number are left untouched. A -1 record whose pair is not in
     * the table gets a null name, because HashMap.get returns null, and this overwrites any name
     * it already had.
     */
    public void setupCMMSensorName(List<SELRecordBean> selRecordBeans) {
        selRecordBeans.stream().forEach(selRecordBean -> {
            int sensorNumber = selRecordBean.getSensorNumber();
            if (sensorNumber == -1) {
                byte sensorType = selRecordBean.getSensorType();
                // Fetch event data [2] to determine CMM sensor id.
                byte eventData2 = selRecordBean.getEventData2();
                String sensorName = mapCMMSDRSensorName.get(getHashCode(sensorType, eventData2));
                selRecordBean.setSensorName(sensorName);
            }
        });
    }

    private void initCMMSDRTable() {
        mapCMMSDRSensorName = new HashMap<>();
        mapCMMSDRSensorName.put(getHashCode(SENSOR_TYPE_CMM_PSU, (byte)0x01), "PSUA1Status");
        mapCMMSDRSensorName.put(getHashCode(SENSOR_TYPE_CMM_PSU, (byte)0x02), "PSUA2Status");
        mapCMMSDRSensorName.put(getHashCode(SENSOR_TYPE_CMM_PSU, (byte)0x03), "PSUA3Status");
        mapCMMSDRSensorName.put(getHashCode(SENSOR_TYPE_CMM_PSU, (byte)0x04), "PSUA4Status");
        mapCMMSDRSensorName.put(getHashCode(SENSOR_TYPE_CMM_PSU, (byte)0x05), "PSUB1Status");
        mapCMMSDRSensorName.put(getHashCode(SENSOR_TYPE_CMM_PSU, (byte)0x06), "PSUB2Status");
        mapCMMSDRSensorName.put(getHashCode(SENSOR_TYPE_CMM_PSU, (byte)0x07), "PSUB3Status");
        mapCMMSDRSensorName.put(getHashCode(SENSOR_TYPE_CMM_PSU, (byte)0x08), "PSUB4Status");
        mapCMMSDRSensorName.put(getHashCode(SENSOR_TYPE_CMM_FAN, (byte)0x01), "FANC1Status");
        mapCMMSDRSensorName.put(getHashCode(SENSOR_TYPE_CMM_FAN, (byte)0x02), "FANC2Status");
        mapCMMSDRSensorName.put(getHashCode(SENSOR_TYPE_CMM_FAN, (byte)0x03), "FANC3Status");
        mapCMMSDRSensorName.put(getHashCode(SENSOR_TYPE_CMM_SWH, (byte)0x01), "SwhA1Status");
        mapCMMSDRSensorName.put(getHashCode(SENSOR_TYPE_CMM_SWH, (byte)0x02), "SwhA2Status");
        mapCMMSDRSensorName.put(getHashCode(SENSOR_TYPE_CMM_SWH, (byte)0x03), "SwhB1Status");
        mapCMMSDRSensorName.put(getHashCode(SENSOR_TYPE_CMM_SWH, (byte)0x04), "SwhB2Status");
    }

    /**
     * Arrays.hashCode computes 31*(31+h1)+h2, where a Byte's hash is its signed value; for
     * example, type (byte)0xEF is -17 and index 1 gives 31*14+1 = 435. The int result is widened
     * to long.
     */
    private static long getHashCode(Byte sensorType, Byte eventData2) {
        return Arrays.hashCode(new Object[]{sensorType, eventData2});
    }
}
