/*
 * Reads battery-backup ("BBP") sensors by sending raw IPMI Master Write-Read requests (NetFn 6,
 * command 82) through the invoker. Each request reads one byte from one register offset on a slave
 * device. Up to two such bytes are combined into an integer, which is scaled into a SensorBean for
 * temperature, current, voltage, status or energy. getSensors builds the full set for one battery
 * index. getSensor parses a name such as "BBP1 " plus a type word and an optional digit, and
 * builds just that sensor. The bus ID is detected on first use and cached for later requests.
 */
package com.velvera.ssm.ipmi.command.sensor;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.sensor.SensorSource;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.BmcInterfaceConfigConverter;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.SBSensorEnum;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.command.IPMICommandCreator;
import com.velvera.ssm.ipmi.command.IPMIGenericCommand;
import com.velvera.ssm.ipmi.connection.SessionControllerHandler;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.SeverityEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SSMSmartbatteryCommand {
    private static Logger logger = LoggerFactory.getLogger(SSMSmartbatteryCommand.class);

    private IPMIInterfaceConfig ipmiConfig = null;
    private SessionControllerHandler sessionControllerHandler = null;
    private IPMICommandCreator ipmiCommandCreator = null;

    /**
     * Source code stamped on every bean built here.
     */
    private static final int mSource = SensorSource.BBP.getValue();
    /**
     * These limits are set as both the current and the factory limits on the temperature, current,
     * voltage and energy beans; the status bean gets none.
     */
    public static final double HI_LIMIT = 10000.0;
    public static final double LOW_LIMIT = 0.0;
    public static final double FAN_LOW_LIMIT = 720.0;

    private static final String BBP_PREFIX = "BBP";

    /**
     * Group 1 is the single-digit battery index, group 2 the type word and group 3 an optional
     * single-digit sensor index, where an empty group means 0.
     */
    private static final String BBP_SENSOR_PATTERN = BBP_PREFIX + "(\\d) ([A-Za-z]+)(\\d?)";

    /**
     * Each inner array is the register offsets for one reading; two-entry arrays combine two
     * bytes. The temperature table has two alternatives, chosen by sensor index.
     */
    private static final byte[][] TEMPERATURE_OFFSET = {{0x09}, {(byte) 0xef}};
    private static final byte[][] CURRENT_OFFSET = {{(byte) 0xe3, (byte) 0xe4}};
    private static final byte[][] VOLTAGE_OFFSET = {{(byte) 0xe1, (byte) 0xe2}};
    private static final byte[][] STATUS_OFFSET = {{(byte) 0x0c}};
    private static final byte[][] ENERGY_OFFSET = {{(byte) 0xe0}};

    public SSMSmartbatteryCommand(IPMIInterfaceConfig config, SessionControllerHandler sessionControllerHandler,
            IPMICommandCreator ipmiCommandCreator) {
        this.ipmiConfig = config;
        this.sessionControllerHandler = sessionControllerHandler;
        this.ipmiCommandCreator = ipmiCommandCreator;
    }

    /**
     * -1 marks "not yet detected"; a detected value of (byte) 0xff equals that marker, so it is
     * detected again on every call.
     */
    private byte busId = (byte) -1;

    /**
     * Detection runs once, and the result is cached in busId by the assignment in the return.
     * BMCCommandRequestException is rethrown unchecked because this method runs inside the invoker
     * lambda.
     */
    private byte getBusId() {
        if (busId != (byte) -1) {
            return busId;
        }

        try {
            IPMIDetectBusIdCommand command = new IPMIDetectBusIdCommand();
            command.setBMCInterfaceConfig(BmcInterfaceConfigConverter.convert(this.ipmiConfig));
            return busId = command.detect();
        } catch (BMCCommandRequestException e) {
            throw Errors.asRuntime(e);
        }
    }

    /*
     * Issue a smart battery status/ information request.
     *
     * command = {Bus id, slave address, number of bytes to
     * read(always 1), offset}
     * response = data bytes
     */
    private int getSmartBatteryReading(byte aSlave, byte[] offsets) {
        // The first offset's byte goes into readings[1] and the second into readings[0]; with one
        // offset readings[0] stays 0. A non-zero completion code or a reply other than one byte
        // leaves that slot 0. Example: current offsets 0xe3, 0xe4 fill readings[1] and readings[0]
        // in turn before Converter combines them.
        byte[] readings = new byte[2];

        IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler)
                .withExHandler(ex -> logger.error("Get Smart Battery Reading failed", ex)).invoke(iface -> {
                    IPMIGenericCommand command = ipmiCommandCreator.createCommand(IPMIGenericCommand.class, iface);
                    int i = 1;
                    for (byte offset : offsets) {
                        // Request layout: bus ID, slave address, read count 1, then the offset as
                        // the single write byte.
                        byte[] requestData = {this.getBusId(), aSlave, 0x1, offset};

                        logger.trace("Battery requestData ={}", ByteUtil.getHexString(requestData));
                        IPMIMessage msg = command.send((byte) 6, (byte) 82, requestData);
                        if (msg.completionCode == 0 && msg.data.length == 1) {
                            readings[i] = msg.data[0];
                        } else {
                            readings[i] = 0;
                        }
                        --i;
                    }
                });

        return Converter.byteArrayToInt(readings);
    }

    /*
     * Get temperature sensor reading
     */
    private List<SensorBean> getTempSensor(int psIndex, byte slave) throws BMCCommandRequestException {
        List<SensorBean> sensorList = new ArrayList<>();

        // A non-zero second reading selects the second offset for the first sensor
        // and adds the second sensor to the list.
        SensorBean temp2 = this.getTempSensor(psIndex, slave, 2);
        // A second reading of exactly 0 counts as no second sensor.
        boolean isTemp2Available = (temp2.getReading() != 0);

        // With two sensors the first is numbered 1 and the second 2; with one, index 0 gives an
        // unnumbered name. Indices 0 and 1 both read the first offset, so only the name and bean
        // index differ.
        int temp1_index = isTemp2Available ? 1 : 0;
        SensorBean temp1 = this.getTempSensor(psIndex, slave, temp1_index);
        sensorList.add(temp1);

        if (isTemp2Available) {
            sensorList.add(temp2);
        }

        return sensorList;
    }

    /*
     * Get current sensor reading
     */
    private SensorBean getCurrentSensor(int aIndex, byte aSlave) throws BMCCommandRequestException {
        String status_sensor_name = BBP_PREFIX + aIndex + " " + SBSensorEnum.Current.getName();
        // The raw value is multiplied by 10 here and divided by 1000 below, so a raw 250 becomes
        // 2500 and then 2.5 A.
        int reading = this.getSmartBatteryReading(aSlave, CURRENT_OFFSET[0]);
        reading *= 10;

        SensorBean sb = new SensorBean();
        sb.setMonitored(true);
        sb.setName(status_sensor_name);
        sb.setReading(reading / 1000.);
        sb.setSensorType(SensorTypeEnum.CURRENT.getValue());
        sb.setUnit("Amps");
        sb.setSource(mSource);
        sb.setIndex(SBSensorEnum.Current.getSBIndex(aIndex));
        sb.setSlave(aSlave);
        sb.setHiLimit(HI_LIMIT);
        sb.setLowLimit(LOW_LIMIT);
        sb.setFactoryHiLimit(HI_LIMIT);
        sb.setFactoryLowLimit(LOW_LIMIT);

        return sb;
    }

    /*
     * Get voltage sensor reading
     */
    private SensorBean getVoltageSensor(int aIndex, byte aSlave) throws BMCCommandRequestException {
        String status_sensor_name = this.getSensorName(aIndex, SBSensorEnum.Voltage);
        int reading = this.getSmartBatteryReading(aSlave, VOLTAGE_OFFSET[0]);

        SensorBean sb = new SensorBean();
        sb.setMonitored(true);
        sb.setName(status_sensor_name);
        // The raw value is in thousandths, e.g. 12600 becomes 12.6 V.
        sb.setReading(reading / 1000.);
        sb.setSensorType(SensorTypeEnum.VOLTAGE.getValue());
        sb.setUnit("Volts");
        sb.setSource(mSource);
        sb.setIndex(SBSensorEnum.Voltage.getSBIndex(aIndex));
        sb.setSlave(aSlave);
        sb.setHiLimit(HI_LIMIT);
        sb.setLowLimit(LOW_LIMIT);
        sb.setFactoryHiLimit(HI_LIMIT);
        sb.setFactoryLowLimit(LOW_LIMIT);

        return sb;
    }

    /*
     * Get status of smart battery from bit 0 of the status byte
     * and the sign of the current reading.
     */
    private SensorBean getStatusSensor(int aIndex, byte aSlave) throws BMCCommandRequestException {
        String status_sensor_name = this.getSensorName(aIndex, SBSensorEnum.Status);
        int reading = this.getSmartBatteryReading(aSlave, STATUS_OFFSET[0]);
        // Only bit 0 of the status byte is used.
        int status = reading & 1;

        SensorBean sb = new SensorBean();
        sb.setMonitored(true);
        sb.setName(status_sensor_name);

        // Issues a separate current read. Bit set with current ≥ 0 gives 0/INFO, bit set with
        // current < 0 gives 1/WARNING, and bit clear gives 2/ERROR whatever the current.
        double currentReading = this.getCurrentSensor(aIndex, aSlave).getReading();
        if (currentReading >= 0 && status == 1) {
            sb.setReading(0);
            sb.setSeverity(SeverityEnum.INFO);
        } else if (currentReading < 0 && status == 1) {
            sb.setReading(1);
            sb.setSeverity(SeverityEnum.WARNING);
        } else {
            sb.setSeverity(SeverityEnum.ERROR);
            sb.setReading(2);
        }

        // The state is looked up from the 0, 1 or 2 reading chosen above.
        sb.setState(ExitCodeEnum.valueOf((int) sb.getReading()).getValue());
        sb.setSensorType(SensorTypeEnum.POWER.getValue());
        sb.setUnit("");
        sb.setSource(mSource);
        sb.setIndex(SBSensorEnum.Status.getSBIndex(aIndex));
        sb.setSlave(aSlave);

        return sb;
    }

    /*
     * Get energy content of battery in %
     */
    private SensorBean getEnergySensor(int aIndex, byte aSlave) throws BMCCommandRequestException {
        String status_sensor_name = this.getSensorName(aIndex, SBSensorEnum.Energy);
        int reading = this.getSmartBatteryReading(aSlave, ENERGY_OFFSET[0]);

        SensorBean sb = new SensorBean();
        sb.setMonitored(true);
        sb.setName(status_sensor_name);
        // The raw value is stored unscaled as the percentage.
        sb.setReading(reading);
        sb.setSensorType(SensorTypeEnum.TEMPERATURE.getValue());
        sb.setUnit("%");
        sb.setSource(mSource);
        sb.setIndex(SBSensorEnum.Energy.getSBIndex(aIndex));
        sb.setSlave(aSlave);
        sb.setHiLimit(HI_LIMIT);
        sb.setLowLimit(LOW_LIMIT);
        sb.setFactoryHiLimit(HI_LIMIT);
        sb.setFactoryLowLimit(LOW_LIMIT);

        return sb;
    }

    /**
     * synchronized serializes the many requests for one battery and the busId cache per instance.
     * The result is one or two temperature beans, then current, voltage, status and energy, so
     * five or six beans; the status step reads the current a second time.
     */
    public synchronized List<SensorBean> getSensors(int aIndex, byte aSlave) throws BMCCommandRequestException {
        List<SensorBean> sbSensors = new ArrayList<>();

        sbSensors.addAll(this.getTempSensor(aIndex, aSlave));
        sbSensors.add(this.getCurrentSensor(aIndex, aSlave));
        sbSensors.add(this.getVoltageSensor(aIndex, aSlave));
        sbSensors.add(this.getStatusSensor(aIndex, aSlave));
        sbSensors.add(this.getEnergySensor(aIndex, aSlave));

        return sbSensors;
    }

    /**
     * Parsed form of a BBP sensor name: battery index, sensor type, optional sensor index and the
     * slave it came with.
     */
    static class BBPSensorItem {
        private SBSensorEnum type;
        private String sensorName;
        private int psIndex, sensorIndex;
        private byte slave;

        public SBSensorEnum getType() {
            return type;
        }

        public void setType(SBSensorEnum type) {
            this.type = type;
        }

        public String getSensorName() {
            return sensorName;
        }

        public void setSensorName(String sensorName) {
            this.sensorName = sensorName;
        }

        public int getPsIndex() {
            return psIndex;
        }

        public void setPsIndex(int psIndex) {
            this.psIndex = psIndex;
        }

        public int getSensorIndex() {
            return sensorIndex;
        }

        public void setSensorIndex(int sensorIndex) {
            this.sensorIndex = sensorIndex;
        }

        public byte getSlave() {
            return slave;
        }

        public void setSlave(byte slave) {
            this.slave = slave;
        }

        /**
         * find() matches the pattern anywhere in the name, so text around it is ignored. Example:
         * "BBP2 " + type word + "2" gives battery 2, the type parsed from the word, and sensor
         * index 2. An unmatched name or unknown type word throws UnhandledException.
         */
        static BBPSensorItem parse(String sensorName, byte slave) {
            BBPSensorItem item = new BBPSensorItem();
            item.setSensorName(sensorName);
            item.setSlave(slave);

            Pattern bbp_pattern = Pattern.compile(BBP_SENSOR_PATTERN);
            Matcher bbp_matcher = bbp_pattern.matcher(sensorName);
            if (!bbp_matcher.find()) {
                throw new UnhandledException(String.format("Invalid sensor name: %s", sensorName));
            }

            item.setPsIndex(Integer.parseInt(bbp_matcher.group(1)));

            String typeStr = bbp_matcher.group(2);
            SBSensorEnum type = SBSensorEnum.parseString(typeStr);
            if (type == null) {
                throw new UnhandledException(String.format("Invalid sensor type: %s", typeStr));
            }
            item.setType(type);

            String sensorIndexStr = bbp_matcher.group(3);
            int sensorIndex = sensorIndexStr.isEmpty() ? 0 : Integer.parseInt(sensorIndexStr);
            item.setSensorIndex(sensorIndex);

            return item;
        }
    }

    private String getSensorName(int psIndex, SBSensorEnum type) {
        return getSensorName(psIndex, type, 0);
    }

    /**
     * Index 0 adds no suffix; otherwise the index follows the type, e.g. (1, type, 2) gives "BBP1
     * <type>2".
     */
    private String getSensorName(int psIndex, SBSensorEnum type, int sensorIndex) {
        if (sensorIndex == 0) {
            return String.format("BBP%d %s", psIndex, type);
        } else {
            return String.format("BBP%d %s%d", psIndex, type, sensorIndex);
        }
    }

    /*
     * Sensor index 0 and 1 both read the first temperature offset,
     * index 2 reads the second one.
     */
    private SensorBean getTempSensor(int psIndex, byte slave, int sensorIndex) throws BMCCommandRequestException {
        String status_sensor_name = this.getSensorName(psIndex, SBSensorEnum.Temperature, sensorIndex);
        // Maps index 0 to 0, 1 to 0 and 2 to 1 in TEMPERATURE_OFFSET; any index above 2 goes past
        // the two-entry table and throws ArrayIndexOutOfBoundsException.
        int revisedSensorIndex = (sensorIndex == 0) ? 0 : sensorIndex - 1;
        int reading = this.getSmartBatteryReading(slave, TEMPERATURE_OFFSET[revisedSensorIndex]);

        SensorBean sb = new SensorBean();
        sb.setMonitored(true);
        sb.setName(status_sensor_name);
        sb.setReading(reading);
        sb.setSensorType(SensorTypeEnum.TEMPERATURE.getValue());
        sb.setUnit("degree C");
        sb.setSource(mSource);
        sb.setIndex(SBSensorEnum.Temperature.getSBIndex(psIndex, sensorIndex));
        sb.setSlave(slave);
        sb.setHiLimit(HI_LIMIT);
        sb.setLowLimit(LOW_LIMIT);
        sb.setFactoryHiLimit(HI_LIMIT);
        sb.setFactoryLowLimit(LOW_LIMIT);

        return sb;
    }

    /**
     * Parses the name, then reads only the one matching sensor; returns null for a type with no
     * case in the switch.
     */
    public SensorBean getSensor(String sensorName, byte slave) throws BMCCommandRequestException {
        BBPSensorItem item = BBPSensorItem.parse(sensorName, slave);

        SensorBean sb = null;
        switch (item.getType()) {
        case Temperature:
            sb = this.getTempSensor(item.getPsIndex(), slave, item.getSensorIndex());
            break;

        case Current:
            sb = this.getCurrentSensor(item.getPsIndex(), slave);
            break;

        case Voltage:
            sb = this.getVoltageSensor(item.getPsIndex(), slave);
            break;

        case Status:
            sb = this.getStatusSensor(item.getPsIndex(), slave);
            break;

        case Energy:
            sb = this.getEnergySensor(item.getPsIndex(), slave);
            break;
        default:
            break;
        }

        return sb;
    }
}
