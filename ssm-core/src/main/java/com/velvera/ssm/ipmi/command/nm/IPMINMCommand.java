/*
 * Drives Node Manager power-policy operations on a server's management controller over IPMI,
 * either locally through a KCS channel or remotely over RMCP+. Nearly every public operation opens
 * its own session with initIPMISessionAndInterfacePair and builds a command object. That object
 * talks either directly to the BMC or over IPMB to a slave address found by scanning the SDR
 * repository. The operation then sends raw requests and closes the session in a finally block.
 * Guard calls such as detect, isSupportNMandME and getTotalDomainNumber open further sessions of
 * their own, so one public call can cost several round trips. Shared state is the detected slave,
 * the isBmcNm flag set whenever a DCM command object is built, the cancel flag read by the
 * clearing loops, and the command time budget; the NMCommand methods at the end only delegate and
 * convert failures to BMCCommandRequestException.
 */
package com.velvera.ssm.ipmi.command.nm;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.exec.InvokeMethodTimeoutException;
import com.velvera.ssm.common.exec.MethodInvocater;
import com.velvera.ssm.common.exec.retry.RetryableTaskBuilder;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.BaseIPMICommand;
import com.velvera.ssm.ipmi.IpmiInterfaceConfigCreator;
import com.velvera.ssm.ipmi.channel.KcsChannel;
import com.velvera.ssm.ipmi.command.DetectIPMIUtility;
import com.velvera.ssm.ipmi.command.IPMICommandCreator;
import com.velvera.ssm.ipmi.nm.DomainNotExistException;
import com.velvera.ssm.ipmi.nm.NMAlertDestinationBean;
import com.velvera.ssm.ipmi.nm.NMCapabilitiesBean;
import com.velvera.ssm.ipmi.nm.NMCommandTimeoutException;
import com.velvera.ssm.ipmi.nm.NMException;
import com.velvera.ssm.ipmi.nm.NMInfoConverter;
import com.velvera.ssm.ipmi.nm.NMStatisticsBean;
import com.velvera.ssm.ipmi.nm.NodeManagerPolicy;
import com.velvera.ssm.ipmi.nm.NotSupportNMException;
import com.velvera.ssm.ipmi.nm.PolicyExistsException;
import com.velvera.ssm.ipmi.nm.PolicyNotExistsException;
import com.velvera.ssm.ipmi.nm.TooManyConcurrentAccessException;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMINMCommand extends BaseIPMICommand implements NMCommand {

	private static Logger logger = LoggerFactory.getLogger(IPMINMCommand.class);

	/**
	 * Sentinel returned by the version getters when no version was read; isSupportNMandME and
	 * clearPoliciesInternel compare against it to decide whether Node Manager is usable.
	 */
	public static final String GET_VERSION_FAIL_MSG = "Call getNodeManagerVersion failed";

	private static final String FAILED_TO_GET_NM_SDR = "Failed to get NM SDR";

	/**
	 * Overall time budget for one command in milliseconds, 20000 by default; getAdjustTimeout
	 * subtracts the session timeout from it, and setCommandTimeout replaces it.
	 */
	private long mIimeout = 20000;

	/**
	 * Read between iterations by both clearing loops; volatile so a setCancel call from another
	 * thread is seen and stops them before the next domain or policy ID.
	 */
	private volatile boolean mCancel = false;

	/**
	 * getVersionInternel maps nodeManagerVersion bytes 0x01 to 0x08 onto these strings, and
	 * getVersionTypeInternel groups them into host types.
	 */
	public static final String VER_NM20 = "2.0";
	public static final String VER_NM15 = "1.5";
	public static final String VER_NM10 = "1.0";
	public static final String VER_NM25 = "2.5";
	public static final String VER_NM30 = "3.0";
	public static final String VER_NM40 = "4.0";
	public static final String VER_NM50 = "5.0";
	public static final String VER_NM60 = "6.0";

	/**
	 * Per-instance cache of the IPMB slave address; null means not yet detected. Once set, even to
	 * 0, detectIPMBSlave returns it without asking the BMC again.
	 */
	private Byte mIPMBSlave = null;

	/**
	 * When true and the connection is not KCS, getIPMBSlaveAndChannel takes the slave address and
	 * channel from the NM OEM SDR instead of the scanned slave on channel 0.
	 */
	private boolean USE_NM_SDR = false;

	/**
	 * Written by getIPMIDCMOEMCommand each time it builds a command object; getVersionInternel
	 * reads it only after getNMVersion, so the value reflects the BMC just queried.
	 */
	private boolean isBmcNm = false;

	/**
	 * Slave found over a KCS channel, shared by every instance. A value of 0 counts as empty, so a
	 * scan that finds nothing leaves it unusable and the next KCS call scans again.
	 */
	private static byte mIPMBSlaveCache = 0;

	static {
		// Runs once when the class is loaded and removes every observer registered on the shared
		// MessageCenter instance at that moment.
		MessageCenter.getInstance().deleteObservers();
	}

	public IPMINMCommand(String aIP, String aId, String aPwd, int aType) {
		// Only type 2 selects KCS; every other value, including the 1 passed by the three-argument
		// constructor, selects RMCP+. mConfig is then derived from the built BMC config.
		BmcProtocol protocol = (aType == 2) ? BmcProtocol.KCS : BmcProtocol.RMCPPLUS;
        bmcIfaceConfig = BmcInterfaceConfig.custom()
                .withIp(aIP)
                .withId(aId)
                .withPasswd(aPwd)
                .withProtocol(protocol)
                .build();
        mConfig = IpmiInterfaceConfigCreator.create(bmcIfaceConfig);
	}

	public IPMINMCommand(String aIP, String aId, String aPwd) {
		this(aIP, aId, aPwd, 1);
	}

	public IPMINMCommand(IPMIInterfaceConfig aConfig) {
		this(aConfig.getIp(), aConfig.getUserName(), aConfig.getPassword(), aConfig.getType());
	}

	/**
	 * Keeps the given config as is and derives the IPMI config from it, without going through the
	 * type mapping of the first constructor.
	 */
	public IPMINMCommand(BmcInterfaceConfig aConfig) {
	    bmcIfaceConfig = aConfig;
	    mConfig = IpmiInterfaceConfigCreator.create(bmcIfaceConfig);
	}

	/**
	 * With no address or credentials, type 2 makes this a local KCS command, so
	 * initIPMISessionAndInterfacePair never opens a network session for it.
	 */
	public IPMINMCommand() {
		this(null, null, null, 2);
	}

	/**
	 * Compares the exception's message, not its type, with the text stored for completion code C5;
	 * null returns false, and a wrapper whose message differs does not match.
	 */
	private boolean isReservationException(Throwable ex) {
		if (ex == null) {
			return false;
		}

		String msg = ex.getMessage();

		return GlobalDefine.completionCodeString.get("C5").equals(msg);
	}

	/**
	 * Retryable means the message equals the text for completion code C5 or CC;
	 * executeDCMCommandWithRetry retries only these unless told to force retries.
	 */
	private boolean isRetryableException(Throwable ex) {
		if (ex == null) {
			return false;
		}

		String msg = ex.getMessage();

		return GlobalDefine.completionCodeString.get("C5").equals(msg)
				|| GlobalDefine.completionCodeString.get("CC").equals(msg); // invalid
	}

	/**
	 * Returns the cached slave when present; otherwise scans the SDR repository through a new
	 * IPMISDRCommand on the given interface and caches the result of a successful scan.
	 */
	private byte detectIPMBSlave(IPMIInterface aIpmiInterface) throws NMException {
		if (mIPMBSlave != null) {
			return mIPMBSlave;
		}
		return mIPMBSlave = detectIPMBSlave_nmsdr_retry(new IPMISDRCommand(aIpmiInterface));
	}

	/**
	 * Runs the SDR scan up to three times in total while it reports
	 * TooManyConcurrentAccessException; any other NMException ends at once. On failure it returns
	 * 0 and leaves mIPMBSlave unset, so the next call scans again, and detect treats 0 as no Node
	 * Manager.
	 */
	private byte detectIPMBSlave_nmsdr_retry(IPMISDRCommand ipmiSDRCommand) {

		if (mIPMBSlave != null) {
            return mIPMBSlave;
        }

		byte slave = 0;
		boolean isDone = false;
		int count = 0;
		int max = 3;

		do {
			try {
				slave = detectIPMBSlave_nmsdr(ipmiSDRCommand);
				isDone = true;
				mIPMBSlave = slave;
			} catch (TooManyConcurrentAccessException e) {
				// Example: two concurrent-access failures followed by a success leave count at 2
				// and return the found slave; a third failure makes count equal max and the method
				// returns 0.
				if (++count == max) {
					logger.info("Retry to get IPMB Slave failed: reach max attempt count.");
					isDone = true;
				} else {
					logger.info("Retry to get IPMI Slave at {} time(s).", count);
				}

			} catch (NMException e) {
				logger.warn("{}Get IPMB Slave failed: {}", LoggerUtil.getLogPrefix(mConfig), e);
				isDone = true;
			}
		} while (!isDone);

		return slave;
	}

	/**
	 * Walks the SDR records one by one, starting from record ID 0 and using the next record ID
	 * from each reply. It returns byte 12 of the first record whose byte 5 is 0xC0, or 0 when none
	 * is found within the reported record count.
	 */
	private byte detectIPMBSlave_nmsdr(IPMISDRCommand ipmiSDRCommand) throws NMException {

		// Only KCS connections consult the static cache; remote sessions scan whenever the
		// instance cache is empty.
		if (ipmiSDRCommand.getIPMIInterface() instanceof KcsChannel) {
            if (mIPMBSlaveCache != 0) {
                logger.debug("Get ipmb slave from cache.");
                return mIPMBSlaveCache;
            }
        }
		logger.debug("Get ipmb slave from bmc.");

		byte[] nextRecordID = new byte[2];
		byte offset = 0;
		// Each read asks for 20 bytes from offset 0 of the record, which covers bytes 5 and 12 of
		// the reply examined below.
		byte bytesToRead = 20;

		// The repository info supplies the record count that bounds the scan loop.
		SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
		if (sdrInfo == null) {
            throw new NMException("Failed to get SDRInfo");
        }

		// One reservation ID is taken before the loop and reused for every read in the scan.
		byte[] reservationID = ipmiSDRCommand.getSDRReservationID();
		byte ipmbSlave = 0;
		for (int i = 0; i < sdrInfo.getRecordCount(); i++) {
			IPMIMessage resMessge = ipmiSDRCommand.getSDRCommand(
					reservationID, nextRecordID, offset, bytesToRead);

			if (resMessge != null) {
				if (resMessge.completionCode != 0) {
					// -59 is the signed byte value of 0xC5 (197 - 256), the code
					// isReservationException matches by text; it is raised as
					// TooManyConcurrentAccessException so the retry wrapper above tries again.
					if (resMessge.completionCode == -59) {
						throw new TooManyConcurrentAccessException();
					}

					throw new NMException("Send sdr command failed with complete code "
							+ ByteUtil.getHexStr(resMessge.completionCode));
				}

				// Get other 2 bytes as next record number for next loop
				System.arraycopy(resMessge.data, 0, nextRecordID, 0, 2);

				// The 0xC0 value matches the record kind named by SDRRecordC0h_NMOEMSDR; the scan
				// stops at the first such record and takes its byte 12 as the slave address.
				if (resMessge.data[5] == (byte) 0xc0) {
					ipmbSlave = resMessge.data[12];
					break;
				}
			}
		}
		// Stored even when 0, but the cache check above ignores a 0, so a scan that found nothing
		// is repeated on the next KCS call.
		if (ipmiSDRCommand.getIPMIInterface() instanceof KcsChannel) {
            mIPMBSlaveCache = ipmbSlave;
        }
		return ipmbSlave;
	}

	/**
	 * Reads the NM OEM SDR, retrying after waits of 1, 2 and 3 seconds when the read throws, so
	 * there are at most four attempts. A reply that is not an NM OEM SDR but came without an
	 * exception ends at once with null. If the final failure carried the C5 message,
	 * TooManyConcurrentAccessException is thrown instead of returning null.
	 */
	private SDRRecordC0h_NMOEMSDR getNMOEMSDR(IPMISDRCommand ipmiSDRCommand) throws TooManyConcurrentAccessException {
		SDRRecordC0h_NMOEMSDR nmOEMSDR = null;
		boolean isNeedRetry = false;
		int[] waitingTime = new int[] { 1000, 2000, 3000 };
		int counts = 0;
		Exception e = null;

		do {
			try {
				nmOEMSDR = ipmiSDRCommand.getNMSDR();
			} catch (Exception ex) {
				logger.warn("{}{}", LoggerUtil.getLogPrefix(mConfig), ex.getMessage());
				e = ex;
			} finally {
				// The next step is decided in finally so it runs whether getNMSDR returned or
				// threw. e is cleared before each retry, so only the last attempt's exception
				// reaches the check after the loop.
				if (nmOEMSDR != null && nmOEMSDR.isNMOEMSDR()) {
                    isNeedRetry = false;
                } else if (e == null || counts >= waitingTime.length) {
					nmOEMSDR = null;
					isNeedRetry = false;
				} else {
					// Trace with every attempt throwing: counts 0, 1 and 2 sleep 1000, 2000 and
					// 3000 ms; the fourth failure sees counts 3, stops with null, and counts ends
					// at 4.
					ThreadUtil.sleep(waitingTime[counts]);
					e = null;
					isNeedRetry = true;
				}
				counts++;
			}

		} while (counts <= waitingTime.length && isNeedRetry);

		if (nmOEMSDR == null && isReservationException(e)) {
			throw new TooManyConcurrentAccessException();
		}

		return nmOEMSDR;
	}

	/**
	 * Returns false without opening a session when isAlive reports the host down. Otherwise it
	 * opens a session and reports whether a non-zero IPMB slave can be found.
	 * NotSupportNMException becomes false, other failures surface as NMException, and the session
	 * is closed in finally.
	 */
	public boolean detect() throws NMException {

		if (!isAlive()) {
            return false;
        }

		Pair<ISessionController, IPMIInterface> ipmiSessionAndInterfacePair = null;
		try {
			ipmiSessionAndInterfacePair = initIPMISessionAndInterfacePair();

			return detectIPMBSlave(ipmiSessionAndInterfacePair.getSecond()) != 0;
		} catch (NotSupportNMException e) {
			return false;
		} catch (NMException e) {
			throw e;
		} catch (Exception e) {
			throw new NMException(e);
		} finally {
			closeConnection(ipmiSessionAndInterfacePair);
		}
	}

	/**
	 * Support means getVersionInternel, which runs detect and the version query, produced
	 * something other than the failure sentinel. NotSupportNMException gives false; other
	 * NMExceptions propagate to the caller.
	 */
	public boolean isSupportNMandME() throws NMException {
		try {
			return !getVersionInternel().equals(GET_VERSION_FAIL_MSG);
		} catch (NotSupportNMException e) {
			return false;
		}
	}

	/**
	 * Closes only the session controller held in the pair; for KCS pairs that element is null.
	 */
	protected void closeConnection(Pair<ISessionController, ?> aSCandCmdPair) {

		if (aSCandCmdPair != null) {
            closeConnection(aSCandCmdPair.getFirst());
        }
	}

	/**
	 * Runs the full support check first, which opens its own sessions. It then sends
	 * getNodeManagerStatistics with three fixed byte arguments, forcing retries on any failure
	 * with waits of 1, 2 and 3 seconds. The two-byte fields are decoded with the non-LSB helper,
	 * unlike the capability fields.
	 */
	public NMStatisticsBean getNMStatisticsInternel() throws NMException {

		if (!isSupportNMandME()) {
			throw new NotSupportNMException();
		}

		IPMIDCMOEMCommand.NodeManagerStatistics stat = null;
		Pair<ISessionController, IPMIInterface> ipmiSessionAndInterfacePair = null;
		try {
			ipmiSessionAndInterfacePair = initIPMISessionAndInterfacePair();

			stat = executeDCMCommandWithRetry(ipmiSessionAndInterfacePair.getSecond(), "getNodeManagerStatistics",
					new Class<?>[] { byte.class, byte.class, byte.class },
					new Byte[] { (byte) 0x01, (byte) 0x00, (byte) 0xff },
					IPMIDCMOEMCommand.NodeManagerStatistics.class, true, 1000);
		} catch (NMException e) {
			// A final C5 reservation message maps to TooManyConcurrentAccessException so callers
			// can tell contention from other failures.
			if (isReservationException(e)) {
				throw new TooManyConcurrentAccessException();
			}

			throw e;
		} finally {
			closeConnection(ipmiSessionAndInterfacePair);
		}

		if (stat == null) {
			throw new NMException("Call getNodeManagerStatistics failed");
		}
		// Bit7: reserved
		// Bit6: measurements state
		// Bit5..4: domain ID for measurements
		// Bit3..0: power management policy ID
		if (((stat.domainIdAndPolicyState) & 0x40) != 0x40) {
            // Example: a state byte of 0x45 has bit 6 set and passes, while 0x05 lacks it and ends
            // here.
            throw new NMException("Measurements are suspended");
        }

		NMStatisticsBean nmsb = new NMStatisticsBean();
		nmsb.setCurrent(ByteUtility.twoBytesToInt(stat.current));
		nmsb.setMaximum(ByteUtility.twoBytesToInt(stat.maximum));
		nmsb.setMinimum(ByteUtility.twoBytesToInt(stat.minimum));
		nmsb.setAverage(ByteUtility.twoBytesToInt(stat.average));
		// The timestamp is built from four bytes by fourByteToDate, while the four power readings
		// each come from two-byte fields.
		nmsb.setTimestamp(ByteUtility.fourByteToDate(stat.timeStamp));

		return nmsb;
	}

	/**
	 * Builds the DCM OEM command object for this session. If the BMC itself hosts Node Manager,
	 * the raw session interface is used; otherwise requests go to the detected IPMB slave, over an
	 * IPMB link or a KCS channel aimed at it. It refreshes isBmcNm each time as a side effect.
	 */
	private IPMIDCMOEMCommand getIPMIDCMOEMCommand(IPMIInterface aIPMIInterface) throws NMException {

		BMCNMDetector detector = new BMCNMDetector(new IPMICommandCreator());
		isBmcNm = detector.isBmcNm(aIPMIInterface);

		if (isBmcNm) {
            return new IPMIDCMOEMCommand(aIPMIInterface);
        }

		// This path uses the two-argument getNMCommandInterface, so it never consults the NM SDR
		// and always uses channel 0.
		byte slave = detectIPMBSlave(aIPMIInterface);
		IPMIInterface ipmiInterface = getNMCommandInterface(aIPMIInterface, slave);
		return new IPMIDCMOEMCommand(ipmiInterface);
	}

	/**
	 * Used for IPMINM20Command and the inlet temperature read. On type 2 (KCS) it sends straight
	 * to the slave; otherwise an IPMB link over the session, addressed to the slave and channel,
	 * is wrapped in the proxy interface.
	 */
	private IPMIInterface getNMCommandInterface(IPMIInterface aIPMIInterface) throws NMException {
		Pair<Byte, Byte> slaveAndChannel = getIPMBSlaveAndChannel(aIPMIInterface);

		if (mConfig.getType() == 2) {
			return new KcsChannel(slaveAndChannel.getFirst());
		}

		IPMB ipmb = new IPMB(aIPMIInterface);
		ipmb.setAddress(slaveAndChannel.getFirst());
		ipmb.setChannel(slaveAndChannel.getSecond());
		ipmb.setIpmbType(0);

		return createProxyInterface(ipmb);
	}

	/**
	 * Takes the slave and channel from the NM OEM SDR when that is enabled and the connection is
	 * not KCS, failing with UnhandledException if the SDR cannot be read. In every other case it
	 * uses the scanned slave on channel 0.
	 */
	private Pair<Byte, Byte> getIPMBSlaveAndChannel(IPMIInterface aIPMIInterface) throws NMException {

		if (mConfig.getType() != 2 && USE_NM_SDR) {
			SDRRecordC0h_NMOEMSDR nmOEMSDR = getNMOEMSDR(new IPMISDRCommand(aIPMIInterface));
			if (nmOEMSDR == null) {
                throw new UnhandledException(FAILED_TO_GET_NM_SDR);
            }
			return new Pair<Byte, Byte>(nmOEMSDR.getSlaveAddress(), nmOEMSDR.getChannel());
		} else {
			byte ipmbSlave = detectIPMBSlave(aIPMIInterface);
			return new Pair<Byte, Byte>(ipmbSlave, (byte) 0x0);
		}
	}

	/**
	 * Same routing as the single-argument variant, but with a caller-supplied slave and the
	 * channel fixed at 0.
	 */
	private IPMIInterface getNMCommandInterface(IPMIInterface aInterface, Byte aSlave) {
		if (mConfig.getType() == 2) {
			return new KcsChannel(aSlave);
		}

		IPMB ipmb = new IPMB(aInterface);

		ipmb.setAddress(aSlave);
		ipmb.setChannel((byte) 0);
		ipmb.setIpmbType(0);

		return createProxyInterface(ipmb);
	}

	/**
	 * Any failure, including one from setting up the session or resolving the slave, is wrapped in
	 * a new NMException before the session is closed.
	 */
	public String getSelfTestResultInternel() throws NMException {

		Pair<ISessionController, IPMIInterface> ipmiSessionAndInterfacePair = null;
		try {
			ipmiSessionAndInterfacePair = initIPMISessionAndInterfacePair();
			IPMINM20Command ipminm20Cmd = getIPMINM20Command(ipmiSessionAndInterfacePair.getSecond());
			return ipminm20Cmd.selfTestResultToString(ipminm20Cmd.getSelfTestResults());
		} catch (Exception ex) {
			throw new NMException(ex);
		} finally {
			closeConnection(ipmiSessionAndInterfacePair);
		}
	}

	/**
	 * Unlike getIPMIDCMOEMCommand, this does not check isBmcNm; it always routes through
	 * getNMCommandInterface.
	 */
	private IPMINM20Command getIPMINM20Command(IPMIInterface aIPMIInterface) throws NMException {
		IPMIInterface ipmiInterface = getNMCommandInterface(aIPMIInterface);
		return new IPMINM20Command(ipmiInterface);
	}

	/**
	 * Only 1.0 and 1.5 map to nm_1.5_host. Every other non-null string maps to nm_2.0_host,
	 * including 6.0, an unknown(...) value and the failure sentinel. Null raises
	 * InternalErrorException.
	 */
	public String getVersionTypeInternel(String verStr) throws NMException {
		if ((verStr != null)) {
			if ((verStr.equals(VER_NM10) || verStr.equals(VER_NM15))) {
                return "nm_1.5_host";
            } else if ((verStr.equals(VER_NM20) || verStr.equals(VER_NM25)) || verStr.equals(VER_NM30)
					|| verStr.equals(VER_NM40) || verStr.equals(VER_NM50)) {
				return "nm_2.0_host";
			} else {
                return "nm_2.0_host";
            }
		} else {
            throw new InternalErrorException("Not support NM type.");
        }
	}

	/**
	 * Runs detection and the full version query before classifying the result.
	 */
	public String getVersionTypeInternel() throws NMException {
		String version = getVersionInternel();
		return getVersionTypeInternel(version);
	}

	/**
	 * @param retryIntervalRatio
	 *            The unit of measurement is ms.
	 */
	private <T> T executeDCMCommandWithRetry(IPMIInterface aIPMIInterface, String aCommandName, Class<?>[] aArgTypes,
			Object[] aArgs, Class<T> aType, int retryIntervalRatio) throws NMException {
		// Delegates without forced retry, so only C5 and CC failures are retried.
		return executeDCMCommandWithRetry(aIPMIInterface, aCommandName, aArgTypes, aArgs, aType, false,
				retryIntervalRatio);
	}

	/**
	 * Allows up to three retries after the first try, so at most four calls. The wait before retry
	 * n is retryIntervalRatio * n ms; with 1000 that is 1000, 2000, then 3000 ms. A call timeout
	 * is never retried and becomes NMCommandTimeoutException, and a non-retryable failure is
	 * wrapped at once.
	 */
	private <T> T executeDCMCommandWithRetry(IPMIInterface aIPMIInterface, String aCommandName, Class<?>[] aArgTypes,
			Object[] aArgs, Class<T> aType, boolean aForceTetry, int retryIntervalRatio) throws NMException {
		T returnValue = null;
		boolean isDone = false;
		int count = 0;
		int max = 3;

		do {
			try {
				if (count > 0) {
					logger.debug("Retry {} time(s) started.", count);
				}

				// A fresh command object per attempt repeats BMC NM detection and slave routing on
				// every retry.
				IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(aIPMIInterface);

				// Invoked reflectively by method name with the deadline from getAdjustTimeout; the
				// result is cast unchecked to T.
				returnValue = (T) MethodInvocater.invoke(ipmiDCMOEMCommand, aCommandName, aArgTypes, aArgs,
						getAdjustTimeout());

				isDone = true;
			} catch (InvokeMethodTimeoutException e) {
				throw new NMCommandTimeoutException(e.getMethodName(), e.getTimeout());
			} catch (Throwable ex) {
				if (aForceTetry || isRetryableException(ex)) {
					if (count < max) {
						++count;
						logger.warn("{}Retry to get nm version at {} time(s).", LoggerUtil.getLogPrefix(mConfig),
								count);
						ThreadUtil.sleep(retryIntervalRatio * count);
					} else {
						isDone = true;
						throw new NMException(ex);
					}
				} else {
					isDone = true;
					throw new NMException(ex);
				}
			}
		} while (!isDone);

		return returnValue;
	}

	/**
	 * Wraps the version query in a task built with UnhandledException as retryable, a retry
	 * attempt setting of 3 and 100 ms sleeps. Inside, that exception means the reply carried an
	 * unexpected manufacturer ID. Each attempt opens and closes its own session, and the inner
	 * call has its own C5/CC retry with waits of 200, 400 and 600 ms. Every failure leaves as
	 * NMException.
	 */
	private IPMIDCMOEMCommand.NodeManagerVersion getNMVersion() throws NMException {
		try {
			return new RetryableTaskBuilder()
					.addRetryableException(UnhandledException.class).setRetryAttempt(3)
					.setSleepTimes(100L).build(() -> {
						Pair<ISessionController, IPMIInterface> ipmiSessionAndInterfacePair = null;
						try {
							ipmiSessionAndInterfacePair = initIPMISessionAndInterfacePair();

							Class<?>[] theArgTypes = new Class<?>[] {};
							IPMIDCMOEMCommand.NodeManagerVersion version = executeDCMCommandWithRetry(
									ipmiSessionAndInterfacePair.getSecond(), "getNodeManagerVersion", theArgTypes,
									null, IPMIDCMOEMCommand.NodeManagerVersion.class, 200);

							// Accepted only when the manufacturer ID is exactly the three bytes
							// 0x57, 0x01, 0x00 in that order; any other length or value is logged
							// and thrown as retryable.
							if (version.manufacturersID.length == 3 && (version.manufacturersID[0] == 0x57
									&& version.manufacturersID[1] == 0x1 && version.manufacturersID[2] == 0x0)) {
								return version;
							}

							logger.warn("{}Get invalid nm version format: {}", LoggerUtil.getLogPrefix(mConfig),
									version.toString());
							throw new UnhandledException("Invalid nm version format.");
						} finally {
							closeConnection(ipmiSessionAndInterfacePair);
						}
					}).call();
		} catch (Throwable e) {
			throw new NMException(e);
		}
	}

	/**
	 * Requires detect to succeed, then formats the major revision, a dot, and the minor revision
	 * as two lowercase hex digits, so a minor of 0x12 gives "12" and 0x0A gives "0a".
	 */
	public String getFirmwareVersionInternel() throws NMException {
		String strVer = null;

		if (!detect()) {
            throw new NotSupportNMException();
        }

		IPMIDCMOEMCommand.NodeManagerVersion ver = getNMVersion();
		if (ver == null) {
            strVer = GET_VERSION_FAIL_MSG;
        } else {
            strVer = StringUtil.apendStrings(ver.majorFirmwareRevision, ".",
                    String.format("%02x", ver.minorFirmwareRevision));
        }

		return strVer;
	}

    /**
     * detect runs first with its own session, and getNMVersion opens more. isBmcNm is only
     * meaningful after getNMVersion, because building the command object inside it sets the flag.
     */
    public String getVersionInternel() throws NMException {
        String strVer = null;

        if (!detect()) {
            throw new NotSupportNMException();
        }

        IPMIDCMOEMCommand.NodeManagerVersion ver = getNMVersion();

        if (isBmcNm) {
            // BMC-hosted Node Manager uses its own version numbering, which BMCNMVersionConverter
            // translates instead of the table below.
            return BMCNMVersionConverter.convert(ver.nodeManagerVersion);
        }

        if (ver == null) {
            strVer = GET_VERSION_FAIL_MSG;
        } else if (ver.nodeManagerVersion == 0x01) {
            strVer = IPMINMCommand.VER_NM10;
        } else if (ver.nodeManagerVersion == 0x02) {
            strVer = IPMINMCommand.VER_NM15;
        } else if (ver.nodeManagerVersion == 0x03) {
            strVer = IPMINMCommand.VER_NM20;
        } else if (ver.nodeManagerVersion == 0x04) {
            strVer = IPMINMCommand.VER_NM25;
        } else if (ver.nodeManagerVersion == 0x05) {
            strVer = IPMINMCommand.VER_NM30;
        } else if (ver.nodeManagerVersion == 0x06) {
            strVer = IPMINMCommand.VER_NM40;
        } else if (ver.nodeManagerVersion == 0x07) {
            strVer = IPMINMCommand.VER_NM50;
        } else if (ver.nodeManagerVersion == 0x08) {
            strVer = IPMINMCommand.VER_NM60;
        } else {
            strVer = StringUtil.apendStrings("unknown(", ver.nodeManagerVersion, ")");
        }

        return strVer;
    }

	/**
	 * Asks each domain in turn for the policy and stops at the first domain that returns it.
	 * getTotalDomainNumber is called on every invocation and opens sessions of its own.
	 */
	private boolean isPolicyExist(int aPolicyID, IPMIDCMOEMCommand aIpmiDCMOEMCommand) throws Exception {
		final int maxDomainNum = getTotalDomainNumber();
		boolean isExist = false;

		int i = 0;
		while (i < maxDomainNum && !isExist) {
			try {
				getNMPolicyEx(i, aPolicyID, aIpmiDCMOEMCommand);
				isExist = true;
				++i;
			} catch (PolicyNotExistsException e) {
				isExist = false;
				++i;
			} catch (DomainNotExistException e) {
				// A hint of -1 jumps past the last domain, and a hint that is not ahead of i
				// advances by one so the loop cannot stall. Example with 3 domains at i 0: hint 2
				// gives i 2, hint 0 gives i 1, and hint -1 gives i 3 and ends.
				int nextID = e.getNextValidDomainID() == -1 ? maxDomainNum : e.getNextValidDomainID();
				i = (nextID > i) ? nextID : (i + 1);
				isExist = false;
			}
		}

		return isExist;
	}

	/**
	 * Returns the lowest ID from 1 to 255 that no domain reports, so ID 0 is never offered. Any
	 * failure during the search is logged and ends in the same NMException as a full table.
	 */
	public int getEmptyPolicyID() throws NMException {

		if (!detect()) {
            throw new NotSupportNMException();
        }

		Pair<ISessionController, IPMIInterface> ipmiSessionAndInterfacePair = null;

		try {
			ipmiSessionAndInterfacePair = initIPMISessionAndInterfacePair();
			IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionAndInterfacePair.getSecond());

			final int end = 256;
			for (int j = 1; j < end; ++j) {
				if (!isPolicyExist(j, ipmiDCMOEMCommand)) {
                    return j;
                }
			}

		} catch (Exception ex) {
			logger.warn("{}{}", LoggerUtil.getLogPrefix(mConfig), ex.getMessage());
		} finally {
			closeConnection(ipmiSessionAndInterfacePair);
		}

		throw new NMException("Can't find empty policy id.");
	}

	// aLimistPolicyID max: 255
	public List<NodeManagerPolicy> getNodeManagerPolicyList() throws NMException {
		// Domain 0 with a limit of 255, so policy IDs 0 to 254 are queried.
		return getNMPolicyList(0);
	}

	/**
	 * Queries IDs 0 through aLimistPolicyID - 1 in one session. Missing or failing policies are
	 * dropped inside getNMPolicyInternel, and a setup failure is only logged, so the list may be
	 * partial or empty but is never null.
	 */
	private List<NodeManagerPolicy> getNMPolicyList(int aDomainID, int aLimistPolicyID) throws NMException {

		if (!detect()) {
            throw new NotSupportNMException();
        }

		Pair<ISessionController, IPMIInterface> ipmiSessionAndInterfacePair = null;
		List<NodeManagerPolicy> nmPolicyList = new ArrayList<NodeManagerPolicy>();

		try {
			ipmiSessionAndInterfacePair = initIPMISessionAndInterfacePair();
			IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionAndInterfacePair.getSecond());

			for (int i = 0; i < aLimistPolicyID; ++i) {
				NodeManagerPolicy policy = getNMPolicyInternel(aDomainID, i, ipmiDCMOEMCommand);
				if (policy != null) {
                    nmPolicyList.add(policy);
                }
			}
		} catch (Exception ex) {
			logger.warn("{}{}", LoggerUtil.getLogPrefix(mConfig), ex.getMessage());
		} finally {
			closeConnection(ipmiSessionAndInterfacePair);
		}

		return nmPolicyList;
	}

	public List<NodeManagerPolicy> getNMPolicyListWithPolicyLimit(int aDomainID, int aLimistPolicyID)
			throws NMException {
		return getNMPolicyList(aDomainID, aLimistPolicyID);
	}

	public List<NodeManagerPolicy> getNMPolicyList(int aDomainID) throws NMException {
		return getNMPolicyList(aDomainID, 255);
	}

	/**
	 * Sends one raw policy query, casting both IDs to a byte, and turns the completion code into a
	 * result. Code 0 parses the reply into a NodeManagerPolicy; 0x80 raises
	 * PolicyNotExistsException and 0x81 raises DomainNotExistException, both carrying the reply
	 * whose next-ID hints the existence and clearing loops read. Any other code, or no reply,
	 * raises NMException.
	 */
	private NodeManagerPolicy getNMPolicyEx(int aDomainID, int aPolicyID, IPMIDCMOEMCommand aIpmiDCMOEMCommand)
			throws Exception {

		NodeManagerPolicy ssm_nmpolicy = null;

		IPMIMessage resMessage = aIpmiDCMOEMCommand.getNodeManagerPolicyCommand((byte) aDomainID, (byte) aPolicyID);

		logger.debug("Get nm policy domain={}, policy={}, completionCode={}", aDomainID, aPolicyID,
				resMessage == null ? null : resMessage.completionCode);

		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				Objects.requireNonNull(aIpmiDCMOEMCommand);
				IPMIDCMOEMCommand.NodeManagerPolicy policy = new IPMIDCMOEMCommand.NodeManagerPolicy(aIpmiDCMOEMCommand);

				policy.fromRaw(resMessage.data);
				ssm_nmpolicy = NMInfoConverter.convertPolicy(policy, aPolicyID);
			} else if (resMessage.completionCode == (byte) 0x80) {
				throw new PolicyNotExistsException(aPolicyID, resMessage);
			} else if (resMessage.completionCode == (byte) 0x81) {
				throw new DomainNotExistException(aDomainID, resMessage);
			} else {
                throw new NMException("Get nm policy failed.");
            }
		} else {
            throw new NMException("Get nm policy failed.");
        }

		return ssm_nmpolicy;
	}

	/**
	 * Null is returned both when the policy is absent and when anything fails, since every
	 * exception is logged and swallowed.
	 */
	public NodeManagerPolicy getNMPolicyInternel(int aDomainID, int aPolicyID) throws NMException {
		if (!detect()) {
            throw new NotSupportNMException();
        }

		Pair<ISessionController, IPMIInterface> ipmiSessionAndInterfacePair = null;
		NodeManagerPolicy ssm_nmpolicy = null;

		try {
			ipmiSessionAndInterfacePair = initIPMISessionAndInterfacePair();
			IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionAndInterfacePair.getSecond());
			ssm_nmpolicy = getNMPolicyEx(aDomainID, aPolicyID, ipmiDCMOEMCommand);
		} catch (Exception ex) {
			logger.warn("{}{}", LoggerUtil.getLogPrefix(mConfig), ex.getMessage());
		} finally {
			closeConnection(ipmiSessionAndInterfacePair);
		}

		return ssm_nmpolicy;
	}

	public NodeManagerPolicy getNMPolicyInternel(int aPolicyID) throws NMException {
		// The mask keeps IDs above 127 positive (200 stays 200). The (byte) cast in
		// getNMPolicyEx still sends 0xC8.
		return getNMPolicyInternel(0, aPolicyID & 0xFF);
	}

	/**
	 * Reuses the caller's command object within its session; every failure, including a missing
	 * policy or domain, becomes null.
	 */
	private NodeManagerPolicy getNMPolicyInternel(int aDomainID, int aPolicyID,
			IPMIDCMOEMCommand aIpmiDCMOEMCommand) {
		NodeManagerPolicy ssm_nmpolicy = null;

		try {
			ssm_nmpolicy = getNMPolicyEx(aDomainID, aPolicyID, aIpmiDCMOEMCommand);
		} catch (Exception ex) {
			logger.warn("{}{}", LoggerUtil.getLogPrefix(mConfig), ex.getMessage());
		}

		return ssm_nmpolicy;
	}

	/**
	 * Always queries domain 0.
	 */
	public NodeManagerPolicy getNMPolicyInternel(int aPolicyID, IPMIDCMOEMCommand aIpmiDCMOEMCommand) {
		return getNMPolicyInternel(0, aPolicyID, aIpmiDCMOEMCommand);
	}

	/**
	 * The version decides the strategy: 1.0 and 1.5 use the fixed domain-0 sweep, and every other
	 * version walks domains with the hint-driven clearNM20Policies.
	 */
	public void clearPoliciesInternel() throws NMException {
		String version = getVersionInternel();

		if (version.equals(GET_VERSION_FAIL_MSG)) {
            throw new NotSupportNMException();
        }

		Pair<ISessionController, IPMIInterface> ipmiSessionAndInterfacePair = null;

		try {
			ipmiSessionAndInterfacePair = initIPMISessionAndInterfacePair();
			IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionAndInterfacePair.getSecond());

			if (version.equals(VER_NM10) || version.equals(VER_NM15)) {
                clearPoliciesInternel(ipmiDCMOEMCommand);
            } else {
                clearNM20Policies(ipmiDCMOEMCommand);
            }
		} catch (Exception ex) {
			throw new NMException(ex);
		} finally {
			closeConnection(ipmiSessionAndInterfacePair);
		}
	}

	/**
	 * For each domain, walks policy IDs from 0 up to 255 and deletes each one that exists. Hints
	 * in PolicyNotExistsException skip ahead, and a hint that is not ahead ends that domain. Other
	 * NMExceptions skip just that ID, and any other exception abandons the domain.
	 */
	private void clearNM20Policies(IPMIDCMOEMCommand aIpmiDCMOEMCommand) throws NMException {
		final int maxDomainNum = getTotalDomainNumber();

		for (int i = 0; i < maxDomainNum && !mCancel; ++i) {
			int policyID = 0;
			while (policyID != -1 && policyID < 256) {
				try {
					getNMPolicyEx(i, policyID, aIpmiDCMOEMCommand);
					// The read above confirms the policy exists; deletePolicyInternel reads it
					// again to copy its limits into the setting it sends.
					deletePolicyInternel(i, policyID, aIpmiDCMOEMCommand);
					++policyID;
				} catch (PolicyNotExistsException e) {
					// Example: probing ID 3 with a hint of 10 jumps to 10, while a hint of 3 or
					// less ends this domain's walk.
					if (e.getNextValidPolicyId() > policyID) {
						policyID = e.getNextValidPolicyId();

						logger.debug("Invalid policy={}, domain={}, next={}.", e.getPolicyID(), i, policyID);
                    } else {
                        break;
                    }
				} catch (DomainNotExistException e) {
					// A hint of -1 means no further domain. Setting i one below the next domain
					// lets the loop increment land on it, so a count hint ends the outer loop.
					int next = e.getNextValidDomainID() == -1 ? maxDomainNum : e.getNextValidDomainID();
					logger.debug("Invalid domain={}, policy={}, next={}.", i, policyID, next);
					i = (next > i) ? next - 1 : i;
					break;
				} catch (NMException e) {
					logger.warn("{}Delete policy {} failure.", LoggerUtil.getLogPrefix(mConfig), policyID);
					++policyID;
				} catch (Exception e) {
					logger.warn("{}Delete policy {} failure.", LoggerUtil.getLogPrefix(mConfig), policyID);
					break;
				}

			}
		}
	}

	/**
	 * NM 1.x path: tries IDs 0 to 63 in domain 0 only, without checking existence first. Absent
	 * IDs are ignored silently, and other failures are logged and skipped.
	 */
	private void clearPoliciesInternel(IPMIDCMOEMCommand aIpmiDCMOEMCommand) {
		for (int i = 0; i < 64 && !mCancel; i++) {
			try {
				deletePolicyInternel(0, i, aIpmiDCMOEMCommand);
			} catch (PolicyNotExistsException e) {
			} catch (Exception e) {
				logger.warn("{}Delete policy {} failure.", LoggerUtil.getLogPrefix(mConfig), i);
			}
		}
	}

	/**
	 * Setting true makes the clearing loops stop at their next check; no method shown here sets it
	 * back to false.
	 */
	public void setCancel(boolean mCancel) {
		this.mCancel = mCancel;
	}

	/**
	 * Probes domains 0 to 2 with policy 0 and counts every reply other than 0x81. Example: codes
	 * 0x00, 0x81 and 0x80 count 2, since a missing policy still shows the domain exists.
	 */
	private int countDomainNumber(IPMINM20Command aIpminm20Cmd) {
		int maxDomainNum = 0x3;
		int domainCount = 0;

		for (int i = 0; i < maxDomainNum; i++) {
			IPMIMessage resMessage = aIpminm20Cmd.getNodeManagerPolicyCommand((byte) i, (byte) 0x0);
			if (resMessage.completionCode != (byte) 0x81) {
                ++domainCount;
            }
		}

		return domainCount;
	}

	/**
	 * Maps byte 9 of the Device ID reply: 0 or 1 gives one domain and 2 gives three. Any other
	 * value, including -1 when no reply came, falls back to probing with countDomainNumber.
	 */
	public int getTotalDomainNumber() throws NMException {
		if (!isSupportNMandME()) {
            throw new NotSupportNMException();
        }

		int domainCount = 0;
		Pair<ISessionController, IPMIInterface> ipmiSessionAndInterfacePair = null;

		try {
			ipmiSessionAndInterfacePair = initIPMISessionAndInterfacePair();

			IPMINM20Command ipminm20Cmd = getIPMINM20Command(ipmiSessionAndInterfacePair.getSecond());
			DeviceInfo deviceInfo = ipminm20Cmd.getDeviceID();
			int productID = deviceInfo == null ? -1 : deviceInfo.raw[9];

			switch (productID) {
				case 0x0:
					domainCount = 1;
					break;
				case 0x1:
					domainCount = 1;
					break;

				case 0x2:
					domainCount = 3;
					break;

				default:
					domainCount = countDomainNumber(ipminm20Cmd);
					break;
			}
		} catch (Exception ex) {
			throw new NMException(ex);
		} finally {
			closeConnection(ipmiSessionAndInterfacePair);
		}

		return domainCount;
	}

	/**
	 * Opens a session and delegates; -1 means no domain holds the policy.
	 */
	public int getDomainNumberInternel(int aPolicyId) throws NMException {
		if (!isSupportNMandME()) {
            throw new NotSupportNMException();
        }

		Pair<ISessionController, IPMIInterface> ipmiSessionAndInterfacePair = null;
		int domainOfPolicy = -1;

		try {
			ipmiSessionAndInterfacePair = initIPMISessionAndInterfacePair();
			domainOfPolicy = getDomainNumberInternel(aPolicyId, ipmiSessionAndInterfacePair.getSecond());
		} finally {
			closeConnection(ipmiSessionAndInterfacePair);
		}

		return domainOfPolicy;
	}

	/**
	 * Returns the first domain whose query for the policy succeeds. Every non-zero code, whether
	 * 0x80, 0x81 or another, just moves on to the next domain. The support check and
	 * getTotalDomainNumber each open sessions of their own.
	 */
	private int getDomainNumberInternel(int aPolicyId, IPMIInterface aIPMIInterface) throws NMException {
		if (!isSupportNMandME()) {
            throw new NotSupportNMException();
        }

		try {
			IPMINM20Command ipminm20Cmd = getIPMINM20Command(aIPMIInterface);
			int maxDomainNum = getTotalDomainNumber();

			for (int i = 0; i < maxDomainNum; ++i) {
				IPMIMessage resMessage = ipminm20Cmd.getNodeManagerPolicyCommand((byte) i, (byte) aPolicyId);
				if (resMessage.completionCode == 0x0) {
					return i;
                } else if (resMessage.completionCode == (byte) 0x80) {
					continue;
				} else if (resMessage.completionCode == (byte) 0x81) {
					continue;
				} else {
					continue;
				}
			}
			return -1;
		} catch (Exception ex) {
			throw new NMException(ex);
		}
	}

	/**
	 * Reads the existing policy to copy its limits, disables it with control code 0x04, then sends
	 * it through setNodeManagerPolicy. The setting carries a config byte of 0 and the copied
	 * power, correction time, trigger and reporting values. A null read, which also covers a
	 * failed read, raises PolicyNotExistsException, and call timeouts become
	 * NMCommandTimeoutException.
	 */
	public void deletePolicyInternel(int aDomainID, int aPolicyID, IPMIDCMOEMCommand aIpmiDCMOEMCommand)
			throws NMException {
		try {
			NodeManagerPolicy nmPolicy = getNMPolicyInternel(aDomainID, aPolicyID, aIpmiDCMOEMCommand);

			if (nmPolicy == null) {
                throw new PolicyNotExistsException(aPolicyID);
            }

			IPMIDCMOEMCommand.NodeManagerPolicySetting policySetting = aIpmiDCMOEMCommand.createNodeManagerPolicySetting();

			policySetting.domainID = (byte) aDomainID;
			policySetting.policyID = (byte) aPolicyID;
			policySetting.policyConfig = (byte) 0;
			policySetting.PolicyException = (byte) 0x1;

			ByteUtility.intTo2Bytes(policySetting.powerLimit, 0, nmPolicy.getPowerLimit());
			ByteUtility.intTo4Bytes(policySetting.correctionTimeLimit, 0, nmPolicy.getCorrectionTimeLimit());
			ByteUtility.intTo2Bytes(policySetting.policyTriggerLimit, 0, nmPolicy.getTriggerLimit());
			ByteUtility.intTo2Bytes(policySetting.statisticsReportingPeriod, 0,
					nmPolicy.getStatisticsReportingPeriod());

			// The disable comes before the set, the same order the update paths use.
			// addPolicyInternel maps a BMC message saying an enabled existing policy could not be
			// updated.
			Class<?>[] argTypesForDisable = new Class<?>[] { byte.class, byte.class, byte.class };
			MethodInvocater.invoke(aIpmiDCMOEMCommand, "enableDisableNodeManagerPolicyControl", argTypesForDisable,
					new Byte[] { (byte) 0x04, (byte) aDomainID, (byte) aPolicyID }, getAdjustTimeout());

			Class<?>[] theArgTypesForSetPolicy = new Class<?>[] { IPMIDCMOEMCommand.NodeManagerPolicySetting.class };
			MethodInvocater.invoke(aIpmiDCMOEMCommand, "setNodeManagerPolicy", theArgTypesForSetPolicy,
					new IPMIDCMOEMCommand.NodeManagerPolicySetting[] { policySetting }, getAdjustTimeout());

		} catch (InvokeMethodTimeoutException e) {
			throw new NMCommandTimeoutException(e.getMethodName(), e.getTimeout());
		} catch (NMException e) {
			throw e;
		} catch (Throwable ex) {
			throw new NMException(ex);
		}
	}

	/**
	 * Requires detection, then performs the delete in the given domain within one session.
	 */
	public void deletePolicyInternel(int aDomainID, int aPolicyID) throws NMException {
		if (!detect()) {
            throw new NotSupportNMException();
        }
		Pair<ISessionController, IPMIInterface> ipmiSessionAndInterfacePair = null;

		try {
			ipmiSessionAndInterfacePair = initIPMISessionAndInterfacePair();
			IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionAndInterfacePair.getSecond());

			deletePolicyInternel(aDomainID, aPolicyID, ipmiDCMOEMCommand);
		} catch (NMException e) {
			throw e;
		} catch (Exception ex) {
			throw new NMException(ex);
		} finally {
			closeConnection(ipmiSessionAndInterfacePair);
		}
	}

	/**
	 * Works in domain 0 only and writes config 0x10 with the new limit, correction time and
	 * reporting period and a zero trigger limit. An enabled policy is disabled before the write,
	 * and re-enabling is attempted in finally even when the write fails. No detect call precedes
	 * this method.
	 */
	public void updatePolicyInternel(int aPolicyId, int aLimiit, int aCorrectionTime, int aReportingPeriod)
			throws NMException {
		Pair<ISessionController, IPMIInterface> ipmiSessionAndInterfacePair = null;
		IPMIDCMOEMCommand ipmiDCMOEMCommand = null;
		NodeManagerPolicy nodeManagerPolicy = null;

		try {
			ipmiSessionAndInterfacePair = initIPMISessionAndInterfacePair();
			ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionAndInterfacePair.getSecond());
			nodeManagerPolicy = getNMPolicyInternel(aPolicyId, ipmiDCMOEMCommand);

			if (nodeManagerPolicy == null) {
                throw new PolicyNotExistsException(aPolicyId);
            }

			IPMIDCMOEMCommand.NodeManagerPolicySetting policySetting = ipmiDCMOEMCommand.createNodeManagerPolicySetting();

			policySetting.domainID = (byte) 0;
			policySetting.policyID = (byte) aPolicyId;
			policySetting.policyConfig = (byte) 0x10;
			policySetting.PolicyException = (byte) 0x1;

			ByteUtility.intTo2Bytes(policySetting.powerLimit, 0, aLimiit);
			ByteUtility.intTo4Bytes(policySetting.correctionTimeLimit, 0, aCorrectionTime);
			ByteUtility.intTo2Bytes(policySetting.policyTriggerLimit, 0, 0); // param
																				// remove
			ByteUtility.intTo2Bytes(policySetting.statisticsReportingPeriod, 0, aReportingPeriod);

			if (nodeManagerPolicy.isEnable()) {

				ipmiDCMOEMCommand.enableDisableNodeManagerPolicyControl((byte) 0x04, (byte) 0,
						(byte) aPolicyId);
			}

			ipmiDCMOEMCommand.setNodeManagerPolicy(policySetting);

		} catch (PolicyNotExistsException e) {
			throw e;
		} catch (Exception ex) {
			throw new NMException(ex);
		} finally {
			// The nested try keeps closeConnection running even if re-enabling throws.
			try {
				if (nodeManagerPolicy != null && nodeManagerPolicy.isEnable()) {
	                setPolicyEnabledStatus(ipmiDCMOEMCommand, true, aPolicyId);
	            }
			} finally {
				closeConnection(ipmiSessionAndInterfacePair);
			}
		}
	}

	public void updatePolicyInternel(int aPolicyId, int aLimiit, int aCorrectionTime, int aReportingPeriod,
			boolean aIsEnabled) throws NMException {
		updatePolicyInternel(0, aPolicyId, aLimiit, aCorrectionTime, aReportingPeriod, aIsEnabled);
	}

	/**
	 * Disables an enabled policy before the write, then sets the final state explicitly with 0x05
	 * when aIsEnabled and 0x04 otherwise, so the result does not depend on the earlier state.
	 * Unlike the four-value variant, nothing re-enables the policy if the write throws.
	 */
	public void updatePolicyInternel(int aDomainId, int aPolicyId, int aLimiit, int aCorrectionTime,
			int aReportingPeriod, boolean aIsEnabled) throws NMException {
		Pair<ISessionController, IPMIInterface> ipmiSessionAndInterfacePair = null;

		try {
			ipmiSessionAndInterfacePair = initIPMISessionAndInterfacePair();
			IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionAndInterfacePair.getSecond());
			NodeManagerPolicy nodeManagerPolicy = getNMPolicyInternel(aDomainId, aPolicyId, ipmiDCMOEMCommand);

			if (nodeManagerPolicy == null) {
                throw new PolicyNotExistsException(aPolicyId);
            }

			IPMIDCMOEMCommand.NodeManagerPolicySetting policySetting = ipmiDCMOEMCommand.createNodeManagerPolicySetting();

			policySetting.domainID = (byte) aDomainId;
			policySetting.policyID = (byte) aPolicyId;
			policySetting.policyConfig = (byte) 0x10;
			policySetting.PolicyException = (byte) 0x1;

			ByteUtility.intTo2Bytes(policySetting.powerLimit, 0, aLimiit);
			ByteUtility.intTo4Bytes(policySetting.correctionTimeLimit, 0, aCorrectionTime);
			ByteUtility.intTo2Bytes(policySetting.policyTriggerLimit, 0, 0); // param
																				// is
																				// useless
			ByteUtility.intTo2Bytes(policySetting.statisticsReportingPeriod, 0, aReportingPeriod);

			if (nodeManagerPolicy.isEnable()) {

				ipmiDCMOEMCommand.enableDisableNodeManagerPolicyControl((byte) 0x04, (byte) aDomainId,
						(byte) aPolicyId);
			}
			ipmiDCMOEMCommand.setNodeManagerPolicy(policySetting);

			ipmiDCMOEMCommand.enableDisableNodeManagerPolicyControl(aIsEnabled ? (byte) 0x05 : (byte) 0x04,
					(byte) aDomainId, (byte) aPolicyId);
		} catch (PolicyNotExistsException e) {
			throw e;
		} catch (Exception ex) {
			throw new NMException(ex);
		} finally {
			closeConnection(ipmiSessionAndInterfacePair);
		}
	}

	/**
	 * Picks the lowest free ID and adds it to domain 0. The (byte) cast followed by widening makes
	 * IDs above 127 negative, so 200 becomes -56; the later (byte) casts still send 0xC8, and -56
	 * is what a PolicyExistsException would carry. The returned value is the unwidened ID.
	 */
	public int addPolicyInternel(int aLimiit, int aCorrectionTime, int aReportingPeriod) throws NMException {
		int emptyID = getEmptyPolicyID();

		addPolicyInternel(0, (byte) emptyID, aLimiit, aCorrectionTime, aReportingPeriod);

		return emptyID;
	}

	/**
	 * Works in domain 0 only; it confirms the policy exists, then sends 0x05 to enable or 0x04 to
	 * disable.
	 */
	private void setPolicyEnabledStatus(IPMIDCMOEMCommand aIpmiDCMOEMCommand, boolean mIsEnable, int aPolicyID)
			throws NMException {
		NodeManagerPolicy policy = getNMPolicyInternel(aPolicyID, aIpmiDCMOEMCommand);

		if (policy == null) {
            throw new PolicyNotExistsException(aPolicyID);
        }

		try {
			aIpmiDCMOEMCommand.enableDisableNodeManagerPolicyControl(mIsEnable ? (byte) 0x05 : (byte) 0x04,
					(byte) 0, (byte) aPolicyID);
		} catch (Exception ex) {
			throw new NMException(ex);
		}
	}

	/**
	 * Refuses an ID already present in any domain, not only aDomainId, by throwing
	 * PolicyExistsException. Otherwise it writes config 0x10 with a zero trigger limit and enables
	 * the new policy with 0x05.
	 */
	public void addPolicyInternel(int aDomainId, int aPolicyId, int aLimiit, int aCorrectionTime, int aReportingPeriod)
			throws NMException {

		if (!detect()) {
            throw new NotSupportNMException();
        }

		Pair<ISessionController, IPMIInterface> ipmiSessionAndInterfacePair = null;
		try {
			ipmiSessionAndInterfacePair = initIPMISessionAndInterfacePair();
			IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionAndInterfacePair.getSecond());

			int domainOfPolicy = getDomainNumberInternel(aPolicyId, ipmiSessionAndInterfacePair.getSecond());

			if (domainOfPolicy != -1) {
                throw new PolicyExistsException(aPolicyId);
            }

			IPMIDCMOEMCommand.NodeManagerPolicySetting policySetting = ipmiDCMOEMCommand.createNodeManagerPolicySetting();

			policySetting.domainID = (byte) aDomainId;
			policySetting.policyID = (byte) aPolicyId;
			policySetting.policyConfig = (byte) 0x10;
			policySetting.PolicyException = (byte) 0x1;

			ByteUtility.intTo2Bytes(policySetting.powerLimit, 0, aLimiit);
			ByteUtility.intTo4Bytes(policySetting.correctionTimeLimit, 0, aCorrectionTime);
			ByteUtility.intTo2Bytes(policySetting.policyTriggerLimit, 0, 0); // param
																				// is
																				// not
																				// used
			ByteUtility.intTo2Bytes(policySetting.statisticsReportingPeriod, 0, aReportingPeriod);

			ipmiDCMOEMCommand.setNodeManagerPolicy(policySetting);
			ipmiDCMOEMCommand.enableDisableNodeManagerPolicyControl((byte) 5, (byte) aDomainId, (byte) aPolicyId);
		} catch (PolicyExistsException e) {
			throw e;
		} catch (Throwable e) {
			// The exact message text from the BMC layer is matched so that this case reports the
			// same PolicyExistsException as the pre-check above.
			if ("Policy could not be updated since PolicyId already exists and is enabled".equals(e.getMessage())) {
                throw new PolicyExistsException(aPolicyId);
            }

			throw new NMException(e);
		} finally {
			closeConnection(ipmiSessionAndInterfacePair);
		}
	}

	public void addPolicyInternel(int aId, int aLimiit) throws NMException {
		// Uses domain 0 with a correction time of 60000 and a reporting period of 1.
		addPolicyInternel(0, aId, aLimiit, 60000, 1);
	}

	public NMCapabilitiesBean getNMCapabilitiesInternel() throws NMException {
		// Uses domain 0 and a policy type byte of 16.
		return getNMCapabilitiesInternel((byte) 0, (byte) 16);
	}

	/**
	 * For type 2 no network session is opened: the pair holds null and a fresh KcsChannel.
	 * Otherwise the opened session's interface is wrapped in the proxy interface, and any failure
	 * becomes NMException.
	 */
	private Pair<ISessionController, IPMIInterface> initIPMISessionAndInterfacePair() throws NMException {
		
		if (2 == mConfig.getType()) {
            return new Pair<ISessionController, IPMIInterface>(null, new KcsChannel());
        }

		ISessionController sc = null;

		try {
			sc = openConnection(mConfig);
			return new Pair<ISessionController, IPMIInterface>(sc, createProxyInterface(createIPMIInterface(sc, mConfig)));
		} catch (Exception e) {
			throw new NMException(e);
		}
	}

	/**
	 * Requires detection, reads the capabilities reflectively with the adjusted timeout, and
	 * decodes the multi-byte limits with the LSB-first helpers.
	 */
	public NMCapabilitiesBean getNMCapabilitiesInternel(byte domainId, byte policyType) throws NMException {
		if (!detect()) {
            throw new NotSupportNMException();
        }

		Pair<ISessionController, IPMIInterface> ipmiSessionAndInterfacePair = null;

		IPMIDCMOEMCommand.NodeManagerCapabilities cap = null;

		try {
			ipmiSessionAndInterfacePair = initIPMISessionAndInterfacePair();
			IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionAndInterfacePair.getSecond());

			Class<?>[] theArgTypes = new Class<?>[] { byte.class, byte.class };
			cap = (IPMIDCMOEMCommand.NodeManagerCapabilities) MethodInvocater.invoke(ipmiDCMOEMCommand,
					"getNodeManagerCapabilities", theArgTypes, new Byte[] { domainId, policyType }, getAdjustTimeout());
		} catch (InvokeMethodTimeoutException e) {
			throw new NMCommandTimeoutException(e.getMethodName(), e.getTimeout());
		} catch (NMException e) {
			throw e;
		} catch (Throwable e) {
			throw new NMException(e);
		} finally {
			closeConnection(ipmiSessionAndInterfacePair);
		}

		if (cap == null) {
            throw new NMException("Call getNodeManagerCapabilities failed.");
        }

		NMCapabilitiesBean nmCapBean = new NMCapabilitiesBean();
		nmCapBean.setMaxConcurrenctSettings(cap.maxCurrentSettings);
		nmCapBean.setMaxPowerLimit(ByteUtility.twoBytesToIntLSB(cap.maxValue));
		nmCapBean.setMinPowerLimit(ByteUtility.twoBytesToIntLSB(cap.minValue));

		nmCapBean.setMaxCorrectionTime(ByteUtility.fourBytesToIntByLSBFirst(cap.maxCorrectionTime));
		nmCapBean.setMinCorrectionTime(ByteUtility.fourBytesToIntByLSBFirst(cap.minCorrectionTime));
		nmCapBean.setMaxStatReportingPeriod(ByteUtility.twoBytesToIntLSB(cap.maxStatisticsReportingPeriod));
		nmCapBean.setMinStatReportingPeriod(ByteUtility.twoBytesToIntLSB(cap.minStatisticsReportingPeriod));
		nmCapBean.setDomainLimitingScope(cap.domainLimitingScope);

		return nmCapBean;
	}

	/**
	 * Deadline for one reflective call: the budget minus the session timeout, but never below the
	 * session timeout. Example with a 20000 ms budget: a 5 s session gives 15000, while a 15 s
	 * session gives 5000, which is raised to 15000.
	 */
	private long getAdjustTimeout() {
		long configTimeout = mConfig.getTimeout() * 1000l;
		long adjustTimeout = mIimeout - configTimeout;
		adjustTimeout = (adjustTimeout < configTimeout) ? configTimeout : adjustTimeout;

		return adjustTimeout;
	}

	/**
	 * @param aTimeout the aTimeout to set
	 */
	public void setCommandTimeout(long aTimeout) {
		mIimeout = aTimeout;
	}

	/**
	 * Reflective read; a null result or any failure becomes NMException, and a timeout becomes
	 * NMCommandTimeoutException.
	 */
	private IPMIDCMOEMCommand.NodeManagerAlertDestination getNMAlertDestination(IPMIDCMOEMCommand aIpmiDCMOEMCommand)
			throws NMException {
		IPMIDCMOEMCommand.NodeManagerAlertDestination alertDestination = null;

		try {
			Class<?>[] theArgTypes = new Class<?>[] {};
			Object[] paramArrayOfObject = new Object[] {};
			alertDestination = (IPMIDCMOEMCommand.NodeManagerAlertDestination) MethodInvocater.invoke(aIpmiDCMOEMCommand,
					"getNodeManagerAlertDestination", theArgTypes, paramArrayOfObject, getAdjustTimeout());
		} catch (InvokeMethodTimeoutException e) {
			throw new NMCommandTimeoutException(e.getMethodName(), e.getTimeout());
		} catch (NMException e) {
			throw e;
		} catch (Throwable e) {
			throw new NMException(e);
		}

		if (alertDestination == null) {
            throw new NMException("Get nm alert destination failed");
        }

		return alertDestination;
	}

	/**
	 * Runs the support check, reads the destination, and copies its fields into the bean after the
	 * session is closed.
	 */
	public NMAlertDestinationBean getAlertDestination() throws NMException {
		if (!isSupportNMandME()) {
            throw new NotSupportNMException();
        }

		IPMIDCMOEMCommand.NodeManagerAlertDestination alertDestination = null;
		Pair<ISessionController, IPMIInterface> ipmiSessionAndInterfacePair = null;

		try {
			ipmiSessionAndInterfacePair = initIPMISessionAndInterfacePair();
			IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionAndInterfacePair.getSecond());
			alertDestination = getNMAlertDestination(ipmiDCMOEMCommand);
		} finally {
			closeConnection(ipmiSessionAndInterfacePair);
		}

		NMAlertDestinationBean bean = new NMAlertDestinationBean();

		bean.setAlertStringSelector(alertDestination.alertStringSelector);
		bean.setChannelNumber(alertDestination.channelNumber);
		bean.setManufacturersID(alertDestination.manufacturersID);
		bean.setDestinationSelector(alertDestination.destinationSelector);

		return bean;
	}

	/**
	 * Registers aIP as an SNMP destination and points alerts at the returned selector, truncated
	 * to a byte, on channel 1 with alert string selector 0.
	 */
	public void enableAlertDestination(String aIP) throws NMException {

		try {
			int snmpDestination = addSNMPDestination(aIP);
			setAlertDestination((byte) snmpDestination);
		} catch (NMException e) {
			throw e;
		} catch (Exception e) {
			throw new NMException(e);
		}
	}

	public void setAlertDestination(byte aDestSelector) throws NMException {
		setAlertDestination((byte) 0x1, aDestSelector, (byte) 0x0);
	}

	public void setAlertDestination(NMAlertDestinationBean aDestBean) throws NMException {

		setAlertDestination(aDestBean.getChannelNumber(), aDestBean.getDestinationSelector(),
				aDestBean.getAlertStringSelector());

	}

	/**
	 * Read-modify-write: the current destination is fetched so that fields other than the three
	 * set here, such as the manufacturer ID, are sent back unchanged.
	 */
	public void setAlertDestination(byte aChannelNumber, byte aDestSelector, byte aAlertStrSelector)
			throws NMException {

		if (!isSupportNMandME()) {
            throw new NotSupportNMException();
        }

		Pair<ISessionController, IPMIInterface> ipmiSessionAndInterfacePair = null;

		try {
			ipmiSessionAndInterfacePair = initIPMISessionAndInterfacePair();
			IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionAndInterfacePair.getSecond());
			IPMIDCMOEMCommand.NodeManagerAlertDestination alertDestination = getNMAlertDestination(ipmiDCMOEMCommand);

			alertDestination.channelNumber = aChannelNumber;
			alertDestination.destinationSelector = aDestSelector;
			alertDestination.alertStringSelector = aAlertStrSelector;

			Class<?>[] theArgTypes = new Class<?>[] { IPMIDCMOEMCommand.NodeManagerAlertDestination.class };
			MethodInvocater.invoke(ipmiDCMOEMCommand, "setNodeManagerAlertDestination", theArgTypes,
					new Object[] { alertDestination }, getAdjustTimeout());
		} catch (InvokeMethodTimeoutException e) {
			throw new NMCommandTimeoutException(e.getMethodName(), e.getTimeout());
		} catch (NMException e) {
			throw e;
		} catch (Throwable e) {
			throw new NMException(e);
		} finally {
			closeConnection(ipmiSessionAndInterfacePair);
		}
	}

	/**
	 * Skips the detect and support checks and routes through getNMCommandInterface. Completion
	 * code 0xCB in an IPMIException becomes the not-present message, and any other IPMIException
	 * is wrapped.
	 */
	public int getInletTemperature() throws NMException {
		Pair<ISessionController, IPMIInterface> ipmiSessionAndInterfacePair = null;

		try {
			ipmiSessionAndInterfacePair = initIPMISessionAndInterfacePair();
			IPMINM20Command ipmiNM20CommandRAW = new IPMINM20Command(
					getNMCommandInterface(ipmiSessionAndInterfacePair.getSecond()));

			int value = ipmiNM20CommandRAW.oemGetInletTemperature();
			return value;
		} catch (IPMIException e) {
			if ((null != e.getIPMIMessage()) && (e.getIPMIMessage().completionCode == (byte) 0xCB)) {
				throw new NMException("Requested Sensor, data, or record not present");
			} else {
				throw new NMException(e);
			}
		} finally {
			closeConnection(ipmiSessionAndInterfacePair);
		}
	}

	public void enableNMSDR() {
		// Takes effect only in getIPMBSlaveAndChannel, and only on connections that are not KCS.
		USE_NM_SDR = true;
	}

	public void disableNMSDR() {
		USE_NM_SDR = false;
	}

	@Override
	public boolean canExecute(ErrorCollector exCollector) {
		// Delegates the reachability check to DetectIPMIUtility, passing this class as the command
		// type.
		return DetectIPMIUtility.detectIPMI(bmcIfaceConfig, exCollector, sessionControllerHandler, this.getClass());
	}

	@Override
	public String getCmdCheckType() {
		// Fixed value, whatever protocol was configured.
		return "RMCP_PLUS";
	}

	@Override
	public void setBMCInterfaceConfig(BmcInterfaceConfig config) {
		// Rebuilds mConfig from the new config; the cached mIPMBSlave is left as it is.
		bmcIfaceConfig = config;
		mConfig = IpmiInterfaceConfigCreator.create(bmcIfaceConfig);
	}

	@Override
	public BmcInterfaceConfig getBMCInterfaceConfig() {
		return bmcIfaceConfig;
	}

	private BMCCommandRequestException covertToBMCCommandRequestException(Exception e) {
		// Passes an existing BMCCommandRequestException through unchanged and wraps anything else,
		// so the wrappers below never double-wrap.
		return (e instanceof BMCCommandRequestException) ? (BMCCommandRequestException) e
				: new BMCCommandRequestException(e);
	}

	@Override
	public void clearPolicies() throws BMCCommandRequestException {
		try {
			clearPoliciesInternel();
		} catch (Exception e) {
			throw covertToBMCCommandRequestException(e);
		}
	}

	@Override
	public String getVersion() throws BMCCommandRequestException {
		try {
			return getVersionInternel();
		} catch (Exception e) {
			throw covertToBMCCommandRequestException(e);
		}
	}

	@Override
	public String getFirmwareVersion() throws BMCCommandRequestException {
		try {
			return getFirmwareVersionInternel();
		} catch (Exception e) {
			throw covertToBMCCommandRequestException(e);
		}
	}

	@Override
	public NMCapabilitiesBean getNMCapabilities() throws BMCCommandRequestException {
		try {
			return getNMCapabilitiesInternel();
		} catch (Exception e) {
			throw covertToBMCCommandRequestException(e);
		}
	}

	@Override
	public NMStatisticsBean getNMStatistics() throws BMCCommandRequestException {
		try {
			return getNMStatisticsInternel();
		} catch (Exception e) {
			throw covertToBMCCommandRequestException(e);
		}
	}

	@Override
	public String getSelfTestResult() throws BMCCommandRequestException {
		try {
			return getSelfTestResultInternel();
		} catch (Exception e) {
			throw covertToBMCCommandRequestException(e);
		}
	}

	@Override
	public void updatePolicy(int aDomainId, int aPolicyId, int aLimiit, int aCorrectionTime, int aReportingPeriod,
			boolean aIsEnabled) throws BMCCommandRequestException {
		try {
			// All six values go straight to the domain-aware update, which sets the enabled state
			// explicitly.
			updatePolicyInternel(aDomainId, aPolicyId, aLimiit, aCorrectionTime, aReportingPeriod, aIsEnabled);
		} catch (Exception e) {
			throw covertToBMCCommandRequestException(e);
		}
	}

	@Override
	public void deletePolicy(int aDomainID, int aPolicyID) throws BMCCommandRequestException {
		try {
			deletePolicyInternel(aDomainID, aPolicyID);
		} catch (Exception e) {
			throw covertToBMCCommandRequestException(e);
		}
	}

	@Override
	public int getDomainNumber(int aPolicyId) throws BMCCommandRequestException {
		try {
			return getDomainNumberInternel(aPolicyId);
		} catch (Exception e) {
			throw covertToBMCCommandRequestException(e);
		}
	}

	@Override
	public NodeManagerPolicy getNMPolicy(int aDomainID, int aPolicyID) throws BMCCommandRequestException {
		try {
			return getNMPolicyInternel(aDomainID, aPolicyID);
		} catch (Exception e) {
			throw covertToBMCCommandRequestException(e);
		}
	}

	@Override
	public void addPolicy(int aDomainId, int aPolicyId, int aLimiit, int aCorrectionTime, int aReportingPeriod)
			throws BMCCommandRequestException {
		try {
			addPolicyInternel(aDomainId, aPolicyId, aLimiit, aCorrectionTime, aReportingPeriod);
		} catch (Exception e) {
			throw covertToBMCCommandRequestException(e);
		}
	}

	@Override
	public String getVersionType(String verStr) throws BMCCommandRequestException {
		try {
			return getVersionTypeInternel(verStr);
		} catch (Exception e) {
			throw covertToBMCCommandRequestException(e);
		}
	}

	@Override
	public Boolean isPsysEnabled() throws BMCCommandRequestException {
		// Callers get UnsupportedOperationException, which is not a BMCCommandRequestException.
		throw new UnsupportedOperationException();
	}

	@Override
	public Boolean isPsysSupported() throws BMCCommandRequestException {
		throw new UnsupportedOperationException();
	}

}
