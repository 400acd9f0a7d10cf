package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.exec.retry.RetryableTask;
import com.velvera.ssm.common.exec.retry.RetryableTaskBuilder;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IParameterObject;
import com.velvera.ssm.tmhealth.monitoritem.SwitchFunc;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A generic chip model.
 * 
 */
public abstract class ChipGenericHealth implements INativeChip
{
    protected final static Logger logger = LoggerFactory.getLogger(ChipGenericHealth.class);
    /**
     * Set once per process by isSupportIPMI(). mIsCheckIPMI records that the probe has run,
     * whether or not it succeeded.
     */
    private static boolean mIsSupportIPMI = false;
    private static boolean mIsCheckIPMI = false;
    private int mCoreTempChipCode = -1;
    private int mThermalGuideChipType = -1;
    protected IReadingProvider mReadingProvider = null;
    protected boolean mIsUnrestrictedFan = false;
    /**
     * Last switch state per monitor item key, used by getSwitchReading to confirm a change away
     * from a critical state. It is held per chip instance.
     */
    private Map<String, Integer> aPreviewSwitchReadingMap = new HashMap<String, Integer>();
    /**
     * Created on first use. A subclass that assigns mReadingProvider beforehand keeps its own
     * provider.
     */
    private IReadingProvider getReadingProvider()
    {
        if (mReadingProvider == null) {
            mReadingProvider = ReadingProviderFactory.createReadingProvider();
        }
        return mReadingProvider;
    }

    public ChipGenericHealth()
    {
     
    }
    
    public int getFanReading(IMonitorItemObject aMonitorItem) throws ChipException
    {
        byte rawReading = getRawReading(aMonitorItem.getSource(), aMonitorItem.getBusType(), aMonitorItem.getSlave(), (byte)aMonitorItem.getOffset());
        // (byte) -1 is taken as an invalid reading, not as 255. Both it and 0 give 0 rpm here, so
        // getCookedFanReading never receives them from this path.
        int rawValue = (rawReading == (byte) -1) ? -1 : (rawReading & 0xFF);
        if (rawValue <= 0) {
            return 0;
        }
        int reading = getCookedFanReading(rawValue, getFanDivisor(aMonitorItem));
        
        
        
        return reading;
        
    }

    public int getFanLowLimit(IMonitorItemObject aMonItem) throws ChipException
    {
        final IParameterObject paraIndex2 = aMonItem.getParaIndex2();
        // An enabled configured threshold takes precedence over the chip register.
        if(paraIndex2.isThresholdEnabled()) {
            return (int) paraIndex2.getThreshold();
        }
        final byte rawReading = getThresholdRawReading(aMonItem, paraIndex2);
        final int rawValue = (rawReading == (byte) -1) ? -1 : (rawReading & 0xFF);
        if(rawValue <= 0) {
            return 0;
        }
        return getCookedFanReading(rawValue, getFanDivisor(aMonItem));

    }
    
    public abstract int getFanDivisor(IMonitorItemObject aMonitorItem) throws ChipException;
    
    /**
     * Example: a count of 135 with divisor 2 gives 1350000 / 135 / 2 = 5000 rpm. A count of zero
     * is rejected before the division, and -1 maps to 0 rpm.
     */
    protected int getCookedFanReading(int aRawFan, int aDivisor) throws ChipException
    {
        // Convert count to rev / min: [rpm] = 1350000 / count / divisor
        if(aRawFan == 0) {
            throw new ChipException("The raw reading can not be zero in calculating fan speed.");
        }
        if(aRawFan == -1) {
            return 0; // invalid reading
        }
        return (int) (1.35E06 / aRawFan / aDivisor);
    }
    
    protected abstract int getCookedVoltagegReading(final String aVolFunc, int aRawVolt);
        
    /**
     * @param aFactor
     *            the factor of voltage. For example, "1.5" means 150% ( rawdata*1.5*1000 ).
     * @param aRawVolt
     *            the raw reading of voltage sensor.
     * @return voltage sensor reading.
     */
    protected int getCookedVoltagegReading(double aFactor, int aRawVolt)
    {
        // The result is in thousandths and the fraction is truncated. For example, raw 200 with
        // factor 0.016 gives 200 * 0.016 * 1000 = 3200.
        return (int) (aRawVolt * aFactor * 1000);
    }
    
