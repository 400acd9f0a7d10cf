/*
 * SEL record bean that fills in its sensor name, sensor type string and message from the SDR data
 * and product ID held by a SELAddInfoProvider. The sensor name is resolved in the constructor,
 * while the sensor string and message are computed on first get and then cached through the
 * setters.
 */
package com.velvera.ssm.ipmi.command.sel;

import com.velvera.ipmi.SDRRecord;
import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.bmc.sel.CheckSelUtil;
import com.velvera.ssm.ipmi.SELRecordBean;

import java.util.Optional;
import java.util.function.Supplier;

public class IPMISELRecord extends SELRecordBean {
    private static final long serialVersionUID = -1445912351915345439L;

    /**
     * transient keeps the provider out of the serialized form; every SDR and product ID lookup in
     * this class goes through it.
     */
    private final transient SELAddInfoProvider sensorInfoProvider;

    public IPMISELRecord(SELRecord record, SELAddInfoProvider sensorInfoProvider) {
        super(record);
        this.sensorInfoProvider = sensorInfoProvider;
        setupSensorName(this::getSDRRecord);
    }

    @Override
    public String getSensorStr() {
        String sensorStr = super.getSensorStr();
        if (sensorStr == null) {
            sensorStr = CheckSelUtil.getSensorType(this);
            setSensorStr(sensorStr);
        }
        return sensorStr;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (message == null) {
            // Falls back to a two-byte zero array when no product ID could be fetched.
            byte[] productId = sensorInfoProvider.getProductId().orElse(new byte[]{0, 0});
            // The system counts as multi-CPU for the message lookup when any SDR sensor name
            // contains CPU2.
            boolean isMultiCPU = sensorInfoProvider.getSDRRecords().stream()
                                                   .anyMatch(record -> record.getSensorName() != null
                                                           && record.getSensorName().contains("CPU2"));

            message = CheckSelUtil.fetchSelEventType(this, productId, this::getSDRRecord, isMultiCPU);
            setMessage(message);
        }
        return message;
    }

    private void setupSensorName(Supplier<Optional<String>> sdrSensorNameSupplier) {
        Optional<String> optSensorName = sdrSensorNameSupplier.get();
        if (optSensorName.isPresent()) {
            String sensorName = optSensorName.get();
            setSensorName(sensorName);
        }
    }

    /**
     * Returns the SDR sensor name for this record's sensor number, or empty when there is no SDR
     * record or it has no name.
     */
    private Optional<String> getSDRRecord() {
        SDRRecord sdrRecord = sensorInfoProvider.getSDRRecord(getSensorNumber());
        if (sdrRecord == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(sdrRecord.getSensorName());
    }
}
