/*
 * IT8720F support: sets its own fan and voltage conversions, rejects current and power items, and
 * can turn one CPU temperature item into a thermal text level. isSupportThermalText decides per
 * item key whether that text applies. While probing, it also stores three registers in instance
 * fields that getTemperatureReading reads afterwards, so the probe must run first, and
 * getTemperatureReading calls it before using them. Items without thermal text fall back to the
 * base class's signed-byte temperature.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

import java.util.HashMap;
import java.util.Map;

public class ChipIT8720F extends ChipGenericHealth {
    /**
     * Per item key; once a key has an answer, the support check does not read the chip again.
     */
    private Map<String, Boolean> cacheIsSupportThermalText = new HashMap<>();
    /**
     * Set only on a successful probe, to false when critical minus hysteresis is exactly 5 and to
     * true otherwise.
     */
    private Boolean mLinearFanSpeedCtrl = null;
    private byte mTControl;
    private byte mTCritical;
    private byte mTCriticalHys;

    public final byte FAN_READ_INDEX[] = {0x0D, 0x0E, 0x0F};
    public final byte FAN_LOW_INDEX[] = {0x10, 0x11, 0x12};
    
    @Override
    protected int getCookedFanReading(int aReading, int aDivisor) throws ChipException {
        if (aReading == 0) {
            throw new ChipException("The raw reading can not be zero in calculating fan speed.");
        } else if (aReading == -1) {
            return 0;
        } else {
            // 10e4 is 100,000, so the constant is 675,000; a raw value of 135 gives 5000 because
            // the divisor is always 1.
            return (int) (6.75 * 10e4 / aReading / aDivisor);
        }
    }

    @Override
    public int getFanDivisor(IMonitorItemObject aParaObj) throws ChipException {
        return 1;
    }

    @Override
    protected int getCookedVoltagegReading(String aVoltFunc, int aReading) {
        double val = aReading;

        int converted = 0;
        // The unsigned raw value is scaled by 16 and then by a factor that depends on the rail;
        // any unrecognised function gives 0.
        switch (VoltageEnum.parseString(aVoltFunc)) {
            case P5V:
                // Dividing by 10 / 16.8 multiplies by 1.68, so raw 100 gives 1600 × 1.68 = 2688.
                converted = (int) (val * 16 / (10.0 / 16.8));
                break;
            case P12V:
                converted = (int) (val * 16 / 0.24937655860349126);
                break;
            case P33V:
            case VCCP:
                // Raw values of 31 or less give 0; raw 200 gives 3200.
                converted = (aReading <= 31) ? 0 : (int) (val * 16);
                break;
            default:
                converted = 0;
        }
        return converted;
    }
    
    @Override
    public int getCurrentHighLimit(IMonitorItemObject aParaObj) throws ChipException {
        throw new ChipException("IT8720F does not have current monitor items.");
    }

    @Override
    public int getCurrentLowLimit(IMonitorItemObject aParaObj) throws ChipException {
        throw new ChipException("IT8720F does not have current monitor items.");
    }

    @Override
    public int getCurrentReading(IMonitorItemObject aParaObj) throws ChipException {
        throw new ChipException("IT8720F does not have current monitor items.");
    }

    @Override
    public int getPowerHighLimit(IMonitorItemObject aParaObj) throws ChipException {
        throw new ChipException("IT8720F does not have power monitor items.");
    }

    @Override
    public int getPowerLowLimit(IMonitorItemObject aParaObj) throws ChipException {
        throw new ChipException("IT8720F does not have power monitor items.");
    }

    @Override
    public int getPowerReading(IMonitorItemObject aParaObj) throws ChipException {
        throw new ChipException("IT8720F does not have power monitor items.");
    }
    
    @Override
    public boolean isSupportThermalText(IMonitorItemObject aParaObj) throws ChipException {
        if (cacheIsSupportThermalText.get(aParaObj.getKey()) != null) {
            return cacheIsSupportThermalText.get(aParaObj.getKey());
        } else {
            int cpuChipCode = aParaObj.getChip().getMotherboardObject().getCoreTempChipCode();
            int aChipCode = aParaObj.getChipCode();
            // An item on a chip other than the motherboard's core-temperature chip never gets
            // thermal text.
            if (cpuChipCode != aChipCode) {
                cacheIsSupportThermalText.put(aParaObj.getKey(), false);
                return cacheIsSupportThermalText.get(aParaObj.getKey());
            }
            // Only offset 0x2B is probed; any other offset is cached as false.
            if (aParaObj.getOffset() != 0x2B) {
                cacheIsSupportThermalText.put(aParaObj.getKey(), false);
                return cacheIsSupportThermalText.get(aParaObj.getKey());
            } else {
                byte tControl = getRawReading(aParaObj.getSource(), (byte) 0x02, 0x00, (byte) 0x97);
                // A byte of 0xFF (-1) from register 0x97 means no thermal text; any other value
                // stores the control byte and reads the two more registers.
                if (tControl != -1) {
                    mTControl = tControl;
                    mTCritical = getRawReading(aParaObj.getSource(), (byte) 0x02, 0x00, (byte) 0x44);
                    mTCriticalHys = getRawReading(aParaObj.getSource(), (byte) 0x02, (byte) 0x00, (byte) 0x45);
                    // These are signed bytes, so the difference is signed; for example 0x50 - 0x4B
                    // = 5 selects the non-linear bands.
                    if (mTCritical - mTCriticalHys == 5) {
                        mLinearFanSpeedCtrl = false;
                    } else {
                        mLinearFanSpeedCtrl = true;
                    }
                    cacheIsSupportThermalText.put(aParaObj.getKey(), true);
                    return cacheIsSupportThermalText.get(aParaObj.getKey());
                } else {
                    cacheIsSupportThermalText.put(aParaObj.getKey(), false);
                    return cacheIsSupportThermalText.get(aParaObj.getKey());
                }
            }
        }
    }

    @Override
    public int getTemperatureReading(IMonitorItemObject paraObj) throws ChipException {
        if (isSupportThermalText(paraObj)) {
            if (paraObj.getOffset() != 0x2B) {
                return super.getTemperatureReading(paraObj);
            } else {
                byte value = getRawReading(paraObj.getSource(), paraObj.getBusType(), paraObj.getSlave(), (byte) paraObj.getOffset());
                // 0x7F, 0x80 and 0x00 give the NA level.
                if ((value == (byte) 0x7F) || (value == (byte) 0x80) || (value == (byte) 0x0000)) {
                    return ThermalTextEnum.NA.getIndex();
                } else {
                    // value is a signed byte, compared with the high limit decoded by converTemp
                    // from the first parameter; anything above it is OVERHEAT.
                    if (value > getTemperatureHighLimit(paraObj)) {
                        return ThermalTextEnum.OVERHEAT.getIndex();
                    }

                    if (mLinearFanSpeedCtrl) {
                        // Fixed bands: 70 or less is LOW, 71 to 85 is MEDIUM, and above 85 is
                        // HIGH.
                        if (value <= 70) {
                            return ThermalTextEnum.LOW.getIndex();
                        } else if ((value > 70) && value <= 85) {
                            return ThermalTextEnum.MEDIUM.getIndex();
                        } else {
                            return ThermalTextEnum.HIGH.getIndex();
                        }
                    } else {
                        // The bands move with the control byte: with mTControl 20, 70 or less is
                        // LOW, 71 to 80 is MEDIUM, and above 80 is HIGH.
                        if (value <= (100 - mTControl - 10)) {
                            return ThermalTextEnum.LOW.getIndex();
                        } else if ((value > (100 - mTControl - 10)) && value <= (100 - mTControl)) {
                            return ThermalTextEnum.MEDIUM.getIndex();
                        } else {
                            return ThermalTextEnum.HIGH.getIndex();
                        }
                    }
                }
            }
        } else {
            return super.getTemperatureReading(paraObj);
        }
    }
}