    protected boolean supportVolFunction(IMonitorItemObject aMonitorItem) {
        final String volFunc = aMonitorItem.getVoltFunc();
        // A null or empty voltage function means the numeric factor is used instead.
        return (volFunc != null) && (!volFunc.isEmpty());
    }

    public int getVoltageReading(IMonitorItemObject aMonitorItem) throws ChipException
    {
        byte rawReading = getRawReading(aMonitorItem.getSource(), aMonitorItem.getBusType(), aMonitorItem.getSlave(), (byte)aMonitorItem.getOffset());
        final String volFunc = aMonitorItem.getVoltFunc() ;
        logger.debug("{}, factor={}, volFun={}, reading={}", aMonitorItem.getComponentName(), aMonitorItem.getFactor(), volFunc, ByteUtil.getHexStr(rawReading));
        if( !supportVolFunction(aMonitorItem) ) {
            // rawReading & 0xFF keeps the register value unsigned, in the range 0 to 255.
            return getCookedVoltagegReading(aMonitorItem.getFactor(), rawReading & 0xFF);
        }
        return getCookedVoltagegReading(volFunc, rawReading & 0xFF);

    }

    public int getVoltageHighLimit(IMonitorItemObject aMonitorItem)
            throws ChipException
    {
        // The high limit comes from parameter 1 and the low limit from parameter 2.
        byte thresholdRawReading = getThresholdRawReading(aMonitorItem, aMonitorItem.getParaIndex1()); 
        if( !supportVolFunction(aMonitorItem) ) {
            return getCookedVoltagegReading(aMonitorItem.getFactor(), thresholdRawReading & 0xFF);
        }
        return getCookedVoltagegReading(aMonitorItem.getVoltFunc(), thresholdRawReading & 0xFF);
    }

    public int getVoltageLowLimit(IMonitorItemObject aMonitorItem)
            throws ChipException
    {
        byte thresholdRawReading = getThresholdRawReading(aMonitorItem, aMonitorItem.getParaIndex2()); 
        if( !supportVolFunction(aMonitorItem) ) {
            return getCookedVoltagegReading(aMonitorItem.getFactor(), thresholdRawReading & 0xFF);
        }
        return getCookedVoltagegReading(aMonitorItem.getVoltFunc(), thresholdRawReading & 0xFF);
    }

    public int getTemperatureReading(IMonitorItemObject aMonitorItem)
            throws ChipException
    {
        return GenericTemperatureUtility.fetch(this, aMonitorItem);
    }
    
    public int getTemperatureHighLimit(IMonitorItemObject aMonitorItem)
            throws ChipException
    {
        return GenericTemperatureUtility.converTemp(getThresholdRawReading(aMonitorItem, aMonitorItem.getParaIndex1()));
    }
    
    /**
     * A change out of a critical state is confirmed before it is reported. The register is re-read
     * up to twice, one second apart, stopping early if it returns to the previous value. A change
     * into a critical state, or the first read for a key, is reported at once. Whatever value
     * results is stored as the new previous state.
     */
    public int getSwitchReading(IMonitorItemObject aMonitorItem) throws ChipException
    {   
        String key = aMonitorItem.getKey();
        int rc = getSwitchReadingNoRetry(aMonitorItem);
        if ( aPreviewSwitchReadingMap.containsKey(key) ) {
            int previewRc = aPreviewSwitchReadingMap.get(key);
            if ( previewRc != rc && isSwitchCritical(previewRc) ) {
                for (int i=0; i< 2; i++) {
                    sleep(1000);
                    rc = getSwitchReadingNoRetry(aMonitorItem);
                    if ( rc == previewRc ) {
                        break;
                    }
                }
            }
        }
        aPreviewSwitchReadingMap.put(key, Integer.valueOf(rc));
        return rc;
    }

