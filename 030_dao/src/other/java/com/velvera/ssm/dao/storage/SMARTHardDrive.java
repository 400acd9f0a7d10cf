/*
 * Runs the smartctl command through PluginInvocater and parses its text output to find out whether
 * a drive has SMART enabled, and to read its serial number, information section, health verdict
 * and attribute table. Every query goes through runCommand, and every parser works the same way:
 * it finds a marker in the output, splits the rest into lines, and reads either "key: value" pairs
 * or fixed-width columns laid out by getMetaData. writeStorageAllinOneToCache collects the status
 * of all physical disks into a properties cache under a file lock, then writes a raw report.
 * checkStorageAllinOne builds the same per-controller summary live, readStorageAllinOneFromCache
 * reads it back from the cache, and both hand it to createStorageAllInOneMessage to produce the
 * plugin state.
 */
package com.velvera.ssm.dao.storage;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.storage.bean.DeviceBean;
import com.velvera.ssm.dao.storage.bean.SMARTBean;
import com.velvera.ssm.dao.storage.enu.RaidControllerEnum;
import com.velvera.ssm.dao.storage.enu.SMARTStatusEnum;
import com.velvera.ssm.dao.storage.util.StorageUtil;
import com.velvera.ssm.dao.storage.util.StringSerachUtil;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.sysinfo.core.SysInfoException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SMARTHardDrive {

	/**
	 * Command 'smartctl'. It may be located at full path.
	 */
	private String cmd;
	/**
	 * Symbol begin destail device info.
	 */
	private static final String deviceBeginBound = "=== START OF INFORMATION SECTION ===";
	/**
	 * Symbol begin destail sensor value.
	 */
	private static final String sensorBeginBound = "ID#";
	/**
	 * Symbol SMART STATUS
	 */
	private static final String ATA_statusBeginBound = "SMART overall-health self-assessment test result:"; // ATA
	private static final String SCSI_statusBeginBound = "SMART Health Status:"; // SCSI

	/**
	 * isDeviceExit searches the -i output for both patterns; a hit on either the ATA form or the
	 * SCSI form counts as SMART being enabled.
	 */
	private static final String ATA_IS_SUPPORT_SMART = ".*SMART\\ssupport\\sis:\\s+Enabled.*";
	private static final String SCSI_IS_SUPPORT_SMART = ".*Device\\ssupports\\sSMART\\sand\\sis\\sEnabled.*";

	/**
	 * The same cache path is used by writeStorageAllinOneToCache, readStorageAllinOneFromCache and
	 * getPDQuantity, each through its own FileLockHandler.
	 */
	private static final String CACHE_PROPERTIES_FILEPATH = Consts.SD5_PATH + "/cache/smartcache.properties";
	/**
	 * printSMARTInfo writes this report with FileUtils.writeLines, which replaces any earlier
	 * content on each run.
	 */
	private static final String REPORT_PROPERTIES_FILEPATH = Consts.SD5_PATH + "/config/SMART_NONE_RAID.log";
	private static Logger logger = LoggerFactory.getLogger(SMARTHardDrive.class);
	/**
	 * SMART_VENDER is the key read from getSMARTInfo's result and copied into each disk entry;
	 * SMART_STATUS is the key under which the numeric status value is stored.
	 */
	private String SMART_VENDER = "Model Family";
	private String SMART_STATUS = "SMART STATUS";

	// maps the upper-case smartctl column headers to SMARTBean property names
	private LinkedHashMap<String, String> keyMapping = new LinkedHashMap<String, String>();

	/**
	 * Default constructor.
	 */
	public SMARTHardDrive() {
		// The keys must equal the header words as getMetaData cuts them, after trimming; the
		// values are the SMARTBean property names, or the JSON keys in getSMARTAttributes.
		keyMapping.put("ID#", "id");
		keyMapping.put("ATTRIBUTE_NAME", "attributeName");
		keyMapping.put("FLAG", "flag");
		keyMapping.put("VALUE", "value");
		keyMapping.put("WORST", "worst");
		keyMapping.put("THRESH", "thresh");
		keyMapping.put("TYPE", "type");
		keyMapping.put("UPDATED", "update");
		keyMapping.put("WHEN_FAILED", "whenFailed");
		keyMapping.put("RAW_VALUE", "rawValue");
		cmd = "smartctl";
		// On Windows a smartctl.exe under ./libs/native, relative to the working directory, is
		// preferred when it exists; otherwise the bare name is resolved by the system's search
		// path.
		if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
			File f = new File("./libs/native/smartctl.exe");
			if (f.exists()) {
				cmd = f.getAbsolutePath();
			}
		}
		logger.debug(cmd);
	}

	/**
	 * The constructor which is user defined smartcontrol cmd path.
	 * 
	 * @param cmd
	 */
	public SMARTHardDrive(String cmd) {
		// Same column mapping as the default constructor, but cmd is used exactly as given, with
		// no platform check.
		keyMapping.put("ID#", "id");
		keyMapping.put("ATTRIBUTE_NAME", "attributeName");
		keyMapping.put("FLAG", "flag");
		keyMapping.put("VALUE", "value");
		keyMapping.put("WORST", "worst");
		keyMapping.put("THRESH", "thresh");
		keyMapping.put("TYPE", "type");
		keyMapping.put("UPDATED", "update");
		keyMapping.put("WHEN_FAILED", "whenFailed");
		keyMapping.put("RAW_VALUE", "rawValue");
		this.cmd = cmd;
	}

	public boolean isSmartCtlReady() {
		String result = runCommand("");
		if ((null != result) && (result.toLowerCase().indexOf("copyright") > -1)) {
			return true;
		}
		return false;
	}

	// test code -----------------------------------------------------------------------------------------------------
	public static void main(String[] args) {
		// Test entry point: it points the home path at test data and prints whether the ATA
		// SMART-enabled pattern matches a saved smartctl output file.
		SD5HomeUtil.setTestingSD5HomePath("./testdata/" + Consts.SD5_NAME);
		SMARTHardDrive smh = new SMARTHardDrive();
		try {
			String a = FileUtil.getContent(new File("g:/hd.txt"));
			Matcher mat = Pattern.compile(ATA_IS_SUPPORT_SMART).matcher(a);
			boolean isFind = mat.find();
			System.out.println(isFind);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// test code end -------------------------------------------------------------------------------------------------

	/**
	 * This method is 'run smartcontrol'. This method is blocking execute smartcontrol.
	 * 
	 * @param arguments
	 * @return the cmd run result, or null if the command could not be executed
	 */
	public String runCommand(String arguments) {
		IPluginState plu = null;
		try {
			// The command line is cmd, a space, then the arguments, run with 60 as the time limit;
			// the plugin state's summary is taken as the command's output text.
			plu = PluginInvocater.execute(cmd + " " + arguments, 60);
		} catch (PluginExecutionException e) {
			// A failure to execute becomes null rather than an exception, so callers have to cope
			// with a null result.
			return null;
		}
		return plu.getSummary();
	}

	/**
	 * Writes the smartctl info and health output of every physical disk to the report file.
	 */
	private void printSMARTInfo() {
		List<Map<String, String>> ds;
		try {
			// If the disk list cannot be read, the error is logged and no report is written, so
			// the previous report file is left in place.
			ds = StorageUtil.getAllPhysicalDisk();
		} catch (SysInfoException e) {
			logger.error(e.getMessage());
			return;
		}

		List<String> smarts = new ArrayList<String>();
		int index = 0;
		String logicaLevel;
		for (Map<String, String> deviceInfo : ds) {
			logicaLevel = ((String) deviceInfo.get("SmartIndex")).trim();
			// A blank line separates each disk's block from the one before it; the first block has
			// none.
			if (index > 0) {
				smarts.add("");
			}
			smarts.add("########## " + logicaLevel + " ##########");
			// Each block is a header line naming the device, then the -i output, then the -H
			// output; a null output is added to the list as it is.
			String r = runCommand("-i " + logicaLevel);
			smarts.add(r);
			r = runCommand("-H " + logicaLevel);
			smarts.add(r);
			index++;
		}
		File reportFile = new File(REPORT_PROPERTIES_FILEPATH);
		try {
			FileUtils.writeLines(reportFile, smarts);
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
	}

	/**
	 * This method is 'Is drive support SMART and it is open'.
	 * 
	 * @param logicaLevelIndex
	 * @return boolean value
	 */
	public boolean isDeviceExit(String logicaLevelIndex) {
		String result = runCommand("-i " + logicaLevelIndex);

		int ataMatch = StringSerachUtil.findBeginIndex(result, ATA_IS_SUPPORT_SMART);
		int scsiMatch = StringSerachUtil.findBeginIndex(result, SCSI_IS_SUPPORT_SMART);
		return (ataMatch != (-1) || scsiMatch != (-1));
	}

	/**
	 * This method is 'get drive serial No.'.
	 * 
	 * @param logicaLevelIndex
	 * @return serial No.
	 */
	public String getSerialNo(String logicaLevelIndex) {
		final String key = "Serial";
		String result = "";
		String cmdResult = runCommand("-i " + logicaLevelIndex);
		// The text is taken from the first occurrence of "Serial" to the end; if there is none,
		// the empty string is returned.
		int startIdx = StringSerachUtil.findBeginIndex(cmdResult, key);
		if (startIdx == -1) {
			return result;
		}
		// catch algorithm
		String info = cmdResult.substring(startIdx).trim();// get string include sensor info

		InputStream in = null;
		List<String> lines;
		try {
			in = IOUtils.toInputStream(info);
			lines = IOUtils.readLines(in);
		} catch (IOException exception) {
			throw new InternalErrorException(exception);
		} finally {
			Cleaner.close(in);
		}

		// Only the first line is examined, and it must split on ':' into exactly two parts:
		// "Serial Number:    ABC123" gives "ABC123". A line with no colon, or with more than one,
		// leaves the result empty.
		for (int i = 0; i < 1; i++) {
			String line = lines.get(i);
			String[] keyValue = line.split(":");
			if (keyValue.length == 2) {
				result = keyValue[1].trim();
			}
		}
		return result;
	}

	/**
	 * Returns the key/value pairs of the drive's information section.
	 * 
	 * @param logicaLevelIndex
	 * @return drive information, empty if the section is not found
	 */
	public JSONObject getSMARTInfo(String logicaLevelIndex) {
		String cmdResult = runCommand("-i " + logicaLevelIndex);
		// The position found for the information-section marker is where parsing starts; -1 means
		// there is no section, and an empty object is returned.
		int startIdx = StringSerachUtil.findEndIndex(cmdResult, deviceBeginBound);
		if (startIdx == -1) {
			return new JSONObject();
		}
		// catch algorithm
		String info = cmdResult.substring(startIdx, cmdResult.length()).trim();// get string include sensor info

		InputStream in = null;
		List<String> lines;
		try {
			in = IOUtils.toInputStream(info);
			lines = IOUtils.readLines(in);
		} catch (IOException exception) {
			throw new InternalErrorException(exception);
		} finally {
			Cleaner.close(in);
		}
		// compile algorithm
		JSONObject result = new JSONObject();
		if (lines != null) {
			for (String line : lines) {
				// Only lines with exactly one ':' become entries, so values that contain colons
				// are dropped; if a key repeats, the later value replaces the earlier one.
				String[] keyValue = line.split(":");
				if (keyValue.length == 2) {
					result.put(keyValue[0].trim(), keyValue[1].trim());
				}
			}
		}
		return result;
	}

	/**
	 * Get All SAS storage information
	 * 
	 * @return
	 */
	public List<DeviceBean> getAllDeviceInfo() {
		// For each bean the devices /dev/sg0 to /dev/sg7 are probed in turn, and the first one
		// whose serial matches the bean's becomes its SmartIndex. Every probe is a separate
		// smartctl -i run, so one bean can cost up to eight runs.
		int hdCount = 8;
		// createIRaidModel returns a model only when it detects a SAS2008 controller.
		IRaidModel iRaidModel = RaidFactory.createIRaidModel(RaidControllerEnum.SAS);
		List<DeviceBean> deviceBeans = iRaidModel.getAllDeviceInfo();
		for (DeviceBean deviceBean : deviceBeans) {
			for (int i = 0; i < hdCount; i++) {
				String index = "/dev/sg" + i;
				String serialNo = getSerialNo(index);
				if ((null != serialNo) && (serialNo.equals(deviceBean.getSerialNo()))) {
					deviceBean.setSmartIndex(index);
					break;
				}
			}
		}
		return deviceBeans;
	}

	/**
	 * Update all PD information to cache file
	 */
	public void writeStorageAllinOneToCache() {
		Properties prop = new Properties();

		SmartCacheHandler propertiesHandler = new SmartCacheHandler();
		// The lock handler is created up front, but the cache is written only at the end, and only
		// if the whole block succeeds.
		FileLockHandler fileLockHandler = new FileLockHandler(propertiesHandler, CACHE_PROPERTIES_FILEPATH);

		try {
			SMARTStatusEnum oSS = SMARTStatusEnum.OK;
			List<Map<String, String>> ds = StorageUtil.getAllPhysicalDisk();
			prop.put("totalHDQty", String.valueOf(ds.size()));

			boolean isSMARTEnable = false;
			// Readiness is checked once; when smartctl is not ready, every disk stays UNAVAILABLE,
			// and the later serial and status lookups are skipped.
			isSMARTEnable = isSmartCtlReady();
			prop.put("enableSMART", (isSMARTEnable ? "1" : "0"));
			// ------- Build Controller Summary Part -----------------------------
			JSONObject controllerSummary = new JSONObject(); // for cache
			// The report text starts with "; " and joins the disks with ", ". For two disks it
			// reads "; A (S1) is <name>, B (S2) does not support SMART check.".
			StringBuffer result = new StringBuffer(""); // for report
			int ii = 0;
			for (Map<String, String> deviceInfo : ds) {
				String controller = (String) deviceInfo.get("Controller");
				// The first time a controller is seen it gets an empty summary and a "_diskcount"
				// entry of "0". Each disk is then appended with a leading ", ", which
				// createStorageAllInOneMessage strips off.
				if (!controllerSummary.containsKey(controller)) {
					controllerSummary.put(controller, "");
					controllerSummary.put(controller + "_diskcount", "0");
				}
				String aliasName = ((String) deviceInfo.get("Name")).trim();
				String smartIndex = ((String) deviceInfo.get("SmartIndex")).trim();
				String serialNo = ((String) deviceInfo.get("Serial Number")).trim();
				SMARTStatusEnum oSS_Tmp = SMARTStatusEnum.UNAVAILABLE;
				if (isSMARTEnable) {
					oSS_Tmp = getSMARTStatus(smartIndex);
				}
				// --------------------------------- for report -------------------------------------
				if (ii == 0) {
					result.append("; ");
				} else {
					result.append(", ");
				}
				int diskcount = Integer.parseInt(controllerSummary.get(controller + "_diskcount").toString()) + 1;
				if (SMARTStatusEnum.UNAVAILABLE == oSS_Tmp) {
					controllerSummary.put(controller, controllerSummary.get(controller) + ", " + aliasName + " ("
							+ serialNo + ") " + "does not support SMART check.");
					result.append(aliasName + " (" + serialNo + ") does not support SMART check.");
				} else {
					controllerSummary.put(controller, controllerSummary.get(controller) + ", " + aliasName + " ("
							+ serialNo + ") is " + oSS_Tmp.getName());
					result.append(aliasName + " (" + serialNo + ") is " + oSS_Tmp.getName());
				}
				controllerSummary.put(controller + "_diskcount", diskcount + "");
				// Each disk's status name is also stored under its SmartIndex, next to the summary
				// keys.
				prop.put(smartIndex, oSS_Tmp.getName());
				// overallStatus ends up as the highest status of the disks listed; with no disks it
				// stays OK.
				if (oSS_Tmp.getValue() > oSS.getValue()) {
					oSS = oSS_Tmp;
				}
				ii++;
			}

			prop.put("Result", result.toString());
			prop.put("overallStatus", String.valueOf(oSS.getValue()));

			JSONArray diskInfo = new JSONArray();

			// This second pass adds SN, vendor and status entries to the disk maps returned by
			// getAllPhysicalDisk and serialises them. It runs smartctl again for each disk,
			// including a second status query.
			for (Map<String, String> deviceInfo : ds) {
				JSONObject item = new JSONObject();
				String smartIndex = ((String) deviceInfo.get("SmartIndex")).trim();
				String serialNo = "";
				if (isSMARTEnable) {
					serialNo = getSerialNo(smartIndex);
					// The SN comes from smartctl -i; if that yields nothing, the listed "Serial
					// Number" is used. When smartctl is not ready, no SN entry is added at all.
					if ((null != serialNo) && (serialNo.length() > 0)) {
						deviceInfo.put("SN", serialNo);
					} else {
						deviceInfo.put("SN", deviceInfo.get("Serial Number"));
					}
				}
				JSONObject smartInfo = getSMARTInfo(smartIndex);
				if (smartInfo.containsKey(SMART_VENDER)) {
					deviceInfo.put(SMART_VENDER, smartInfo.get(SMART_VENDER).toString());
				}
				SMARTStatusEnum oSS_Tmp1 = SMARTStatusEnum.UNAVAILABLE;
				if (isSMARTEnable) {
					oSS_Tmp1 = getSMARTStatus(smartIndex);
				}
				// Here the stored status is the numeric value, not the name used in the per-disk
				// entries above.
				deviceInfo.put(SMART_STATUS, oSS_Tmp1.getValue() + "");
				item.putAll(deviceInfo);
				diskInfo.add(item);
			}

			prop.put("diskInfo", diskInfo.toJSONString());
			prop.put("Controller", controllerSummary.toJSONString());
			fileLockHandler.write(prop);
		} catch (SysInfoException e) {
			logger.error(e.getMessage());
		}

		// The report runs even when the cache write was skipped after an error, and it reads the
		// disk list a second time.
		printSMARTInfo();
	}

	/**
	 * Check the physical devices without an expected disk count.
	 */
	public PluginStateImpl checkStorageAllinOne() {
		// An expected count of -1 turns off the disk-count comparison in
		// createStorageAllInOneMessage.
		return this.checkStorageAllinOne(-1, true);
	}

	/**
	 * Check the physical devices against the expected disk count.
	 */
	public PluginStateImpl checkStorageAllinOne(int hdCount) {
		return this.checkStorageAllinOne(hdCount, true);
	}

	/**
	 * get All Storage Information <br>
	 */
	public PluginStateImpl checkStorageAllinOne(int hdCount, boolean isCheckSmart) {
		logger.debug("checkStorageAllinOne hdCount = {}", Integer.valueOf(hdCount));

		int hd_Qty = hdCount;
		int actual_Qty = 0;

		boolean isSmartEnable;
		boolean isCheckSmart_tmp = isCheckSmart;
		int smartStatus = 0;
		// ------- Build Controller Summary Part -----------------------------
		JSONObject controllerSummary = new JSONObject();

		try {
			List<Map<String, String>> ds = StorageUtil.getAllPhysicalDisk();

			actual_Qty = ds.size();

			// With SMART checks off nothing is added to controllerSummary, so the built message
			// has no controller blocks.
			if (isCheckSmart_tmp) {
				for (Map<String, String> deviceInfo : ds) {
					String controller = (String) deviceInfo.get("Controller");
					// Disks that have no Controller entry are grouped under "Default Controller".
					if (null == controller) {
						controller = "Default Controller";
					}
					if (!controllerSummary.containsKey(controller)) {
						controllerSummary.put(controller, "");
						controllerSummary.put(controller + "_diskcount", "0");
					}
					String aliasName = ((String) deviceInfo.get("Name")).trim();
					String smartIndex = ((String) deviceInfo.get("SmartIndex")).trim();
					// This serial comes from smartctl output rather than the disk list, so it is
					// empty when the -i output has no usable "Serial" line.
					String serialNo = getSerialNo(smartIndex);
					SMARTStatusEnum oSS_Tmp = SMARTStatusEnum.UNAVAILABLE;
					oSS_Tmp = getSMARTStatus(smartIndex);
					if (SMARTStatusEnum.UNAVAILABLE == oSS_Tmp) {
						controllerSummary.put(controller, controllerSummary.get(controller) + ", " + aliasName + " ("
								+ serialNo + ") " + "does not support SMART check.");
					} else {
						controllerSummary.put(controller, controllerSummary.get(controller) + ", " + aliasName + " ("
								+ serialNo + ") is " + oSS_Tmp.getName());
					}
					// smartStatus keeps the highest value of the disks scanned.
					smartStatus = Math.max(smartStatus, oSS_Tmp.getValue());
					controllerSummary.put(controller + "_diskcount",
							(Integer.parseInt(controllerSummary.get(controller + "_diskcount").toString()) + 1) + "");
				}
			}
		} catch (SysInfoException e) {
			logger.error("Get Physical Disk Error :" + e);
		}
		// Readiness is checked after the scan whatever happened. If the disk listing failed,
		// actual_Qty stays 0 and the summary stays empty.
		isSmartEnable = isSmartCtlReady();

		return createStorageAllInOneMessage(hd_Qty, actual_Qty, isCheckSmart_tmp, isSmartEnable, smartStatus,
				controllerSummary);
	}

	public int getPDQuantity() {
		SmartCacheHandler propertiesHandler = new SmartCacheHandler();
		FileLockHandler fileLockHandler = new FileLockHandler(propertiesHandler, CACHE_PROPERTIES_FILEPATH);
		Properties prop = (Properties) fileLockHandler.read();
		// prop.get(key)==""特別判斷為0; null是有異常及Plugin沒有被啟用, quantity=0
		int quantity = 0;
		try {
			// Any failure while reading the count, such as a missing or non-numeric totalHDQty,
			// leaves the quantity at 0.
			quantity = Integer.valueOf((String) prop.get("totalHDQty"));
		} catch (Exception e) {
		}
		return quantity;
	}

	// -------------------------------------------------------------------
	public PluginStateImpl readStorageAllinOneFromCache(int hdCount, boolean isCheckSmart) {
		SmartCacheHandler propertiesHandler = new SmartCacheHandler();
		FileLockHandler fileLockHandler = new FileLockHandler(propertiesHandler, CACHE_PROPERTIES_FILEPATH);
		Properties prop = (Properties) fileLockHandler.read();
		// ----------
		int hd_Qty = hdCount;
		// Missing keys fall back to defaults: 0 disks, SMART disabled and status 0.
		int actual_Qty = Integer.valueOf(prop.getProperty("totalHDQty", "0"));
		boolean isSmartEnable = Integer.valueOf(prop.getProperty("enableSMART", "0")) == 0 ? false : true;
		String result = (String) prop.get("Result");
		int smartStatus = Integer.valueOf(prop.getProperty("overallStatus", "0"));
		JSONObject controllerSummary = null;
		try {
			// If the stored Controller JSON cannot be parsed, the summary is empty, so the message
			// can report only a disk-count mismatch.
			controllerSummary = (JSONObject) (new JSONParser()).parse(prop.getProperty("Controller", "{}"));
		} catch (ParseException e) {
			controllerSummary = new JSONObject();
		}
		return createStorageAllInOneMessage(hd_Qty, actual_Qty, isCheckSmart, isSmartEnable, smartStatus,
				controllerSummary);
	}

	private PluginStateImpl createStorageAllInOneMessage(int hdQty, int actualQty, boolean isCheckSmart,
			boolean isSmartEnable, int smartStatus, JSONObject controllerSummary) {
		if (logger.isDebugEnabled()) {
			logger.debug("createStorageAllInOneMessage expectHdCount = {}", Integer.valueOf(hdQty));
			logger.debug("createStorageAllInOneMessage actualHdCount = {}", Integer.valueOf(actualQty));
			logger.debug("createStorageAllInOneMessage isCheckSmart = {}", Boolean.valueOf(isCheckSmart));
			logger.debug("createStorageAllInOneMessage isSmartEnable = {}", Boolean.valueOf(isSmartEnable));
			logger.debug("createStorageAllInOneMessage smartStatus = {}", Integer.valueOf(smartStatus));
		}
		PluginStateImpl returnPs = new PluginStateImpl();

		returnPs.setExitCode(ExitCodeEnum.OK);

		StringBuffer info = new StringBuffer();

		// The key set also holds the "_diskcount" companion keys; those are skipped. For a
		// controller key, diskCount is the count stored beside it.
		for (String controller : (Set<String>) controllerSummary.keySet()) {
			String diskCount = (String) controllerSummary.get(controller + "_diskcount");
			if (controller.contains("_diskcount")) {
				continue;
			}
			info.append(controller + "\n");
			if (isCheckSmart) {
				// Inside each controller block, SMART checks that are on while smartctl is
				// unavailable set the exit code to WARNING.
				if (!isSmartEnable) {
					returnPs.setExitCode(ExitCodeEnum.WARNING);
					info.append(getDisaplySymbol() + "The smartctl command is unavailable.\n");
				}
			}
			// A count mismatch sets CRITICAL, replacing any WARNING, and is repeated in every
			// controller block. For example, hdQty 4 with 3 disks found gives "-- Physical disk
			// number is incorrect, expect: 4; actual: 3".
			if ((hdQty != -1) && (hdQty != actualQty)) {
				returnPs.setExitCode(ExitCodeEnum.CRITICAL);
				info.append(getDisaplySymbol() + "Physical disk number is incorrect, expect: " + hdQty + "; actual: "
						+ actualQty + "\n");
			} else {
				info.append(getDisaplySymbol() + diskCount + " physical disk(s)\n");
			}
			if (isCheckSmart) {
				if (isSmartEnable) {
					// A non-zero SMART status is turned into an exit code by ExitCodeEnum.valueOf,
					// but only while the code is still OK, so a WARNING or CRITICAL set earlier in
					// any block is never lowered.
					if ((smartStatus != 0) && (returnPs.getExitCode() == ExitCodeEnum.OK)) {
						returnPs.setExitCode(ExitCodeEnum.valueOf(smartStatus));
					}
					// strip the leading ", " of the summary
					String msg = "";
					// For example, ", sda (S1) is <name>" becomes "sda (S1) is <name>".
					if (controllerSummary.get(controller).toString().length() > 2) {
						msg = controllerSummary.get(controller).toString().substring(2);
					} else {
						msg = controllerSummary.get(controller).toString();
					}
					info.append(getDisaplySymbol() + msg + "\n");
				}
			}
			info.append("\n");
		}
		// When there are no controller blocks (SMART checks off, an empty cache or no disks), this
		// is the only place a count mismatch is reported; otherwise the summary stays empty and
		// the exit code stays OK.
		if ((info.length() == 0) && (hdQty != -1) && (hdQty != actualQty)) {
			returnPs.setExitCode(ExitCodeEnum.CRITICAL);
			info.append(getDisaplySymbol() + "Physical disk number is incorrect, expect: " + hdQty + "; actual: "
					+ actualQty + "\n");
		}

		returnPs.setSummary(info.toString());

		return returnPs;
	}

	private String getDisaplySymbol() {
		return "-- ";
	}

	public SMARTStatusEnum getSMARTStatus(String logicaLevelIndex) {
		// A drive without SMART enabled in its -i output is UNAVAILABLE. Otherwise the -H output
		// is cut down to the text after the health marker.
		if (!isDeviceExit(logicaLevelIndex)) {
			return SMARTStatusEnum.UNAVAILABLE;
		}
		String result = runCommand("-H " + logicaLevelIndex);
		logger.debug(cmd + " -H " + logicaLevelIndex + "={}", result);
		result = getHealthResult(result);

		// A verdict starting with PASSED or OK maps to WARN if FAILING_NOW appears anywhere in the
		// remaining text, and to OK otherwise. FAILED maps to CRITICAL, and any other text maps to
		// OK.
		if (result.startsWith("PASSED") || result.startsWith("OK")) {
			if (result.contains("FAILING_NOW")) {
				return SMARTStatusEnum.WARN;
			}
			return SMARTStatusEnum.OK;
		}
		if (result.startsWith("FAILED")) {
			return SMARTStatusEnum.CRITICAL;
		}

		return SMARTStatusEnum.OK;
	}

	public String getHealthResult(String result) { // 放开获取健康状况 status 字符串的方法
		// The ATA marker is tried before the SCSI one; the verdict is the trimmed text that
		// follows the marker, up to the end of the output.
		int begin = StringSerachUtil.findEndIndex(result, ATA_statusBeginBound); // ATA
		if (begin > -1) {
			return result.substring(begin, result.length()).trim();
		}
		// ----------
		begin = StringSerachUtil.findEndIndex(result, SCSI_statusBeginBound); // SCSI
		if (begin > -1) {
			return result.substring(begin, result.length()).trim();
		}
		// ----------
		return "FAILED";
	}

	/*
	 * 返回 WHEN_FAILED 不为“-”的SMARTBean *
	 */
	public List<SMARTBean> getFailAttributes(String logicaLevelIndex) {
		List<SMARTBean> result = new ArrayList<SMARTBean>();
		List<SMARTBean> smartAll = getSMARTAttributesAsObject(logicaLevelIndex);
		for (SMARTBean bean : smartAll) {
			// An empty WHEN_FAILED field is not "-" either, so rows with a blank field are kept as
			// well.
			String whenfailed = bean.getWhenFailed();
			whenfailed = whenfailed.trim();
			if (!whenfailed.equals("-")) {
				result.add(bean);
			}
		}
		return result;
	}

	/**
	 * return an empty list if the attribute table is not found
	 */
	public List<SMARTBean> getSMARTAttributesAsObject(String logicaLevelIndex) {
		List<SMARTBean> result = new ArrayList<SMARTBean>();

		String cmdResult = runCommand("-A " + logicaLevelIndex);
		// The table starts at the "ID#" header line; the first line gives the column layout, and
		// every following line becomes one bean.
		int startIdx = StringSerachUtil.findBeginIndex(cmdResult, sensorBeginBound);
		if (startIdx == -1) {
			return result;
		}
		// catch algorithm
		String info = cmdResult.substring(startIdx, cmdResult.length());

		InputStream in = null;
		List<String> lines;
		try {
			in = IOUtils.toInputStream(info);
			lines = IOUtils.readLines(in);
		} catch (IOException exception) {
			throw new InternalErrorException(exception);
		} finally {
			Cleaner.close(in);
		}
		// get metadata-----------------------------
		LinkedHashMap<String, Integer> metaData = getMetaData(lines.get(0));

		// get content--------------------
		for (int i = 1; i < lines.size(); i++) {
			SMARTBean bean = new SMARTBean();
			String line = (String) lines.get(i);
			int col = 0;

			for (Object k : metaData.keySet()) {
				String key = k.toString();
				Integer startPos = metaData.get(key);
				String value = "";
				// A field is cut from its column start for the width of its header key, e.g. key
				// "ID# " at 0 takes characters 0 to 3; the last column runs to the end of the line.
				// A shorter line yields whatever remains.
				if ((++col < metaData.size()) && (line.length() >= startPos.intValue() + key.length())) {
					value = line.substring(startPos.intValue(), startPos.intValue() + key.length());
				} else if (line.length() >= startPos.intValue()) {
					value = line.substring(startPos.intValue(), line.length());
				}
				try {
					// The property name is the trimmed header looked up in keyMapping; reflection
					// errors are rethrown as InternalErrorException.
					BeanUtils.setProperty(bean, keyMapping.get(key.trim()), value.trim());
				} catch (IllegalAccessException e) {
					throw new InternalErrorException(e);
				} catch (InvocationTargetException e) {
					throw new InternalErrorException(e);
				}
			}
			result.add(bean);
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	public JSONArray getSMARTAttributes(String logicaLevelIndex) {
		JSONArray result = new JSONArray();

		String cmdResult = runCommand("-A " + logicaLevelIndex);
		// This follows getSMARTAttributesAsObject, but it builds JSON objects and cuts every
		// column to its header's width when the line is long enough, the last column included.
		int startIdx = StringSerachUtil.findBeginIndex(cmdResult, sensorBeginBound);
		if (startIdx == -1) {
			return result;
		}
		// catch algorithm
		String info = cmdResult.substring(startIdx, cmdResult.length());
		InputStream in = null;
		List<String> lines;
		try {
			in = IOUtils.toInputStream(info);
			lines = IOUtils.readLines(in);
		} catch (IOException exception) {
			throw new InternalErrorException(exception);
		} finally {
			Cleaner.close(in);
		}
		// compile algorithm
		// get metadata-----------------------------
		LinkedHashMap<String, Integer> metaData = getMetaData(lines.get(0));

		// get content--------------------
		JSONObject json2 = null;
		for (int i = 1; i < lines.size(); i++) {
			json2 = new JSONObject();
			String line = lines.get(i);

			for (Object k : metaData.keySet()) {
				String key = k.toString();
				Integer startPos = metaData.get(key);
				String value = "";
				if (line.length() >= startPos + key.length()) {
					value = line.substring(startPos, startPos + key.length());
				} else if (line.length() >= startPos) {
					value = line.substring(startPos, line.length());
				}
				// The JSON keys are the mapped names from keyMapping, not the raw headers.
				json2.put(keyMapping.get(key.trim()), value.trim());
			}
			result.add(json2);
		}

		return result;
	}

	/**
	 * Maps each column header of the attribute table to its start position.
	 */
	public LinkedHashMap<String, Integer> getMetaData(String line) {
		// The header is split wherever whitespace is followed by a letter. Each key runs from its
		// start up to that letter, trailing spaces included, so the key's length is its column
		// width. For "ID# ATTRIBUTE_NAME  FLAG" this gives "ID# " at 0, "ATTRIBUTE_NAME  " at 4
		// and "FLAG" at 20.
		LinkedHashMap<String, Integer> keys = new LinkedHashMap<String, Integer>();
		int keyStartPos = 0;
		Pattern p = Pattern.compile("\\s[a-zA-Z]"); // <Space><C>--> example: <Space><Character, Upper or lower. A-Z or
													// a - z>
		Matcher m = p.matcher(line);
		boolean result = m.find();
		while (result) {
			keys.put(line.substring(keyStartPos, m.end() - 1), keyStartPos);
			keyStartPos = (m.end() - 1);

			// If the matched letter is the last character of the line, the loop stops without
			// adding the final one-letter header.
			if ((m.end() + 1) > line.length()) {
				break;
			}
			result = m.find(m.end());
			if (!result) {
				// When no further split is found, the rest of the line becomes the last key,
				// starting at the last split point.
				keys.put(line.substring(keyStartPos, line.length()), keyStartPos);
				break;
			}
		}
		return keys;
	}

}
