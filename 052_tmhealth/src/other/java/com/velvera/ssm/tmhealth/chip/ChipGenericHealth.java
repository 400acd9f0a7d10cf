/*
 * Abstract base for hardware-monitor chips that turns raw register bytes into fan speeds,
 * voltages, temperatures and two-state switch values. Every read goes through getRawReading, which
 * uses a lazily created IReadingProvider, or through static helpers on AbstractReadingProvider,
 * either of which can be wrapped in a retrying task. Subclasses supply the fan divisor and the
 * named voltage functions, and may replace any conversion. Whether IPMI is supported is checked
 * once and cached in static fields shared by all chips. Each instance keeps the last switch value
 * per item key so that a drop out of a critical state is confirmed before it is reported.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.exec.retry.RetryableTask;
import com.velvera.ssm.common.exec.retry.RetryableTaskBuilder;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IParameterObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ChipGenericHealth implements INativeChip{
    protected final static Logger logger = LoggerFactory.getLogger(ChipGenericHealth.class);

    /**
     * Shared by every chip instance and set only inside isSupportIPMI.
     */
    private static boolean mIsSupportIPMI = false;
    /**
     * Becomes true after the first IPMI probe, whether or not the probe succeeded, so the probe
     * runs once per process.
     */
    private static boolean mIsCheckIPMI = false;
    /**
     * -1 means not set; displayThermalText needs both this and the thermal guide type to differ
     * from -1.
     */
    private int mCoreTempChipCode = -1;
    private int mThermalGuideChipType = -1;
    /**
     * Filled on the first call to getReadingProvider; a subclass may assign it earlier to use a
     * different provider.
     */
    protected IReadingProvider mReadingProvider = null;
    protected boolean mIsUnrestrictedFan = false;
    
    /**
     * Creates the provider from ReadingProviderFactory on first use and then keeps returning that
     * same instance.
     */
    private IReadingProvider getReadingProvider() {
        if (mReadingProvider == null) {
            mReadingProvider = ReadingProviderFactory.createReadingProvider();
        }
        return mReadingProvider;
    }

    @Override
    public int getFanReading(IMonitorItemObject aParaObj) throws ChipException{

        byte index2val = getRawReading(aParaObj.getSource(), aParaObj.getBusType(),aParaObj.getSlave(), (byte) aParaObj.getOffset());

        // 0xFF becomes -1 and any other byte is read unsigned, so 0x87 gives 135.
        int index2 = (index2val == (byte)0xff) ? -1 : index2val & 0xFF;
        // Both 0xFF and 0x00 return 0 here, so a zero raw value never reaches the division in
        // getCookedFanReading.
        if (index2 <= 0) {
            return 0;
        }

        int divisor = getFanDivisor(aParaObj);
        return getCookedFanReading(index2, divisor);

    }

    @Override
    public int getFanLowLimit(IMonitorItemObject aParaObj) throws ChipException {
        // When the item's second parameter has a threshold enabled, that configured value is
        // returned and no register is read.
        IParameterObject aThreshold = aParaObj.getParaIndex2();
        if (aThreshold.isThresholdEnabled()) {
            return (int) aThreshold.getThreshold();
        }
        byte index2val = getThresholdRawReading(aParaObj, aThreshold);
        int index2 = (index2val == (byte)0xff) ? -1 : index2val & 0xFF;

        if (index2 <= 0) {
            return 0;
        }

        int divisor = getFanDivisor(aParaObj);
        return getCookedFanReading(index2, divisor);
    }

    @Override
    public abstract int getFanDivisor(IMonitorItemObject aParaObj) throws ChipException;

    /**
     * 10e5 is 1,000,000, so the constant is 1,350,000; a raw value of 135 with divisor 2 gives
     * 1350000 / 135 / 2 = 5000, truncated to int.
     */
    protected int getCookedFanReading(int aReading, int aDivisor) throws ChipException {
        if (aReading == 0) {
            throw new ChipException("The raw reading can not be zero in calculating fan speed.");
        } else if (aReading == -1) {
            return 0;
        } else {
            return (int) (1.35 * 10e5 / aReading / aDivisor);
        }

    }

    protected abstract int getCookedVoltagegReading(String aVoltFunc, int aReading);

    /**
     * Scales the unsigned raw byte by the factor and then by 1000; raw 200 with factor 0.016 gives
     * 3200.
     */
    protected int getCookedVoltagegReading(double aFactor, int aReading) {
        return (int) ((double) aReading * aFactor * 1000.0);
    }

    /**
     * A null or empty voltage function sends the reading through the factor path instead of the
     * named function.
     */
    protected boolean supportVolFunction(IMonitorItemObject aParaObj) {
        String voltFun = aParaObj.getVoltFunc();
        return (voltFun != null) && (!voltFun.isEmpty());
    }

    @Override
    public int getVoltageReading(IMonitorItemObject aParaObj) throws ChipException {
        byte index2val = getRawReading(aParaObj.getSource(), aParaObj.getBusType(),aParaObj.getSlave(), (byte) aParaObj.getOffset());
        String voltFun = aParaObj.getVoltFunc();

        logger.debug("{}, factor={}, volFun={}, reading={}", aParaObj.getComponentName(), aParaObj.getFactor(), voltFun, ByteUtil.getHexStr(index2val));

        if (!supportVolFunction(aParaObj)) {
            return getCookedVoltagegReading(aParaObj.getFactor(), index2val & 0xFF);
        } else {
            return getCookedVoltagegReading(voltFun, index2val & 0xFF);
        }
    }

    @Override
    public int getVoltageHighLimit(IMonitorItemObject aParaObj) throws ChipException {
        // The high limit reads the register named by the first parameter; the low limit below uses
        // the second.
        byte aReading = getThresholdRawReading(aParaObj, aParaObj.getParaIndex1());
        if (!supportVolFunction(aParaObj)) {
            return getCookedVoltagegReading(aParaObj.getFactor(), aReading & 0xFF);
        } else {
            return getCookedVoltagegReading(aParaObj.getVoltFunc(), aReading & 0xFF);
        }
    }

    @Override
    public int getVoltageLowLimit(IMonitorItemObject aParaObj) throws ChipException {
        byte aReading = getThresholdRawReading(aParaObj, aParaObj.getParaIndex2());
        if (!supportVolFunction(aParaObj)) {
            return getCookedVoltagegReading(aParaObj.getFactor(), aReading & 0xFF);
        } else {
            return getCookedVoltagegReading(aParaObj.getVoltFunc(), aReading & 0xFF);
        }
    }

    @Override
    public int getTemperatureReading(IMonitorItemObject aParaObj) throws ChipException {
        byte index2val = getRawReading(aParaObj.getSource(), aParaObj.getBusType(),aParaObj.getSlave(), (byte) aParaObj.getOffset());

        int index2;
        // A set top bit makes the value negative: 0xF6 masks to 0x76 (118), and -(128 - 118) gives
        // -10.
        if ((index2val & 0x80) == 0x80) {
            index2 = ((-1) * (0x80 - (index2val & 0x7F)));
        } else {
            index2 = index2val;
        }

        // Raw 0xFF decodes to -1 and is reported as 0.
        if (index2 == -1) {
            index2 = 0;
        }

        return index2;
    }

    @Override
    public int getTemperatureHighLimit(IMonitorItemObject aParaObj) throws ChipException {
        return converTemp(getThresholdRawReading(aParaObj, aParaObj.getParaIndex1()));
    }

    protected int converTemp(byte aReading) {
        // 0x80 would otherwise decode to -128; it returns 0 instead.
        if (aReading == (byte) 0x80) {
            return 0;
        }

        int index2;
        if ((aReading & 0x80) == 0x80) {
            index2 = ((-1) * (0x80 - (aReading & 0x7F)));
        } else {
            index2 = aReading;
        }

        if (index2 == -1) {
            index2 = 0;
        }

        return index2;
    }

    @Override
    public int getSwitchReading(IMonitorItemObject aParaObj) throws ChipException {
        String key = aParaObj.getKey();
        int newSwitchReading = getSwitchReadingNoRetry(aParaObj);

        // The debounce applies only once this key has a stored earlier value, so the first read is
        // stored as it is.
        if (aPreviewSwitchReadingMap.containsKey(key)) {
            int preReading = aPreviewSwitchReadingMap.get(key);

            if (preReading != newSwitchReading) {
                // A change into a critical value is accepted at once; only a change away from a
                // critical value is checked again.
                if (isSwitchCritical(preReading)) {
                    int RETRY_COUNT = 2;

                    // Two more reads about one second apart. If either one matches the earlier
                    // value, that value is returned and the stored value stays as it was. Leaving
                    // a critical state therefore takes three differing reads and up to two
                    // seconds.
                    for (int i = 0; i < RETRY_COUNT; i++) {
                        sleep(1000L);
                        newSwitchReading = getSwitchReadingNoRetry(aParaObj);

                        if (newSwitchReading == preReading) {
                            return newSwitchReading;
                        }
                    }
                }
            }
        }

        // Stores the last value read, either the first read or the final retry.
        aPreviewSwitchReadingMap.put(key, newSwitchReading);
        return newSwitchReading;
    }
    
    /**
     * An interrupt ends this wait early and stays set on the thread, and the caller goes on with its next read.
     */
    private void sleep(long aTimeInMills) {
        try {
            Thread.sleep(aTimeInMills);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Switch values are only 0 or 2, so 2 counts as critical.
     */
    private boolean isSwitchCritical(int aReading) {
        if (aReading != 0) {
            return true;
        }
    
        return false;
    }
    
    /**
     * Per instance and keyed by the item key; entries are overwritten and never removed here.
     */
    private Map<String, Integer> aPreviewSwitchReadingMap = new HashMap<>();

    private int getSwitchReadingNoRetry(IMonitorItemObject aParaObj) throws ChipException {
        byte index2val = getRawReading(aParaObj.getSource(), aParaObj.getBusType(),aParaObj.getSlave(), (byte) aParaObj.getOffset());
        int index2 = 0;
        // The polarity is reversed: for a chassis intrusion sensor a set mask bit gives 2, and for
        // other switches a clear bit gives 2.
        if (aParaObj.isChassisIntrusionSensor()) {
            index2 = (index2val & aParaObj.getParaIndex1().getBitMask()) > 0 ? 2 : 0;
        } else {
            index2 = (index2val & aParaObj.getParaIndex1().getBitMask()) > 0 ? 0 : 2;
        }
        return index2;
    }

    @Override
    public void resetSwitch(IMonitorItemObject aParaObj) throws ChipException {
        // Read-modify-write: reads the register at the second parameter's offset, sets its mask
        // bits, and writes the result back so the other bits keep their values.
        byte index2val = getRawReading(aParaObj.getSource(), aParaObj.getBusType(),aParaObj.getSlave(), (byte) aParaObj.getParaIndex2().getOffset());
        index2val = (byte) (index2val | aParaObj.getParaIndex2().getBitMask());

        // setRawReading always passes source 0 to the provider, whatever source the item uses.
        setRawReading(aParaObj.getBusType(), aParaObj.getSlave(), (byte) aParaObj.getParaIndex2().getOffset(), (byte) index2val);
        getRawReading(aParaObj.getSource(), aParaObj.getBusType(),aParaObj.getSlave(), (byte) aParaObj.getOffset());
    }

    @SuppressWarnings("deprecation")
    protected byte getRawReading(final int aSource,final byte aBusType,final int aSlave,final byte aOffset, boolean needRetry) throws ChipException {
        byte reading = 0;
        if (!needRetry) {
            return getReadingProvider().getDataByte(aSource,aBusType,aSlave,aOffset);
        } else {
            // With needRetry, ChipException is marked as retryable and the retry count is set to
            // 3; any other exception is not retried.
            RetryableTask retryableTask = new RetryableTaskBuilder()
                    .addRetryableException(ChipException.class)
                    .setRetryAttempt(3)
                    .build(new Callable<Byte>() {
                        // Counts calls only so that every call after the first writes a debug
                        // line.
                        private int count = 0;
                        @Override
                        public Byte call() throws Exception {
                            if (count != 0) {
                                logger.debug("Retry to get reading for aSource={},aBusType={},aSlave={},aOffset={}", aSource, aBusType, aSlave, aOffset);
                            }
                            
                            count++;
                            return getReadingProvider().getDataByte(aSource,aBusType,aSlave,aOffset);
                        }
                    });
            try {
                reading = (Byte) retryableTask.call();
            } catch (ChipException e1) {
                throw e1;
            } catch (Throwable e) {
                throw new ChipException(e);
            }
        }
        return reading;
    }

    @SuppressWarnings("deprecation")
    public static byte getRawReadingNative(final int aSource,final byte aBusType,final int aSlave,final byte aOffset, boolean needRetry) throws ChipException {
        byte reading = 0;
        if (!needRetry) {
            return getRawReadingNative(aSource,aBusType,aSlave,aOffset);
        } else {
            RetryableTask retryableTask = new RetryableTaskBuilder()
                    .addRetryableException(ChipException.class)
                    .setRetryAttempt(3)
                    .build(new Callable<Byte>() {
                        private int count = 0;
                        @Override
                        public Byte call() throws Exception {
                            if (count != 0) {
                                logger.debug("Retry to get reading for aSource={},aBusType={},aSlave={},aOffset={}", aSource, aBusType, aSlave, aOffset);
                            }
                            
                            count++;
                            return getRawReadingNative(aSource,aBusType,aSlave,aOffset);
                        }
                    });
            try {
                reading = (Byte) retryableTask.call();
            } catch (ChipException e1) {
                throw e1;
            } catch (Throwable e) {
                throw new ChipException(e);
            }
        }
        return reading;
        
    }
    
    public byte getRawReading(int aSource, byte aBusType, int aSlave, byte aOffset) throws ChipException {
        return getReadingProvider().getDataByte(aSource, aBusType, aSlave, aOffset);
    }

    public static byte getRawReadingNative(int aSource, byte aBusType, int aSlave, byte aOffset) throws ChipException {
        return AbstractReadingProvider.getRawReadingNative(aSource, aBusType, aSlave, aOffset);
    }

    /**
     * Same addressing as the single-byte read, but returns the byte array from
     * AbstractReadingProvider.getWordRawReading.
     */
    protected static byte[] getWordRawReading(int aSource, byte aBusType, int aSlave, byte aOffset) throws ChipException {
        return AbstractReadingProvider.getWordRawReading(aSource, aBusType, aSlave, aOffset);
    }

    protected void setRawReading(byte aBusType, int aSlave, byte aOffset, byte aReading) throws ChipException {
        getReadingProvider().setDataByte(0, aBusType, aSlave, aOffset, aReading);
    }

    public static void setRawReadingNative(byte aBusType, int aSlave, byte aOffset, byte aReading, boolean needRetry) throws ChipException {
        AbstractReadingProvider.setRawReadingNative(aBusType, aSlave, aOffset, aReading, needRetry);
    }
    
    protected static void setRawReadingNative(byte aBusType, int aSlave, byte aOffset, byte aReading) throws ChipException {
        AbstractReadingProvider.setRawReadingNative(aBusType, aSlave, aOffset, aReading);
    }

    @Override
    public String getChipName() {
        // Drops the first four characters of the simple class name, so ChipIT8720F gives
        // "IT8720F"; a name shorter than four characters throws StringIndexOutOfBoundsException.
        String chipName = getClass().getSimpleName().substring("Chip".length());
        return chipName;
    }

    @Override
    public boolean isSupportThermalText(IMonitorItemObject aParaObj) throws ChipException {
        return false;
    }

    /**
     * Source and bus type come from the item, while slave and offset come from the given threshold
     * parameter.
     */
    protected byte getThresholdRawReading(IMonitorItemObject aParaObj, IParameterObject aReadingIndex) throws ChipException {
        return getRawReading(aParaObj.getSource(), aParaObj.getBusType(), aReadingIndex.getSlave(), (byte) aReadingIndex.getOffset());
    }

    protected static boolean isSupportIPMI() {
        if (!mIsCheckIPMI) {
            try {
                SsmIPMI aImpi = new SsmIPMI();
                // Support depends only on SsmIPMI returning a non-null GUID; the IpmiUtil check
                // below only logs.
                mIsSupportIPMI = aImpi.getGUID() != null;
                if (IpmiUtil.getGUID() == null) {
                    logger.error("Get ipmi guid failed.");
                }
            } catch (Throwable t) {
                // Any Throwable, including an Error, is treated as no IPMI and logged.
                mIsSupportIPMI = false;
                logger.error("Get ipmi guid failed.", t);
            }
            mIsCheckIPMI = true;
        }
        return mIsSupportIPMI;
    }

    @Override
    public int getCoreTempChipCode() {
        return mCoreTempChipCode;
    }

    @Override
    public void setCoreTempChipCode(int aCoreTempChipCode) {
        this.mCoreTempChipCode = aCoreTempChipCode;
    }

    @Override
    public int getThermalGuideChipType() {
        return mThermalGuideChipType;
    }

    @Override
    public void setThermalGuideChipType(int aThermalGuideChipType) {
        this.mThermalGuideChipType = aThermalGuideChipType;
    }

    @Override
    public boolean displayThermalText() {
        return (getCoreTempChipCode() != -1) && (getThermalGuideChipType() != -1);
    }

    @Override
    public byte getChipSlave() throws ChipException {
        // Callers get a ChipException unless a subclass overrides this method.
        throw new ChipException("Not implement.");
    }
    
    @Override
    public boolean isUnrestrictedFan() {
        return mIsUnrestrictedFan;
    }

    @Override
    public void setUnrestrictedFan(boolean aIsUnrestrictedFan) {
        // Only stores and logs the flag; nothing in this class reads it except isUnrestrictedFan.
        mIsUnrestrictedFan = aIsUnrestrictedFan;
        logger.debug("UnrestrictedFan mode {}.", mIsUnrestrictedFan ? "start" : "stop");
    }
}