    private void sleep(long mills) {
        // An interrupt ends the wait early and stays set on the thread.
        try { Thread.sleep(mills); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        
    }

    private boolean isSwitchCritical(int reading) {
        return (reading != 0); // 0 = normal
    }

    /**
     * For chassis intrusion a set bit means intruded. For other switches a cleared bit means
     * detected. Both cases return 2 for detected and 0 for normal.
     */
    private int getSwitchReadingNoRetry(IMonitorItemObject aMonitorItem) throws ChipException {
        byte rawReading = getRawReading(aMonitorItem.getSource(), aMonitorItem.getBusType(), aMonitorItem.getSlave(), (byte)aMonitorItem.getOffset());
        int rc = 0;
        // 0 = normal, 2 = detected
        if ( aMonitorItem.getSwitchFunc() == SwitchFunc.CHASSIS_INTRU )
        {
            rc = (rawReading & aMonitorItem.getParaIndex1().getBitMask()) > 0 ? 2 : 0; // bit set = intruded
        }
        else
            rc = (rawReading & aMonitorItem.getParaIndex1().getBitMask()) > 0 ? 0 : 2; // bit reset = detected
        return rc;
    }

    /**
     * Reset switch status, writing triggered bit to reset switch status 
     * @param aMonitorItem
     *        monitor item infomation
     * @throws ChipException
     *         throw such exception fail to reset switch status
     */
    public void resetSwitch(IMonitorItemObject aMonitorItem) throws ChipException
    {
        // Read-modify-write on parameter 2's register: the trigger bit is ORed in so the other
        // bits keep their values.
        byte rawReading = getRawReading(aMonitorItem.getSource(), aMonitorItem.getBusType(), aMonitorItem.getSlave(), (byte)aMonitorItem.getParaIndex2().getOffset());
        setRawReading(aMonitorItem.getBusType(), aMonitorItem.getSlave(), (byte)aMonitorItem.getParaIndex2().getOffset(), (byte)(rawReading | aMonitorItem.getParaIndex2().getBitMask()));
        
        rawReading = getRawReading(aMonitorItem.getSource(), aMonitorItem.getBusType(), aMonitorItem.getSlave(), (byte)aMonitorItem.getOffset());
    }
    
    /**
     * Read raw reading and specify whether automatic retry is enable or not.
     * @param aSource
     *       i2c channel, e.g. 0x6
     * @param aBusType
     *        Type of bus / interface, the type is defined at ChipDataBus
     * @param aSlave
     *        Slave address
     * @param aOffset
     *        Register offset
     * @param isEnableRetry
     *        is enable auto retry
     * @return
     *        byte view of reading
     * @throws ChipException
     *        Throw such exception if fail to get byte value given i2c channel, bus type, slave address and register offset.
     */
    public static byte getRawReadingNative(final int aSource, final byte aBusType, final int aSlave, final byte aOffset, final boolean isEnableRetry) throws ChipException {
        if ( !isEnableRetry ) {
            return getRawReadingNative(aSource, aBusType, aSlave, aOffset);
        }
        // Only ChipException is retried, with a retry attempt count of 3. count exists only so
        // that calls after the first are logged as retries.
        RetryableTask retryableTask = new RetryableTaskBuilder().addRetryableException(ChipException.class).setRetryAttempt(3).build(new Callable<Byte>() {
            private int count = 0;
            @Override
            public Byte call() throws Exception {
                if ( count != 0 ) {
                    logger.debug("Retry to get reading for aSource={},aBusType={},aSlave={},aOffset={}", aSource, aBusType, aSlave, aOffset);
                }
                ++count;
                return getRawReadingNative(aSource, aBusType, aSlave, aOffset);
            }
        });
        try {
            // A ChipException is rethrown unchanged. Any other throwable is wrapped so callers
            // only handle ChipException.
            return (Byte)retryableTask.call();
        } catch (ChipException e) {
            throw e;
        } catch (Throwable e) {
            throw new ChipException(e);
        }
    }
    
    /**
     * Read a byte through the reading provider.
     */
    public byte getRawReading(int aSource, byte aBusType, int aSlave, byte aOffset) throws ChipException {
        return getReadingProvider().getDataByte(aSource, aBusType, aSlave, aOffset);
    }

    /**
     * Get raw reading with bytes view
     * @param aSource
     *        i2c channel, e.g. 0x6
     * @param aBusType
     *        Type of bus / interface, the type is defined at ChipDataBus 
     * @param aSlave
     *        Slave address
     * @param aOffset
     *        Register offset
     * @return
     *        byte view of reading
     * @throws ChipException
     *        Throw such exception if fail to get byte value given i2c channel, bus type, slave address and register offset.
     */
    public static byte getRawReadingNative(int aSource, byte aBusType, int aSlave, byte aOffset) throws ChipException {
        return AbstractReadingProvider.getRawReadingNative(aSource, aBusType, aSlave, aOffset);
    }

    /**
     * Get raw reading with words view
     * @param aSource
     *        i2c channel, e.g. 0x6
     * @param aBusType
     *        Type of bus / interface, the type is defined at ChipDataBus
     * @param aSlave
     *        Slave address
     * @param aOffset
     *        Register offset
     * @return
     *        bytes view of reading
     * @throws ChipException
     *        Throw such exception if fail to get byte values given i2c channel, bus type, slave address and register offset.
     */
    protected static byte[] getWordRawReading(int aSource, byte aBusType, int aSlave, byte aOffset) throws ChipException {
        return AbstractReadingProvider.getWordRawReading(aSource, aBusType, aSlave, aOffset);
    }

    /**
     * Set bytes value to specific register 
     * @param aBusType
     *        Type of bus / interface, the type is defined at ChipDataBus
     * @param aSlave
     *        Slave address
     * @param aOffset
     *        Register offset
     * @param aValue
     *        value
     * @throws ChipException
     *       Throw such exception if fail to set bytes value
     */
    protected void setRawReading(byte aBusType, int aSlave, byte aOffset, byte aValue)
            throws ChipException
    {
        // Writes through this path always use source 0, whatever source the reads used.
        getReadingProvider().setDataByte(0, aBusType, aSlave, aOffset, aValue);        
    }

    /**
     * Set bytes value to specific register with auto retry
     * @param aBusType
     *        Type of bus / interface, the type is defined at ChipDataBus
     * @param aSlave
     *        Slave address
     * @param aOffset
     *        Register offset
     * @param aValue
     *        value
     * @param aIsRetry
     *        whether to enable auto retry or not
     * @throws ChipException
     *       Throw such exception if fail to set bytes value
     */
    public static void setRawReadingNative(byte aBusType, int aSlave, byte aOffset, byte aValue, boolean aIsRetry) 
        throws ChipException 
    {
        AbstractReadingProvider.setRawReadingNative(aBusType, aSlave, aOffset, aValue, aIsRetry);        
    }
    protected static void setRawReadingNative(byte aBusType, int aSlave, byte aOffset, byte aValue) 
        throws ChipException 
    {
        AbstractReadingProvider.setRawReadingNative(aBusType, aSlave, aOffset, aValue);
        
    }
    @Override
    public String getChipName() {
        // Strips the first four characters, so ChipLM87 gives "LM87". A simple name shorter than
        // four characters throws.
        return this.getClass().getSimpleName().substring("Chip".length());
    }

    @Override
    public boolean isSupportThermalText(IMonitorItemObject aMointorItem) throws ChipException {
        return false;
    }

    protected byte getThresholdRawReading(IMonitorItemObject aMonitorItem, IParameterObject aPara) throws ChipException
    {
        return getRawReading(aMonitorItem.getSource(), aMonitorItem.getBusType(), aPara.getSlave(), (byte)aPara.getOffset());
    }
    
    /**
     * The probe runs once. Later calls return the cached result, including a failed one. Only the
     * SsmIPMI GUID decides the result; the IpmiUtil check just logs.
     */
    protected static boolean isSupportIPMI() {
        if (mIsCheckIPMI == false) {
            try {
                mIsSupportIPMI = new SsmIPMI().getGUID() != null;
                if (IpmiUtil.getGUID() == null) {
                    logger.error("Get ipmi guid failed.");
                }
            } catch (Throwable e) {
                mIsSupportIPMI = false;
                logger.error("Get ipmi guid failed.", e);
            }
            mIsCheckIPMI = true;
        }
        return mIsSupportIPMI;
    }

    public int getCoreTempChipCode() {
        return mCoreTempChipCode;
    }

    public void setCoreTempChipCode(int mCoreTempChipCode) {
        this.mCoreTempChipCode = mCoreTempChipCode;
    }

    public int getThermalGuideChipType() {
        return mThermalGuideChipType;
    }

    public void setThermalGuideChipType(int mThermalGuideChipType) {
        this.mThermalGuideChipType = mThermalGuideChipType;
    }

    @Override
    public boolean displayThermalText() {
        // Both codes start at -1, so thermal text is shown only after both setters have been
        // called with other values.
        return getCoreTempChipCode() != -1 && getThermalGuideChipType() != -1;
    }

    @Override
    public byte getChipSlave() throws ChipException {
        // Chips that expose a slave address override this default.
        throw new ChipException("Not implement.");
    }

    @Override
    public boolean isUnrestrictedFan() {
        return mIsUnrestrictedFan;
    }

    @Override
    public void setUnrestrictedFan(boolean isUnrestrictedFan) {
        mIsUnrestrictedFan = isUnrestrictedFan;
        logger.debug("UnrestrictedFan mode {}." , mIsUnrestrictedFan ? "start" : "stop" );
    }
}
