/*
 * Prints a health table of the machine's monitored items and manages their monitoring and
 * threshold settings. The table covers motherboard sensors, storage, memory error counts and RAID,
 * with power-supply and battery-backup rows grouped under model-name lines. Motherboard objects
 * and data beans are static and shared by every instance; the first constructor call fills them
 * through init, and later instances reuse them. A filter mode kept in an XML cache file decides
 * whether showResult prints every item or only monitored ones. Thresholds are exported to a file
 * and imported back through ThresholdConfigUtil. redetect re-runs item detection and then restarts
 * the service through its stop and start scripts.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.common.BeanUtil;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SD5RebrandingUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.health.internal.ModelObj;
import com.velvera.ssm.dao.health.internal.MonitorItemImp;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.memory.IMemoryInfo;
import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.storage.IStorageInfo;
import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.dao.systeminfo.internal.SSMAgentSystemInfoImp;
import com.velvera.ssm.dao.util.AgentConfigUtil;
import com.velvera.ssm.dao.util.HealthOutputFormatter;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.util.II2CPMBusUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.ipmi.HealthInfoConfigHelper;
import com.velvera.ssm.tmhealth.mbversionhistory.MBVersionHistoryDefinitionException;
import com.velvera.ssm.tmhealth.model.BusInitializationException;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.model.MBObjectFactory;
import com.velvera.ssm.tmhealth.model.MotherboardAdapter;
import com.velvera.ssm.tmhealth.model.MotherboardModelNotExistException;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MonitorTask extends TimerTask {
	/**
	 * XML cache file holding the filter mode string; setFilterMode writes it and showResult reads
	 * it.
	 */
	private static String cacheFile_Mode = Consts.SD5_CACHE_PATH + "/"
	        + Consts.SD5_COMMANDNAME + "cfg.xml";
	/**
	 * Static state is shared by all instances and filled once by init.
	 */
	private static IMotherboardObject mMBObj = null;
	private static MotherboardAdapter mMBAdapter = null;
	private static Logger logger = LoggerFactory.getLogger(MonitorTask.class);
	private static IStorageInfo mStorage = null;
	private static IMemoryInfo mMemoryInfo = null;
	private static IRaidControlDao mRaidDao = null;
	private static MonitorItemImp mMonitorItemDao = null;
	private static final String[] config = { "healthdao.xml",
	        "systeminfodao.xml" };
	/**
	 * Built when the class is initialized, so both bean definition files must be on the classpath
	 * before MonitorTask is first used.
	 */
	private static ApplicationContext mSpringContext = new ClassPathXmlApplicationContext(
	        config);

	public MonitorTask() throws MBVersionHistoryDefinitionException,
	        MotherboardModelNotExistException, BusInitializationException {
		// Later instances skip init and reuse the static objects.
		if (mMBObj == null && mMBAdapter == null) {
			init();
		}
	}

	private void init() throws MBVersionHistoryDefinitionException,
	        MotherboardModelNotExistException, BusInitializationException {
		File file = new File(cacheFile_Mode);
		// Writes the default mode "0" when no cache file exists, so showResult's read can find the
		// file.
		if (!file.exists()) {
			setFilterMode("0");
		}
		HWFactory.setIsCheckI2C(false);
		HealthInfoConfigHelper.setUseCacheMemory(false);
		mMBObj = MBObjectFactory.create(MonitorTask.class.getClassLoader());
		mMBAdapter = new MotherboardAdapter(mMBObj);
		mStorage = (IStorageInfo) mSpringContext.getBean("storageDao");
		mMemoryInfo = (IMemoryInfo) mSpringContext.getBean("memoryDao");
		mRaidDao = (IRaidControlDao) mSpringContext.getBean("raidControlDao");
		mMonitorItemDao = (MonitorItemImp) mSpringContext.getBean("healthDao");
		// The health DAO gets the same motherboard object as the adapter, so both describe the
		// same board.
		ModelObj modelObj = new ModelObj();
		modelObj.setMBObj(mMBObj);
		mMonitorItemDao.setModelObj(modelObj);
	}

	public MotherboardAdapter getMotherboardAdapter() {
		return mMBAdapter;
	}

	/**
	 * True only when the adapter reports at least one item.
	 */
	public boolean isSupprtMotherboard() {
		if (mMBAdapter.getAllItems().size() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Each timer run prints the welcome banner and a fresh copy of the table.
	 */
	@Override
	public void run() {
		System.out.print(HealthShell.getWelcome());
		showResult();
	}

	public void setFilterMode(String filterMode) {
		BeanUtil.writeToXML(filterMode, cacheFile_Mode);
	}

	public void resetSwitch() {
		System.out.print(HealthShell.getWelcome());
		// Any failure is logged and shown to the user, not rethrown.
		try {
			logger.debug("reset switch [{}]", 0);
			mMonitorItemDao.reset();
			System.out
			        .println("Switch [Chassis Intrustion] reset successsful.");
		} catch (Exception e) {
			logger.error("Reset switch fail.", e);
			System.out.println("Switch [Chassis Intrustion] reset fail. ("
			        + e.getMessage() + ")");
		}
	}

	/**
	 * Detection runs and the config files are removed before the restart; the message depends only
	 * on the restart's exit code.
	 */
	public void redetect() {
		System.out.print(HealthShell.getWelcome());
		mMonitorItemDao.redetect();
		AgentConfigUtil.removeAllConfigFile();

		IPluginState pluginState = restartSD5();
		String PRODUCT = SD5RebrandingUtil.getProductFullName();
		if (pluginState.getExitCode() == ExitCodeEnum.OK) {
			System.out.println("Monitored items have been detected.");
		} else {
			System.out
			        .println("The "
			                + PRODUCT
			                + " has not completed the detection of monitored items.");
		}
	}

	private IPluginState restartSD5() {
		// The state starts as CRITICAL, so it only becomes OK if the start script returns OK.
		IPluginState pluginState = new PluginStateImpl();

		pluginState.setExitCode(ExitCodeEnum.CRITICAL);
		String scriptExtension = ".sh";
		if (PlatformUtil.isWindows()) {
			scriptExtension = ".bat";
		}
		String STOP_SC_COMMAND = Consts.SD5_PATH + "/"
		        + Consts.SD5_STOP_SC_COMMANDNAME + scriptExtension;
		String START_SC_COMMAND = Consts.SD5_PATH + "/"
		        + Consts.SD5_START_SC_COMMANDNAME + scriptExtension;
		try {
			// The start script only runs once the stop script succeeded;
			// otherwise the state stays CRITICAL.
			if (PluginInvocater.execute(STOP_SC_COMMAND, 180).getExitCode() == ExitCodeEnum.OK) {

				pluginState = PluginInvocater.execute(START_SC_COMMAND, 180);
			}
		} catch (PluginExecutionException ex) {
			// If either script throws, the state is still CRITICAL, because the assignment from
			// the start script never took place.
			logger.debug("Redetect = {}", ex.getMessage());
		}
		return pluginState;
	}

	private String getPWSModelName(byte slave) {
		StringBuffer sb = new StringBuffer();
		// Builds "\n<name> <revision>(<type>)"; the leading newline puts a blank line before each
		// group header.
		sb.append("\n").append(mMonitorItemDao.getPSModelName()).append(" ")
		        .append(mMonitorItemDao.getPSModelRevision(slave))
		        .append("(" + mMonitorItemDao.getPSModelType() + ")");
		return sb.toString();
	}

	private String getSBModelName(byte slave) {
		StringBuffer sb = new StringBuffer();
		sb.append("\n").append(mMonitorItemDao.getSBName(slave)).append(" ")
		        .append(mMonitorItemDao.getSBRevision(slave)).append("(FRU)");
		return sb.toString();
	}

	/**
	 * Power-supply sensors get a PSU header line, BBP sensors a FRU header line, and all others
	 * null, which means no header.
	 */
	private String getSwitchModelName(byte slave, String sensor) {
		if (II2CPMBusUtil.isPowerSupplySensor(sensor)) {
			return getPWSModelName(slave);
		}
		if (isBBPSensor(sensor)) {
			return getSBModelName(slave);
		}

		return null;
	}

	/**
	 * The ^ anchors the match at the start, so "BBP1 Voltage" matches but "XBBP1" or "BBPX" do
	 * not.
	 */
	private boolean isBBPSensor(String sensor) {
		String pattern = "^BBP[0-9]";

		Pattern p = Pattern.compile(pattern);

		Matcher m = p.matcher(sensor);
		return m.find();
	}

	private void displayItem(ItemBean item, String format) {
		String[] readingInfo = getReading(item);
		String[] limitInfo = getLimit(item);
		// getLimit returns low at index 0 and high at index 1, so the arguments are swapped to fit
		// the High Limit then Low Limit columns.
		System.out.format(format, item.getName(), limitInfo[1], limitInfo[0],
		        readingInfo[0], readingInfo[1]);
	}

	public void showResult() {
		// Name column is 25 wide and left-aligned; the other four columns are 12 wide and
		// right-aligned.
		String format = "%1$-25s%2$12s%3$12s%4$12s%5$12s\n";
		SimpleDateFormat sdf = new SimpleDateFormat("E MMM d HH:mm:ss yyyy",
		        Locale.US);
		System.out.format(format, "Monitored Item", "High Limit", "Low Limit",
		        "Reading", "Status");
		System.out
		        .println("-----------------------------------------------------------------------------");

		String mode = "";
		try {
			// The mode file is written by init when missing, but if it is gone by now the failure
			// becomes an UnhandledException.
			mode = (String) BeanUtil.readObjectFromXML(String.class, cacheFile_Mode);
		} catch (FileNotFoundException ex) {
			throw new UnhandledException(ex);
		}
		Map<String, String> modelNames = new HashMap<String, String>();
		Map<String, String[]> sortItemVal = new LinkedHashMap<String, String[]>();
		List<ItemBean> items = mMonitorItemDao.getAllMonitorItems();
		for (ItemBean item : items) {
			// Mode "1" prints every item at once, monitored or not, with no grouping; other modes
			// print only monitored items.
			if (mode.equals("1")) {
				displayItem(item, format);

			} else {
				if (item.isMonitored()) {
					// Built-in sensors print at once. All others are deferred so they can be
					// grouped under a model header after the storage, memory and RAID rows.
					if (item.isBuiltinSensor()) {
						displayItem(item, format);
					} else {
						String temp = item.getName();
						// The group key is the first word of the name, e.g. "PS1 Temperature"
						// gives "PS1", the same key used when the deferred rows are printed.
						String key = temp.split(" ")[0];
						String modelName = getSwitchModelName(item.getSlave(),
						        temp);
						if (null != modelName) {
							modelNames.put(key, modelName);
						}

						String[] row = getReading(item);
						// The LinkedHashMap keeps insertion order. A repeated name overwrites the
						// row but keeps its first position.
						sortItemVal.put(temp, row);
					}
				}
			}
		}

		// Storage rows show "Good" when the reading is 0 and "Bad" otherwise, with no limits.
		List<ItemBean> storageBeans = mStorage
		        .getStoragesById(1);
		for (ItemBean bean : storageBeans) {
			printSwitchOutput(format, bean, null);
		}

		List<ItemBean> ceccMemoryItems = mMemoryInfo.getCECCMemoryHealthItems();
		List<ItemBean> needCeccItems = new ArrayList<>();
		for(ItemBean tmpItem : ceccMemoryItems)
		{
			// Skips the "DIMM Unknown" placeholder row when it has no errors and an OK state; any
			// non-zero reading or state keeps it.
			if(tmpItem.getName().equals("DIMM Unknown") && tmpItem.getReading() == 0 && tmpItem.getState() == 0 )
				continue;
			needCeccItems.add(tmpItem);
		}
		
		for (ItemBean bean : needCeccItems) {
			printDefaultOutput(format, bean, "(CECC)");
		}

		List<ItemBean> ueccMemoryItems = mMemoryInfo.getUECCMemoryHealthItems();
		List<ItemBean> needUeccItems = new ArrayList<>();
		for(ItemBean tmpItem : ueccMemoryItems)
		{
			if(tmpItem.getName().equals("DIMM Unknown") && tmpItem.getReading() == 0 && tmpItem.getState() == 0 )
				continue;
			needUeccItems.add(tmpItem);
		}		
		for (ItemBean bean : needUeccItems) {
			printDefaultOutput(format, bean, "(UECC)");
		}

		// RAID rows are shown only when the RAID DAO reports no error.
		if (!mRaidDao.isErrorFlag()) {
			List<ItemBean> raids = mRaidDao.getRaidItemBeans();
			for (ItemBean bean : raids) {
				printRaidOutput(format, bean, "RAID");
			}
		}

		// The model name line is printed once, before the first sensor of each model.
		Iterator<String> itemNameItr = sortItemVal.keySet().iterator();
		while (itemNameItr.hasNext()) {
			String itemName = itemNameItr.next();
			String[] row = sortItemVal.get(itemName);
			String model = itemName.split(" ")[0];
			if (modelNames.containsKey(model)) {
				System.out.format(format, modelNames.get(model), "", "", "",
				        "");
				modelNames.remove(model);
			}

			// Deferred rows print with empty limit columns.
			System.out.format(format, itemName, "", "", row[0], row[1]);
		}

		// The footer stamps the time using the English weekday/month pattern set above.
		System.out
		        .println("-------------------------------------------------   "
		                + sdf.format(new Date()));
	}

	/**
	 * The tag is not used here; the Reading column shows the description, and Status stays blank
	 * for state 0.
	 */
	private void printRaidOutput(String format, ItemBean bean, String tag) {
		if (bean.isMonitored()) {
			System.out.format(format, bean.getName(), "", "", bean.getDesc(),
			        bean.getState() == 0 ? "" : ExitCodeEnum
			                .valueOf(bean.getState()).getFullName());
		}
	}

	private void printDefaultOutput(String format, ItemBean bean, String tag) {
		if (bean.isMonitored()) {
			// Both values are first turned into strings as they are stored.
			String max = bean.getHighLimit() + "";
			String current = bean.getReading() + "";
			// For CECC and UECC counters the values are cast to int, so a fractional part is
			// dropped and counts print as whole numbers.
			if (bean.getSensorType() == MonitorItemOperatorEnum.CECC.getValue()
			        || bean.getSensorType() == MonitorItemOperatorEnum.UECC
			                .getValue()) {
				current = (int) bean.getReading() + "";
				max = (int) bean.getHighLimit() + "";
			}
			// The low limit column is blank when the low limit is exactly 0; the unit is appended
			// to each printed value.
			System.out.format(
			        format,
			        null == tag ? bean.getName() : bean.getName() + " " + tag,
			        max.length() > 0 ? max + bean.getUnit() : "",
			        bean.getLowLimit() != 0f ? bean.getLowLimit()
			                + bean.getUnit() : "", current + bean.getUnit(),
			        bean.getState() == 0 ? "" : ExitCodeEnum
			                .valueOf(bean.getState()).getFullName());
		}
	}

	/**
	 * The reading is treated as a pass/fail flag, 0 meaning Good.
	 */
	private void printSwitchOutput(String format, ItemBean bean, String tag) {
		if (bean.isMonitored()) {
			System.out.format(format, null == tag ? bean.getName() : bean
			        .getName() + " " + tag, "", "",
			        bean.getReading() == 0 ? "Good" : "Bad",
			        bean.getState() == 0 ? "" : ExitCodeEnum
			                .valueOf(bean.getState()).getFullName());
		}
	}

	/**
	 * Index 0 is the description and index 1 the status name; an OK state gives an empty status.
	 */
	public String[] getReading(ItemBean item) {
		String[] ret = new String[2];
		ret[0] = item.getDesc();
		ExitCodeEnum status = ExitCodeEnum.valueOf(item.getState());
		if (!status.equals(ExitCodeEnum.OK)) {
			ret[1] = status.getFullName();
		} else {
			ret[1] = "";
		}
		return ret;
	}

	/**
	 * Only built-in sensors have limits; other items get two empty strings.
	 */
	public String[] getLimit(ItemBean item) {
		String[] ret = new String[] { "", "" };
		if (!item.isBuiltinSensor()) {
			return ret;
		}

		// The pair holds high first and low second; it is stored reversed, so index 0 is low and
		// index 1 is high.
		Pair<String, String> pair = HealthOutputFormatter.getThresholdStrPair(
		        item, true);
		ret[0] = pair.getSecond();
		ret[1] = pair.getFirst();

		return ret;
	}

	/**
	 * Only the first baseboard is checked, comparing its lowercased manufacturer against a
	 * lowercase vendor string. An empty list gives false.
	 */
	public static boolean isVelveRaMotherboard() {
		SSMAgentSystemInfoImp systemInfoDao = new SSMAgentSystemInfoImp();
		List<BaseboardBean> baseboards = systemInfoDao.getBaseboardsById(1);
		if (baseboards.size() < 1) {
			return false;
		}
		return baseboards.get(0).getManufacturer().toLowerCase()
		        .contains("velvera");
	}

	/**
	 * Returns the source of the first item only, or 0 for an empty list.
	 */
	private int checkPowerSource(List<ItemBean> status) {
		for (ItemBean bbp : status) {
			return bbp.getSource();
		}

		return 0;
	}

	public void exportThreshold(File file) throws IOException, ChipException {
		// get monitored builtin sensor
		StringBuffer sb = ThresholdConfigUtil.dumpBuildinSesnor(mMBAdapter.getAllItems());
		
		// get power supply & BBP
		int psCount = 1, bbpCount = 1;

		List<List<ItemBean>> powerItems = mMonitorItemDao.getPowerItems();
		// Each power group must be non-empty, since only its first item is renamed and dumped.
		for (int i = 0; i < powerItems.size(); i++) {
			List<ItemBean> pwrs = powerItems.get(i);
			String desc, key;
			int type;

			// check if battery backup power
			if (checkPowerSource(pwrs) == 2) {
				desc = "Battery Backup Power (BBP)";
				key = "BBP" + bbpCount;
				// The BBP type uses the group's position while the PS type uses the running PS
				// count; e.g. groups [PS, BBP, PS] give PS1=201, BBP1=302, PS2=202.
				type = 300 + (i + 1);
				bbpCount += 1;
			} else {
				desc = "Power Supply " + psCount;
				key = "PS" + psCount;
				type = 200 + psCount;
				psCount += 1;
			}

			// dump power supply, PMBUS
			ItemBean bean = pwrs.get(0);
			// This changes the bean returned by the DAO, giving it the key and name written to the
			// file.
			bean.setKey(key);
			bean.setName(desc);
			bean.setSensorType(type);
			sb = ThresholdConfigUtil.dumpSesnor(sb, bean);
		}

		// get monitored storage sensor
		sb = ThresholdConfigUtil.dumpSesnor(sb,
		        mStorage.getStoragesById(0));

		// get memory sensor
		if (mMemoryInfo.getMemoryHealthItems().size() > 0) {
			// Memory is written as one item of type 401, with state 0 when getAllInOneStatus is
			// true and 1 otherwise, and only if memory items exist.
			ItemBean itemBean = new ItemBean();
			itemBean.setKey("memory");
			itemBean.setSensorType(401);
			itemBean.setMonitored(mMemoryInfo.isMonitored());
			itemBean.setName("Memory");
			itemBean.setState(mMemoryInfo.getAllInOneStatus() ? 0 : 1);
			sb = ThresholdConfigUtil.dumpSesnor(sb, itemBean);
		}

		// get & dump raid sensor
		if (!mRaidDao.isErrorFlag()) {
			List<AdapterBean> adapters = mRaidDao
			        .getAdapters(0);
			List<ItemBean> raids = new ArrayList<ItemBean>();
			// Each adapter gives two items, keyed "#<id>_Adapter" and "#<id>_BBU", with types
			// id+501 and id+601; e.g. adapter 0 gives 501 and 601. saveRAID parses these keys
			// back.
			for (AdapterBean adapter : adapters) {
				ItemBean adapterBean = new ItemBean();
				adapterBean.setKey("#" + adapter.getAdapterId() + "_Adapter");
				adapterBean.setName(adapter.getProductName() + " Adapter");
				adapterBean.setMonitored(adapter.isMonitored());
				adapterBean
				        .setSensorType(adapter.getAdapterId() + 501);
				adapterBean.setDesc("adapter");
				adapterBean.setState(adapter.getStatus());
				raids.add(adapterBean);

				ItemBean bbuBean = new ItemBean();
				bbuBean.setKey("#" + adapter.getAdapterId() + "_BBU");
				bbuBean.setName(adapter.getProductName() + " BBU");
				bbuBean.setMonitored(adapter.isBBUMonitored());
				bbuBean.setSensorType(adapter.getAdapterId() + 601);
				bbuBean.setDesc("BBU");
				bbuBean.setState(adapter.getBbuStatus());
				raids.add(bbuBean);
			}

			sb = ThresholdConfigUtil.dumpSesnor(sb, raids);
		}

		// The file is written at its absolute path, and the same path is reported.
		FileUtil.create(sb.toString(), file.getAbsolutePath());
		System.out.println("The " + ThresholdConfigUtil.getOutputFileName()
		        + " has been created in " + file.getAbsolutePath());
	}

	public void importThreshold(File file) throws IOException, Exception {
		// The parsed list is passed to every save step below; RAID is saved only when the RAID DAO
		// reports no error.
		List<ItemBean> list = ThresholdConfigUtil.validFormat(file);
		mMonitorItemDao.saveAllMonitorItems(list);
		savePowerSupply(list);
		saveMemory(list);
		saveStorage(list);
		if (!mRaidDao.isErrorFlag()) {
			saveRAID(list);
		}

		System.out.println("Threshold configuration is imported successfully !");
	}

	public void resetThreshold() {
		try {
			// Any failure is swallowed and only a message is printed.
			mMonitorItemDao.reset2DefaultLimit();
			System.out.println("Threshold configuration is reset to default.");
		} catch (Exception e) {
			System.out.println("Failed to reset threshold configuration.");
		}
	}

	public void savePowerSupply(List<ItemBean> list) {
		// Each power group is saved after every imported item is applied to it, even if nothing
		// changed.
		for (List<ItemBean> pwrs : mMonitorItemDao.getPowerItems()) {
			for (ItemBean item : list) {
				// The key is uppercased and matched as a name prefix, e.g. key "ps1" sets every
				// item whose name starts with "PS1". A later matching item overrides an earlier
				// one.
				String key = item.getKey().toUpperCase();
				boolean monitored = item.isMonitored();
				for (ItemBean bean : pwrs) {
					if (bean.getName().indexOf(key) == 0) {
						bean.setMonitored(monitored);
					}
				}
			}

			mMonitorItemDao.saveAllMonitorItems(pwrs);
		}
	}

	public void saveMemory(List<ItemBean> list) {
		for (ItemBean item : list) {
			// Matched case-insensitively against the "memory" key written by exportThreshold.
			if (item.getKey().toLowerCase().equals("memory")) {
				mMemoryInfo.save(item.isMonitored());
			}
		}
	}

	public void saveStorage(List<ItemBean> list) {
		List<ItemBean> storages = new ArrayList<ItemBean>();
		for (ItemBean item : list) {
			// Items of sensor type 6 are collected and saved in one call, even when none match.
			if (item.getSensorType() == 6) {
				storages.add(item);
			}
		}

		mStorage.save(storages);
	}

	public void saveRAID(List<ItemBean> list) {
		// Adapters are fetched fresh, updated in memory, and saved once at the end.
		List<AdapterBean> adapters = mRaidDao
		        .getAdapters(0);
		for (ItemBean item : list) {
			String key = item.getKey().toLowerCase();
			if (key.contains("_adapter")) {
				// substring(1, …) skips the leading '#', e.g. "#2_adapter" gives "2", which then
				// matches adapter id 2. Non-numeric ids are skipped.
				String adapterNum = key.substring(1, key.indexOf("_adapter"));
				if (StringUtils.isNumeric(adapterNum)) {
					int number = Integer.parseInt(adapterNum);
					for (AdapterBean adapter : adapters) {
						if (adapter.getAdapterId() == number) {
							adapter.setMonitored(item.isMonitored());
						}
					}
				}
			} else if (key.contains("_bbu")) {
				// BBU keys are parsed the same way but update the BBU monitoring flag.
				String adapterNum = key.substring(1, key.indexOf("_bbu"));
				if (StringUtils.isNumeric(adapterNum)) {
					int number = Integer.parseInt(adapterNum);
					for (AdapterBean adapter : adapters) {
						if (adapter.getAdapterId() == number) {
							adapter.setBBUMonitored(item.isMonitored());
						}
					}
				}
			}
		}

		mRaidDao.save(adapters);
	}
}
