/*
 * Reads smart battery values through SsmIPMI master write-read commands and turns them into
 * SensorBean objects named "BBP<p> <sensor>". getSmartBatteryReading sends one single-byte read
 * per register and packs up to two bytes for Converter.byteArrayToInt. Each getXSensor then scales
 * the number and fills in type, unit, index, slave and limits. getSensors gathers the temperature,
 * current, voltage, status and energy sensors for one battery.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSMSmartbatteryCommand {
    private static Logger logger = LoggerFactory.getLogger(SSMSmartbatteryCommand.class);
    private SsmIPMI mSsmIpmi = null;
    /**
     * Stored as the source of every sensor built here.
     */
    private int mSource = 2;
    /**
     * Both HI_LIMIT and LOW_LIMIT are used as the configured and the factory limits.
     */
    public static final double HI_LIMIT = 10000;
    public static final double LOW_LIMIT = -10000;
    public static final double FAN_LOW_LIMIT = 720;
  

    public SSMSmartbatteryCommand(SsmIPMI ipmi) {
        this.mSsmIpmi = ipmi;
    }

  
   

    /**
     * cmds may hold at most two entries, because index starts at 1 and goes down by one per
     * command. The first command's byte lands in b[1] and the second's in b[0], so for a
     * single-command read b[0] stays zero.
     */
    private int getSmartBatteryReading(byte slave, byte[] cmds) {
        byte[] b = new byte[2];
        int index = 1;
        for(byte cmd : cmds) {
            // Each command reads one byte from register cmd of the slave on the SsmIPMI bus, for
            // example "06 52 07 16 01 09" for temperature on bus 0x07, slave 0x16.
            String testcmd = StringUtil.apendStrings("06 52 ", 
                    ByteUtil.getHexStrWithNo0x(this.mSsmIpmi.getBusID()), 
                    " ", 
                    ByteUtil.getHexStrWithNo0x(slave), 
                    " 01 ", 
                    ByteUtil.getHexStrWithNo0x(cmd));
            logger.debug("Battery Cmd ={}", testcmd);

            IPMIMessage msg = this.mSsmIpmi.sendOEMCommand(testcmd);

          
        

            // A nonzero completion code or a reply not exactly one byte long yields a zero byte
            // instead of an exception.
            if (msg.completionCode == 0 && msg.data.length==1) {
                b[index] = msg.data[0];

            } else {
                b[index] = (byte) 0;
            }

            index--;
        }
      
        return Converter.byteArrayToInt(b);
    }

    
    /**
     * Reads registers 0xec then 0xed into b[1] and b[0] with the same zero-on-failure rule as
     * getSmartBatteryReading, prints both bytes and their int value to standard output, and
     * returns Converter.byteArrayToObject of the pair.
     */
    public  Object getOEMReading(byte slave,byte cmdOEM) {
        byte[] b = new byte[2];
        byte[] cmds = {(byte) 0xec, (byte) 0xed };
        int index = 1;
       
        for(byte cmd : cmds) {
            String testcmd = StringUtil.apendStrings("06 52 ", 
                    ByteUtil.getHexStrWithNo0x(this.mSsmIpmi.getBusID()), 
                    " ", 
                    ByteUtil.getHexStrWithNo0x(slave), 
                    " 01 ", 
                    ByteUtil.getHexStrWithNo0x(cmd));
           logger.debug("Battery Cmd ={}", testcmd);

           IPMIMessage msg = this.mSsmIpmi.sendOEMCommand(testcmd);

         
       

           if (msg.completionCode == 0 && msg.data.length==1) {
               
               b[index] = msg.data[0];

           } else {
               b[index] = (byte) 0;
           }

           index--;
       }
        System.out.println(b[1]+","+b[0]);
        System.out.println( Converter.byteArrayToInt(b));
        return Converter.byteArrayToObject(b);
    }
    

    public SensorBean getTempSensor(int p, byte slave) {
        byte[] cmds = { (byte) 0x09 };
        String sensorName = "BBP" + p + " " + SBSensorEnum.Temperature.getName();

        int v = getSmartBatteryReading(slave, cmds);
        SensorBean sb = new SensorBean();
        sb.setMonitored(true);
        sb.setName(sensorName);
        sb.setReading(new Double(v));
        sb.setSensorType(SensorTypeEnum.TEMPERATURE.getValue());
        sb.setUnit("C");
        sb.setSource(this.mSource);
        sb.setIndex(SBSensorEnum.Temperature.getSBIndex(p));
        sb.setSlave(slave);

        sb.setHiLimit(HI_LIMIT);
        sb.setLowLimit(LOW_LIMIT);
        sb.setFactoryHiLimit(HI_LIMIT);
        sb.setFactoryLowLimit(LOW_LIMIT);
        return sb;
    }

    public SensorBean getCurrentSensor(int p, byte slave) {
        byte[] cmds = { (byte) 0xe3, (byte) 0xe4 };
        String sensorName = "BBP" + p + " " + SBSensorEnum.Current.getName();

        // The combined raw value is multiplied by 10 and then divided by 1000 below, so raw 150
        // becomes 1500 and then a reading of 1.5 A.
        int v = getSmartBatteryReading(slave, cmds) * 10;
        SensorBean sb = new SensorBean();
        sb.setMonitored(true);
        sb.setName(sensorName);
        sb.setReading(new Double(v) / 1000);
        sb.setSensorType(SensorTypeEnum.CURRENT.getValue());
        sb.setUnit("A");
        sb.setSource(this.mSource);
        sb.setIndex(SBSensorEnum.Current.getSBIndex(p));
        sb.setSlave(slave);

        sb.setHiLimit(HI_LIMIT);
        sb.setLowLimit(LOW_LIMIT);
        sb.setFactoryHiLimit(HI_LIMIT);
        sb.setFactoryLowLimit(LOW_LIMIT);
        return sb;
    }

    public SensorBean getVoltageSensor(int p, byte slave) {
        byte[] cmds = { (byte) 0xE1, (byte) 0xe2 };
        String sensorName = "BBP" + p + " " + SBSensorEnum.Voltage.getName();

        int v = getSmartBatteryReading(slave, cmds);
        SensorBean sb = new SensorBean();
        sb.setMonitored(true);
        sb.setName(sensorName);
        // The raw value is divided by 1000, so 12600 gives 12.6 V.
        sb.setReading(new Double(v) / 1000);
        sb.setSensorType(SensorTypeEnum.VOLTAGE.getValue());
        sb.setUnit("V");
        sb.setSource(this.mSource);
        sb.setIndex(SBSensorEnum.Voltage.getSBIndex(p));
        sb.setSlave(slave);

        sb.setHiLimit(HI_LIMIT);
        sb.setLowLimit(LOW_LIMIT);
        sb.setFactoryHiLimit(HI_LIMIT);
        sb.setFactoryLowLimit(LOW_LIMIT);
        return sb;
    }

    public SensorBean getStatusSensor(int p, byte slave) {
        byte[] cmds = { (byte) 0xC };
        String sensorName = "BBP" + p + " " + SBSensorEnum.Status.getName();

        // Only bit 0 of register 0x0C is kept.
        int v = getSmartBatteryReading(slave, cmds) & 0x1;
        SensorBean sbStatus = new SensorBean();
        sbStatus.setMonitored(true);
        sbStatus.setName(sensorName);
        // Builds a full current sensor to get its sign, which sends registers 0xe3 and 0xe4 again.
        double current = getCurrentSensor(p, slave).getReading();

        // Reading 0 means bit set with current zero or positive, 1 means bit set with negative
        // current, and 2 means the bit is clear. The state is the ExitCodeEnum value of that
        // number.
        if (current >=0&& v ==1 )
            sbStatus.setReading(new Integer(0));
        else  if (current <0&& v==1 )
            sbStatus.setReading(new Integer(1));
        else
              sbStatus.setReading(new Integer(2));
        sbStatus.setState(ExitCodeEnum.valueOf(new Double(sbStatus.getReading()).intValue()).getValue());
        sbStatus.setSensorType(SensorTypeEnum.POWER.getValue());
        sbStatus.setUnit("");
        sbStatus.setSource(this.mSource);
        sbStatus.setIndex(SBSensorEnum.Status.getSBIndex(p));
        sbStatus.setSlave(slave);
        return sbStatus;
    }

    public SensorBean getEnergySensor(int p, byte slave) {
        byte[] cmds = { (byte) 0xe0 };
        String sensorName = "BBP" + p + " " + SBSensorEnum.Energy.getName();

        int v = getSmartBatteryReading(slave, cmds);
        SensorBean sb = new SensorBean();
        sb.setMonitored(true);
        sb.setName(sensorName);
        sb.setReading(new Double(v));
        sb.setSensorType(SensorTypeEnum.TEMPERATURE.getValue());
        sb.setUnit("%");
        sb.setSource(this.mSource);
        sb.setIndex(SBSensorEnum.Energy.getSBIndex(p));
        sb.setSlave(slave);

        sb.setHiLimit(HI_LIMIT);
        sb.setLowLimit(LOW_LIMIT);
        sb.setFactoryHiLimit(HI_LIMIT);
        sb.setFactoryLowLimit(LOW_LIMIT);
        return sb;
    }

    /**
     * Unlike the sensors in getSensors, this one sets no index, slave or limits, and its reading
     * is the string form of the returned object parsed as a double.
     */
    public SensorBean getOEMSensor(int p, byte slave) {
        byte cmdOEM = (byte) 0x8;
        String sensorName = "BBP" + p + " " + "Battery energy";

       Object v = getOEMReading(slave, cmdOEM);
        SensorBean sb = new SensorBean();
        sb.setMonitored(true);
        sb.setName(sensorName);
        sb.setReading(new Double(v.toString()));
        sb.setSensorType(SensorTypeEnum.POWER.getValue());
        sb.setUnit("%");

        sb.setSource(this.mSource);
        return sb;
    }
    /**
     * synchronized keeps concurrent callers from interleaving their command sequences on this
     * instance. One call sends nine reads, because the status sensor repeats the two current
     * reads.
     */
    public synchronized List<SensorBean> getSensors(int p, byte slave) {
        List<SensorBean> list = new ArrayList<SensorBean>();

        list.add(getTempSensor(p, slave));
        list.add(getCurrentSensor(p, slave));
        list.add(getVoltageSensor(p, slave));
        list.add(getStatusSensor(p, slave));
        list.add(getEnergySensor(p, slave));

        return list;
    }
}
