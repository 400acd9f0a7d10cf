/*
 * Extends the base I2C/PMBus power supply command with slot numbering, bus and slave address
 * setup, and a choice between reading supplies over PMBus or through their FRU (SMBus) EEPROM.
 * mDetectionCategory picks the path for every category-aware method, and setPSSlaveAddr keeps the
 * PMBus and FRU addresses of one supply paired. Health readings are fetched with retries and
 * turned into SensorBeans named "PS<slot> <sensor>", and a status bean is always added last. FRU
 * reads are sized by a probe, read in full 256-byte images, parsed, and cached per FRU address.
 * Detection marks its thread in mRetryMap so VOUT_MODE reads get extra retries only during
 * detection.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ipmi.IPMII2CPMBusCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.retry.RetryableTask;
import com.velvera.ssm.common.exec.retry.RetryableTaskBuilder;
import com.velvera.ssm.common.health.PowerSupplyConst;
import com.velvera.ssm.common.health.fru.FRUInfo;
import com.velvera.ssm.common.health.fru.FRU_Exception;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.command.ACPIInfoCommand;
import com.velvera.ssm.ipmi.util.II2CPMBusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSMIPMII2CPMBusCommand extends IPMII2CPMBusCommand
{
	private static Logger logger = LoggerFactory.getLogger(SSMIPMII2CPMBusCommand.class);

	private PowerSupplyCategoryEnum mDetectionCategory = PowerSupplyCategoryEnum.PMBUS;
	/**
	 * Holds the threads currently inside detectSlaveAddress; getVOUT_MODE checks whether its own
	 * thread is present.
	 */
	private ConcurrentMap<Thread, Boolean> mRetryMap = new ConcurrentHashMap<Thread, Boolean>();
	
	public void setDetectionCategory(PowerSupplyCategoryEnum category)
	{
		mDetectionCategory = category;
	}
	
	/**
	 * Slave address to 1-based slot. An address that appears in more than one table keeps the slot
	 * from the last loop that lists it.
	 */
	private static final Map<Byte, Integer> PWS_INDEX_MAP = new HashMap<Byte, Integer>();
	
	static
	{
		// PMBus and FRU slave addresses map to their 1-based slot number
		for (int i=0; i<PowerSupplyConst.SMC_PMBUS_SLAVES.length; i++)	PWS_INDEX_MAP.put(PowerSupplyConst.SMC_PMBUS_SLAVES[i], i+1);
		for (int i=0; i<PowerSupplyConst.SMC_FRU_SLAVES.length; i++)	PWS_INDEX_MAP.put(PowerSupplyConst.SMC_FRU_SLAVES[i], i+1);
		for (int i=0; i<PowerSupplyConst.STANDARD_PMBUS_SLAVES.length; i++)	PWS_INDEX_MAP.put(PowerSupplyConst.STANDARD_PMBUS_SLAVES[i], i+1);
		for (int i=0; i<PowerSupplyConst.STANDARD_FRU_SLAVES.length; i++)	PWS_INDEX_MAP.put(PowerSupplyConst.STANDARD_FRU_SLAVES[i], i+1);
	}

	public static int getSlotNum(byte slaveAddr)
	{
		// Addresses missing from any of the four tables throw rather than return a default slot.
		if (!PWS_INDEX_MAP.containsKey(slaveAddr))
			throw new UnhandledException("Unvailable slave for " + ByteUtil.getHexStr(slaveAddr));
		return PWS_INDEX_MAP.get(slaveAddr);
	}
	
	public SSMIPMII2CPMBusCommand(IPMIInterface ipmii)
	{
		super(ipmii);
		detectBusID();
	}

	public byte detectBusID()
	{
		byte detectBusID = super.detectBusID();
		// The base class returns 0 when detection fails, so 0 is replaced by bus 0x07. The
		// constructor calls this, so each instance starts with a bus set.
		if (detectBusID == 0) {
			logger.error("Can't detect the bus id. Use default bus=0x07");
			detectBusID = 0x07;
		}
		setBusID(detectBusID);
		return detectBusID;
	}

	public void detectSlaveAddress()
	{
		try {
			// The finally block removes the marker even when detection throws, so later VOUT_MODE
			// reads on this thread go back to a single attempt.
			mRetryMap.put(Thread.currentThread(), true);
			super.detectSlaveAddress();
		} finally {
			mRetryMap.remove(Thread.currentThread());
		}
	}

	public void detectPSSlaveAddress()
	{
		switch (mDetectionCategory) {
		case PMBUS:
			detectSlaveAddress();
			break;
		case SMBUS:
			detectSlaveAddressFRU();
			break;
		default:
			break;
		}
	}

	public byte getVOUT_MODE() throws Exception
	{
		byte vout_mode = 0;
		// Example: inside detectSlaveAddress the limit is 3, so the first two failures loop again
		// and the third is rethrown. Anywhere else the first failure is rethrown.
		int retry_time_limit = mRetryMap.containsKey(Thread.currentThread())?3:1;
		int retry_counter = 0;
		while (true)
		{
			try {
				vout_mode = super.getVOUT_MODE();
				break;
			} catch (Exception e) {
				retry_counter++;
				logger.debug("Retry to get VOUT at {} time(s) for slave {}.", retry_counter, ByteUtil.getHexStr(getSlaveAddr()));
				if (retry_counter == retry_time_limit) {
					throw e;
				} else if (retry_counter < retry_time_limit) {
					continue;
				}
				break;
			}
		}
		return vout_mode;
	}
	
	public Pair<String, String> getPWSModelNRevision() throws Exception
	{
		// The SMBUS path reads the FRU image afresh, bypassing mFruInfoCache. Each path returns
		// empty strings instead of null when nothing can be read.
		if (mDetectionCategory.equals(PowerSupplyCategoryEnum.SMBUS)) {
			FRUInfo info = getFRUInfo();
			if (info != null) {
				return new Pair<String, String>(info.getProductName(), info.getProductVersion());
			}
		} else if (mDetectionCategory.equals(PowerSupplyCategoryEnum.PMBUS)) {
			byte[] name = getPWSModuleNumber();
			byte[] rev = getPWSRevision();
			return new Pair<String, String>( name == null ? "" : new String(name).trim(), rev == null ? "" : new String(rev).trim());
		}
		return new Pair<String, String>("", "");
	}
	
	private byte[] sendFRUCommandSep(byte readCount, byte initOffset) throws Exception
	{
		// Issues one single-byte FRU read per offset, initOffset, initOffset+1 and so on, and
		// keeps the first byte of each reply.
		byte[] data = new byte[readCount];
		for (int i=0; i<readCount; i++) {
			data[i] = sendFRUCommand((byte)1, new byte[]{(byte) (initOffset + i)} )[0];
		}
		return data;
	}

	private Map<Byte, FRUInfo> mFruInfoCache = new HashMap<Byte, FRUInfo>();
	
	private FRUInfo fetchFRUInfo() throws Exception
	{
		FRUInfo fruInfo = null;
		final byte slaveAddrFRU = getSlaveAddrFRU();
		// A null result is cached as well, so later calls for that FRU address return null without
		// reading the device again.
		if (mFruInfoCache.containsKey(slaveAddrFRU)) {
			logger.debug("Fetch {} fru info from cache.", ByteUtil.getHexStr(slaveAddrFRU));
			fruInfo = mFruInfoCache.get(slaveAddrFRU);
		} else {
			logger.debug("Fetch {} fru info runtime.", ByteUtil.getHexStr(slaveAddrFRU));
			fruInfo = getFRUInfo();
			logger.debug("Fetch {} fru info result: {}.", ByteUtil.getHexStr(slaveAddrFRU), fruInfo);
			mFruInfoCache.put(getSlaveAddrFRU(), fruInfo);
		}
		return fruInfo;
	}
	
	public byte[] readSerialNumberFRU() throws Exception 
	{
		FRUInfo fruInfo = fetchFRUInfo();
		// A missing or unparsable FRU image gives an empty array, not null.
		if (fruInfo == null) return new byte[0];
		return fruInfo.getProductInfoArea().getProductSerialNumber().getBytes();
	}
	
	public byte[] readModuleNumberFRU() throws Exception 
	{
	  	FRUInfo fruInfo = fetchFRUInfo();
	  	if (fruInfo == null) return new byte[0];
	  	return fruInfo.getProductInfoArea().getProductName().getBytes();
	}

	public byte[] readRevisionFRU() throws Exception 
	{
		FRUInfo fruInfo = fetchFRUInfo();
	  	if (fruInfo == null) return new byte[0];
	  	return fruInfo.getProductInfoArea().getProductVersion().getBytes();
	}
	
	/**
	 * Tries sizes 8, 4, 2, 1 in turn. A reply made of one repeated byte (say, eight 0xFF) is
	 * rejected and the next smaller size is tried, and a failed read moves on the same way. A size
	 * of 1 is accepted whenever the read succeeds. 0 means no size worked.
	 */
	private int getReadCount()
	{
		// Use the largest read size whose result is not all the same byte
		int readCount_lst[] = new int[]{8, 4, 2, 1};
		byte[] data = new byte[]{(byte)0x27};
		for (int i=0; i<readCount_lst.length; i++) {
			try {
				byte[] readFw = sendFRUCommand((byte)readCount_lst[i], data);
				if (readCount_lst[i] == 1)
					return readCount_lst[i];
				byte c = readFw[0];
				for (int loop=1; loop<(byte)readCount_lst[i]; loop++) {
					if (c != readFw[loop]) {
						return readCount_lst[i];
					}
				}
			} catch (Exception e) {
			}
		}
		return 0;
	}

	public FRUInfo getFRUInfo() throws Exception
	{
		final int readCount = getReadCount();
		logger.debug("FRU readcount = {} for {}", readCount, ByteUtil.getHexStr(getSlaveAddrFRU()));
		if (readCount == 0) {
			return null;
		}
		// Example: readCount 8 gives 32 reads at offsets 0, 8, ..., 248 that fill the 256-byte
		// image.
		final int readCycle = 256 / readCount;
		byte[] rawData = new byte[256];

		for (int loop=0; loop < readCycle; loop++) {
			final int offset = loop * readCount;
			Callable<byte[]> callable = new Callable<byte[]>() {
					public byte[] call() throws Exception {
						byte[] data = new byte[]{(byte) offset};
						return sendFRUCommand((byte)readCount, data);
					}
			};
			// Each chunk is retried through RetryableTask (3 attempts, 500 ms sleep). If a chunk
			// still fails, the whole FRU read is abandoned and null is returned.
			RetryableTask tsk = (new RetryableTaskBuilder()).addRetryableException().setRetryAttempt(3).build(callable, true, new long[]{500});
			try {
				byte[] chunkData = (byte[]) tsk.call();
				System.arraycopy(chunkData, 0, rawData, loop*readCount, readCount);
			} catch (Throwable t) {
				logger.error("Get slave {} FRU info failed: {}", ByteUtil.getHexStr(getSlaveAddrFRU()), t.getMessage());
				return null;
			}
		}

		FRUInfo fruInfo = null;
		try {
			// A parse failure, whether a null result or a FRU_Exception, is logged and returns
			// null.
			fruInfo = FRUInfo.fromRaw(rawData);
			if (fruInfo == null) {
				logger.warn("Parse FRU info failed for slave {}", ByteUtil.getHexStr(getSlaveAddrFRU()));
			}
		} catch (FRU_Exception e) {
			logger.error("Parse FRU info failed: {}", e.getMessage());
		}
		return fruInfo;
	}
	
	public byte[] getPWSModuleNumber() throws Exception
	{
		// The PMBus module number is read first, but only in PMBUS mode. In SMBUS mode it stays
		// null, so the FRU path is taken below.
		byte[] moduleNumber = null;
		if (mDetectionCategory.equals(PowerSupplyCategoryEnum.PMBUS))
			moduleNumber = super.getPWSModuleNumber();

		// Supplies whose address isB0Addr accepts are always read from FRU, whatever PMBus
		// returned.
		if(isB0Addr())
			return readModuleNumberFRU();
		
		// A PMBus reply is accepted only if it contains "PWS". Anything else falls back to FRU.
		if(moduleNumber != null &&  
			   (new String(moduleNumber).indexOf("PWS") != -1))
			return moduleNumber;

		// An unset FRU address (0 or 0xFF as a byte) is derived from the PMBus one, e.g. 0x78
		// becomes 0x70.
		if(getSlaveAddrFRU() == 0 ||
				getSlaveAddrFRU() == -1)
		{
			setSlaveAddrFRU((byte) (getSlaveAddr() - 8));
		}
		return readModuleNumberFRU();
	}
	
	public byte[] getPWSRevision() throws Exception
	{
		// Unlike getPWSModuleNumber, the B0 check comes before any PMBus read.
		if(isB0Addr())
			return readRevisionFRU();

		byte[] revision = null;
		byte[] moduleNumber = null;
		if (mDetectionCategory.equals(PowerSupplyCategoryEnum.PMBUS)) {
			revision = super.getPWSRevision();
			moduleNumber = super.getPWSModuleNumber();	
		}		
		// The revision is trusted only when the module number read alongside it contains "PWS".
		if(revision != null && moduleNumber != null &&
			new String(moduleNumber).indexOf("PWS") != -1)
			return revision;

		if(getSlaveAddrFRU() == 0 ||
				getSlaveAddrFRU() == -1)
		{
			setSlaveAddrFRU((byte) (getSlaveAddr() - 8));
		}
		return readRevisionFRU();
	}
	
	public byte[] getPWSAvailableSlaveAddrs()
	{
		switch (mDetectionCategory) {
		case PMBUS:
			return getAvailableSlaveAddrs();
		case SMBUS:
			return getAvailableSlaveAddrsFRU();
		default:
			return new byte[0];
		}
	}
	
	public byte[] getAvailableSlaveAddrs()
	{
		// Each candidate from the base class is probed with an IPMI Master Write-Read (netfn 06,
		// cmd 52) on the current bus that writes 0x20 and reads one byte. Only slaves answering
		// with completion code 0 are kept. setSlaveAddr leaves the last probed slave as the
		// current one.
		byte[] slaveLst = super.getAvailableSlaveAddrs();
		List<Byte> retLst = new ArrayList<Byte>();
		if (null != slaveLst) {
			for (byte slave: slaveLst) {
				try {
					setSlaveAddr(slave);
					String cmd = StringUtil.apendStrings("06 52 ", ByteUtil.getHexStrWithNo0x(getBusID()), " ", ByteUtil.getHexStrWithNo0x(slave) , " 01 20");
					logger.debug("testcmd = {}", cmd);
					IPMIMessage msg = BaseIPMICommand.sendOEMCommand(getIPMIInterface(), cmd);
					logger.debug("testcmd code= {}", ByteUtil.getHexStr(msg.completionCode));
					if (msg.completionCode != 0x00) throw new RuntimeException(StringUtil.apendStrings("Not available slave ", ByteUtil.getHexStr(slave)));
					retLst.add(slave);
				} catch (Exception e) {
					logger.debug("Not available pws slave for {}: {}", ByteUtil.getHexStr(slave), e.getMessage());
				}
			}
		}
		byte[] ret = new byte[retLst.size()];
		int ptr = 0;
		for (Byte v : retLst)
			ret[ptr++] = v;
		return ret;
	}
	
	public <T>T getAllWithRetry(Callable<T> tsk)
	{
		// A null result counts as retryable too, with sleeps of 1, 2 and 5 seconds. A final
		// failure is wrapped in RuntimeException, which callers catching Exception still catch.
		RetryableTask checkMediaTsk = (new RetryableTaskBuilder())
			.addRetryableException()
			.enableNullRetryablePolicy()
			.setSleepTimes(new long[]{1000L, 2000L, 5000L}).build(tsk);
		try {
			return (T) checkMediaTsk.call();
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}
	
	public PMBusHealth getAllWithRetry() throws Exception
	{
		return getAllWithRetry(new Callable<PMBusHealth>() {
			// attempt is only used in the log message and starts at 0 for each call.
			private int attempt = 0;
			public PMBusHealth call() throws Exception
			{
				logger.debug("Try to fetch PMBus health: {} times, slave={}", attempt++, ByteUtil.getHexStr(getSlaveAddr()));
				return getAll();
			}
		});
	}
	
	public List<SensorBean> getPSSensorList(byte slaveAddr)
	{
		switch (mDetectionCategory) {
		case PMBUS:
			return getPMBusSensorList(slaveAddr);
		case SMBUS:
			return getFRUSensorList(slaveAddr);
		default:
			return null;
		}
	}
	
	public List<SensorBean> getFRUSensorList(byte slaveAddr)
	{
		// The FRU address must be set before getAllFRU runs, because that call reads from it.
		setSlaveAddrFRU(slaveAddr);
		FRUHealth fruHealth;
		try {
			fruHealth = getAllWithRetry(new Callable<FRUHealth>() {
					public FRUHealth call() throws Exception {
						return getAllFRU();
					}
			});
		} catch (Exception e) {
			logger.warn("Get power supply failed: {}", e.getMessage());
			return null;
		}
		return cook2PSSensorBeans(fruHealth, II2CPMBusUtil.getFRUSensorNames(), slaveAddr);
	}
	
	public byte getPSSlaveAddr()
	{
		switch (mDetectionCategory) {
		case PMBUS:
			return getSlaveAddr();
		case SMBUS:
			return getSlaveAddrFRU();
		default:
			return 0;
		}
	}
	
	public void setPSSlaveAddr(byte slaveAddr)
	{
		switch (mDetectionCategory) {
		case PMBUS:
			setSlaveAddr(slaveAddr);
			// ~0x4f keeps bits 7, 5 and 4. Example: 0xB2 matches and pairs with FRU 0xA2, while
			// 0x78 does not and pairs with 0x70.
			if ((slaveAddr & ~0x4f) == (byte) 0xB0) {
				setSlaveAddrFRU((byte) (slaveAddr-0x10));
			} else {
			  	setSlaveAddrFRU((byte) (slaveAddr-0x08));
			}
			setSlaveAddrFRUBBP(getSlaveAddrFRU());
			break;
		case SMBUS:
			setSlaveAddrFRU(slaveAddr);
			setSlaveAddrFRUBBP(slaveAddr);
			// ~0x5f keeps bits 7 and 5. Example: 0xA2 matches and pairs with PMBus 0xB2, while
			// 0x70 pairs with 0x78.
			if ((slaveAddr & ~0x5f) == (byte) 0xA0) {
				setSlaveAddr((byte) (slaveAddr+0x10));
			} else {				
				setSlaveAddr((byte) (slaveAddr+0x08));
			}
			break;
		default:
			break;
		}
	}
	
	public List<SensorBean> getPMBusSensorList(byte slaveAddr)
	{
		// getAllWithRetry reads from the current slave address, so it is set first. Failure
		// returns null instead of an empty list.
		setSlaveAddr(slaveAddr);
		PMBusHealth healthData = null;
		try {
			healthData = getAllWithRetry();
		} catch (Exception e) {
			logger.warn("Get power supply failed: {} for slave {}", e.getMessage(), ByteUtil.getHexStr(slaveAddr));
			return null;
		}
		if (healthData != null)
			return cook2PSSensorBeans(healthData, II2CPMBusUtil.getSensorNames(), slaveAddr);
		logger.warn("Get pmbus health failed.");
		return null;
	}

	private <T>boolean isValidPSSensor(T healthData, String sensorName)
	{
		if (healthData instanceof PMBusHealth) {
			PMBusHealth health = (PMBusHealth)healthData;
			// Fan2 is dropped for one specific module number and when it has no reading.
			if (sensorName.equals(PowerSensorEnum.Fan2.getName())) {
				if (health.getPWSModuleNumber().equals("PWS-721P-1R")) {
					return false;
				} else if (health.fan2 == null) {
					return false;
				} else if (health.fan1 == null && health.fan2 != null) { // if fan1 is null
												 	// we can't determine
												 	// whether the combination
												 	// is valid or not
					return true;
				} else {
					// The readings count as the same kind of sensor when their second bytes match
					// after a 3-bit shift. Example: 0x21 and 0x26 both shift to 4, so Fan2 is
					// shown.
					return health.fan1[1] >> 3 == health.fan2[1] >> 3;
				}
			} else if (sensorName.equals(PowerSensorEnum.Temperature2.getName())) {
				if (health.temperature2 == null) {
					return false;
				} else if (health.temperature1 == null && health.temperature2 != null) {  // Same as the above case about fan
					return true;
				} else {
					return health.temperature1[1] >> 3 == health.temperature2[1] >> 3;
				}
			} else {
				return true;
			}
		} else if (healthData instanceof FRUHealth){
			FRUHealth fru = (FRUHealth)healthData;
			if (sensorName.equals(PowerSensorEnum.Fan2.getName())) {
				// For FRU health a zero Fan2 reading means the second fan is absent.
				return fru.fan2 != 0;
			} else {
				return true;
			}
		} else {
			throw new UnhandledException("Unsupport health object type: " + healthData.getClass().getName());
		}
	}

	private <T>List<SensorBean> cook2PSSensorBeans(T healthData, String[] sensorNames, byte slaveAddr)
	{
		// Every bean is numbered by slot, so unknown slaves are rejected before any sensor is
		// read.
		if (!PWS_INDEX_MAP.containsKey(slaveAddr))
			throw new UnhandledException("Not support pws slave: " + ByteUtil.getHexStr(slaveAddr));
		int index =  PWS_INDEX_MAP.get(slaveAddr);
		logger.debug("enter cook2PSSensorBeans from index={}, slave={}", index, slaveAddr);
		List<SensorBean> resultLst = new ArrayList<SensorBean>();
		for (String name: sensorNames) {
			if (!isValidPSSensor(healthData, name)) {
				continue;
			}
			SensorBean bean = null;
			// Names containing "status" get no bean here. The single status bean is appended after
			// the loop.
			if (name.toLowerCase().indexOf("status") == -1) {
				Object value = null;
				try {
					String fixName = reviseBeanKey(name);
					logger.debug("Revise bean key {}:{}", fixName, name);
					value = SSMBeanUtils.getProperty(healthData, fixName);
				} catch (Exception e) {
					logger.error("PW Sensor " + name + " reading fail.", e);
					continue;
				}

				bean = II2CPMBusUtil.cook2SensorBean(String.format("PS%d %s", index, name), value);
				bean.setSource(1);
				bean.setSlave(slaveAddr);
			}

			if (bean != null && logger.isDebugEnabled())
				logger.debug("{}:{}", bean.getSlave(), bean.getName());
			if (bean != null) {
				// valueOf needs the sensor name to match a PowerSensorEnum constant exactly,
				// otherwise it throws IllegalArgumentException.
				bean.setIndex(PowerSensorEnum.valueOf(name).genPSIndex(index));
				resultLst.add(bean);
			}
		}
		
		String statusKeyName = reviseBeanKey(PowerSensorEnum.Status.getName());
		// PMBus health stores its status in the property simpleStatus. FRU health uses the revised
		// Status name.
		if (mDetectionCategory.equals(PowerSupplyCategoryEnum.PMBUS)) {
			statusKeyName = "simpleStatus";
		}
		// Get status back
		SensorBean statusSensor = getPWSStatusFromPMBus(SSMBeanUtils.getProperty(healthData, statusKeyName), slaveAddr); 
		resultLst.add(statusSensor);
		return resultLst;
	}

	/**
	 * Lowercases only a leading capital that is followed by a lowercase letter, turning a sensor
	 * name into a bean property name. Example: "Fan2" becomes "fan2", while "VIN" stays the same.
	 * Adding 32 maps ASCII A-Z to a-z.
	 */
	private String reviseBeanKey(String keyName)
	{
		if (keyName.length() < 2)
			return keyName;
		String fixName = keyName;
		char c0 = keyName.charAt(0);
		char c1 = keyName.charAt(1);
		if (c1 >= 'a' && c1 <= 'z' && c0 >='A' && c0 <= 'Z') {
			fixName = ("" + ((char) (c0 + 32))) + keyName.substring(1, keyName.length());
		}
		return fixName;
	}

	@SuppressWarnings("deprecation")
	private boolean isSystemWorking()
	{		
		// Use ACPI power status to check the server is working
		if (new ACPIInfoCommand(getIPMIInterface()).isSystemWorking()) {
			return true;
		}
		return false;
	}
	
	private SensorBean getPWSStatusFromPMBus(Object status, byte slaveAddr)
	{
		// The slave is already known to be in PWS_INDEX_MAP here, because cook2PSSensorBeans
		// checks it first. Otherwise unboxing a missing slot would throw.
		int index = PWS_INDEX_MAP.get(slaveAddr);
		String name = String.format("PS%d %s", index, PowerSensorEnum.Status.getName());
		SensorBean bean = II2CPMBusUtil.cook2SensorBean(name, status, isSystemWorking());
		bean.setSource(1);
		bean.setSlave(slaveAddr);
		bean.setIndex(PowerSensorEnum.Status.genPSIndex(index));
		return bean;
	}

}
