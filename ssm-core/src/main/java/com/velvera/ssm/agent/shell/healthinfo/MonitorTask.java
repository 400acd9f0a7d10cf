/*
 * Prints the health shell's sensor report each time the timer fires, and handles threshold export,
 * import and reset. The shared static state is built once: the first constructor call, made while
 * both motherboard fields are null, creates the motherboard object and its adapter. It then pulls
 * the storage, memory, RAID and health DAOs from a Spring context and hands the motherboard to the
 * health DAO. showResult prints built-in sensors at once and holds other monitored items back, so
 * they can follow storage, memory and RAID rows sorted by name under model headers.
 * exportThreshold and importThreshold move monitored flags and limits between these DAOs and a
 * file through ThresholdConfigUtil.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.common.BeanUtil;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.health.internal.ModelObj;
import com.velvera.ssm.dao.health.internal.MonitorItemImp;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.memory.IMemoryInfo;
import com.velvera.ssm.dao.raid.ISD5RaidControlDao;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.storage.IStorageInfo;
import com.velvera.ssm.dao.storage.StorageItemBean;
import com.velvera.ssm.dao.storage.enu.SMARTStatusEnum;
import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.dao.systeminfo.internal.SSMAgentSystemInfoImp;
import com.velvera.ssm.dao.util.HealthOutputFormatter;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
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
import com.velvera.ssm.tmhealth.model.SensorConfigWatcher;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MonitorTask extends TimerTask {
	/**
	 * Cache file that holds the display filter mode: "1" shows every item, and any other value
	 * shows only monitored ones.
	 */
	private static String cacheFile_Mode = Consts.SD5_CACHE_PATH + "/" + Consts.SD5_COMMANDNAME + "cfg.xml";
	/**
	 * Static and shared by every instance; the constructor checks this field and the adapter to
	 * decide whether init still has to run.
	 */
	private static IMotherboardObject mMBObj = null;
	private static MotherboardAdapter mMBAdapter = null;
	private static Logger logger = LoggerFactory.getLogger(MonitorTask.class);
	private static IStorageInfo mStorage;
	private static IMemoryInfo mMemoryInfo;
	private static ISD5RaidControlDao mRaidDao;
	private static MonitorItemImp mMonitorItemDao;
	private final static String[] config = new String[] {"healthdao.xml", "systeminfodao.xml"};
	/**
	 * Built when the class loads, so both XML files are read once, before any constructor runs.
	 */
	private static ApplicationContext mSpringContext = new ClassPathXmlApplicationContext(config);
	/**
	 * Set on the first run only, so repeated timer firings start one watcher per task; volatile so
	 * that a value written on the timer thread is seen by other threads.
	 */
	private volatile SensorConfigWatcher configWatcher = null;

	public MonitorTask() throws MBVersionHistoryDefinitionException, MotherboardModelNotExistException, BusInitializationException {
		// A second instance skips init and reuses the static objects the first one built.
		if(mMBObj == null && mMBAdapter == null)
		    init();
	}
	
	private void init() throws MBVersionHistoryDefinitionException, MotherboardModelNotExistException, BusInitializationException {
	        File mode_file = new File(cacheFile_Mode);
	        // Writes mode "0" when the file is absent, so the read in showResult finds a file.
	        if(!mode_file.exists()) setFilterMode("0");
	        HWFactory.setIsCheckI2C(false);
                HealthInfoConfigHelper.setUseCacheMemory(false);
                // The motherboard object must exist before the adapter is built around it and
                // before it is passed into the ModelObj for the health DAO.
                mMBObj = MBObjectFactory.create(MonitorTask.class.getClassLoader());
                mMBAdapter = new MotherboardAdapter(mMBObj);
                mStorage = (IStorageInfo) mSpringContext.getBean("storageDao");
                mMemoryInfo = (IMemoryInfo) mSpringContext.getBean("memoryDao");
                mRaidDao = (ISD5RaidControlDao) mSpringContext.getBean("raidControlDao");
                mMonitorItemDao = (MonitorItemImp) mSpringContext.getBean("healthDao");
                ModelObj modelObj = new ModelObj();
                modelObj.setMBObj(mMBObj);
                mMonitorItemDao.setModelObj(modelObj);
	}
	
	public MotherboardAdapter getMotherboardAdapter(){
	    return mMBAdapter;
	}
	
	/**
	 * Returns false only when the adapter reports no items at all.
	 */
	public boolean isSupprtMotherboard() {
		List<?> list = mMBAdapter.getAllItems();
		if (list.size() == 0) {
			return false;
		}
		return true;
	}

	@Override
	public void run() {
		if (this.configWatcher == null) {
			this.configWatcher = new SensorConfigWatcher(mMBObj);
			this.configWatcher.start();
		}
		System.out.print(HealthShell.getWelcome());
		showResult();
	}

	public void setFilterMode(String mode) {
		BeanUtil.writeToXML(mode, cacheFile_Mode);
	}

	public void resetSwitch() {

		System.out.print(HealthShell.getWelcome());

		try {
			logger.debug("reset switch [{}]", 0);
			// Any exception from the reset is logged and printed with its message, and is not
			// rethrown.
			mMonitorItemDao.reset();
			System.out.println("Switch [Chassis Intrusion] is reset successfully.");
		} catch (Exception x) {
			logger.error("Reset switch failed.", x);
			System.out.println("Failed to reset switch [Chassis Intrusion]" + ". (" + x.getMessage() + ")");
		}
	}

	/**
	 * Builds the header line for a plugin power supply. A usable model name (non-null, non-empty,
	 * not "SDR_PWS") gives newline, model, space, revision for the slave, then the type in
	 * brackets, e.g. model "M", revision "2", type "T" give "\nM 2(T)". Otherwise it gives "\nPS"
	 * joined with the index taken from the sensor name.
	 */
	private String getPWSModelName(String sname, byte slave) {
		String model = mMonitorItemDao.getPSModelName();
		
		if(null!=model && !"SDR_PWS".equals(model) && !model.isEmpty()){
		    StringBuffer sBuffer = new StringBuffer();
	        sBuffer.append('\n');
	         
		    sBuffer.append(model).append( ' ');
		    sBuffer.append(mMonitorItemDao.getPSModelRevision(slave));
	        sBuffer.append("(" + mMonitorItemDao.getPSModelType() + ")");
	        return sBuffer.toString();
		}
		
		return StringUtil.apendStrings("\nPS", SensorNameUtil.getPSIndex(sname));
	}
	
	/**
	 * Header for a battery backup unit: newline, name, space and revision from the DAO, always
	 * tagged "(FRU)".
	 */
	private String getSBModelName(byte slave){
	    StringBuffer sBuffer = new StringBuffer();
        sBuffer.append('\n');
        sBuffer.append(mMonitorItemDao.getSBName(slave)).append( ' ');
        sBuffer.append(mMonitorItemDao.getSBRevision(slave));
        sBuffer.append("(FRU)");
        return sBuffer.toString();
	}
	
	/**
	 * Returns null for a sensor that is neither a plugin power supply nor a BBP sensor; the caller
	 * then stores no header for it.
	 */
	private String getSwitchModelName(byte slave, String sname) {
		if (SensorNameUtil.isPluginPSSensor(sname)) {
		    return getPWSModelName(sname, slave);
		} else if(isBBPSensor(sname)) {
		    return getSBModelName(slave);
		}

		return null;
	}

	/**
	 * True when the name starts with "BBP" followed by a digit, e.g. "BBP1 Volt"; the ^ anchor
	 * rejects "xBBP1". The pattern is compiled on every call.
	 */
	private boolean isBBPSensor(String sname) {
	    Pattern pattern = Pattern.compile("^BBP[0-9]");
        Matcher matcher = pattern.matcher(sname);
        return matcher.find();
    }

    private void displayItem(ItemBean bean, String format) {
	    String[] reading = getReading(bean);
        String[] limit = getLimit(bean);
        // getLimit puts the low limit at index 0 and the high limit at index 1, so limit[1] fills
        // the High Limit column.
        System.out.format(format, bean.getName(), limit[1], limit[0], reading[0], reading[1]);
	}
	
	public void showResult() {
		// Name is left-aligned in 25 characters, followed by four right-aligned columns of 12
		// characters each.
		String f = "%1$-25s%2$12s%3$12s%4$12s%5$12s\n";
		// Footer timestamp shows weekday, month, day, time and year with US names.
		SimpleDateFormat sf = new SimpleDateFormat("E MMM d HH:mm:ss yyyy", Locale.US);
		System.out.format(f, "Monitored Item", "High Limit", "Low Limit",
		        "Reading",
				"Status");
		System.out.println("-----------------------------------------------------------------------------");
		String mode = "0";
		try {
			mode = BeanUtil.readObjectFromXML(String.class, cacheFile_Mode);
		} catch (FileNotFoundException e) {
			// init creates the file when it is absent; if reading still fails, the checked
			// exception becomes an unchecked UnhandledException.
			throw new UnhandledException(e);
		}
		List<ItemBean> result = mMonitorItemDao.getAllMonitorItems();
		Map<String, String> nameMap = new HashMap<String, String>();
		TreeMap<String, String[]> rMap = new TreeMap<String, String[]>();
		for (ItemBean bean : result) {
			// mode "1" lists every item, monitored or not
			if (mode.equals("1")) {
				displayItem(bean, f);
				continue;
			}
			if (!bean.isMonitored())
				continue;
			if (bean.isBuiltinSensor()) {
				displayItem(bean, f);
			} else {
				String name = bean.getName();
				String key = name.split(" ")[0];
				String modelName = getSwitchModelName(bean.getSlave(), name);
				if (null != modelName)
				    nameMap.put(key, modelName);
				rMap.put(name, getReading(bean));
			}
		}

		// Storage items are listed with id 1, after one blank row that separates them from the
		// sensors.
		List<ItemBean> list = mStorage.getStoragesById(1);
		System.out.format(f, "", "", "", "", "");
		for (ItemBean storageItem : list) {
			printStorageOutput(f, (StorageItemBean)storageItem, null);
		}

		List<ItemBean> ceccItems = mMemoryInfo.getCECCMemoryHealthItems();
		List<ItemBean> shownCeccItems = new ArrayList<ItemBean>();
		for( ItemBean itemBean : ceccItems){
    		        // Skips the "DIMM Unknown" row only when both its reading and its state are
    		        // zero; an unknown DIMM that reports errors is still shown.
    		        if(itemBean.getName().equals("DIMM Unknown")  &&  itemBean.getReading()==0 && itemBean.getState()==0){
    		            continue;
    		        }
    		        shownCeccItems.add(itemBean);
    	}
		for (ItemBean memInfoItem : shownCeccItems) {
			printDefaultOutput(f, memInfoItem, "(CECC)");
		}

		List<ItemBean> ueccItems = mMemoryInfo.getUECCMemoryHealthItems();
		List<ItemBean> shownUeccItems = new ArrayList<ItemBean>();
		for( ItemBean itemBean : ueccItems){
		        if(itemBean.getName().equals("DIMM Unknown")  &&  itemBean.getReading()==0 && itemBean.getState()==0){
		            continue;
		        }
		        shownUeccItems.add(itemBean);
		}
			for (ItemBean memInfoItem : shownUeccItems) {
				printDefaultOutput(f, memInfoItem, "(UECC)");
			}

			// The whole RAID section is left out while the DAO's error flag is set.
			if (!mRaidDao.isErrorFlag()) {
				List<ItemBean> raidList = mRaidDao.getRaidItemBeans();
				for (ItemBean item : raidList) {
					printRaidOutput(f, item, "RAID");
				}
			}

			Iterator<Map.Entry<String, String[]>> it = rMap.entrySet()
					.iterator();

			while (it.hasNext()) {
				Map.Entry<String, String[]> entry = it.next();
				String[] value = entry.getValue();
				String name = entry.getKey();
				String key = name.split(" ")[0];

				// Names that share a first word followed by a space sort next to each other in the
				// TreeMap, so each header prints once, above the first entry of its group, and is
				// then removed.
				if (nameMap.containsKey(key)) {
					System.out.format(f, nameMap.get(key), "", "", "", "");
					nameMap.remove(key);
				}
				System.out.format(f, name, "", "", value[0], value[1]);
			}

			System.out.println("-------------------------------------------------   "
					+ sf.format(new Date()));
	}

	/**
	 * The reading column shows the description. The status column stays empty for state 0 and
	 * otherwise shows the ExitCodeEnum full name; limit columns are blank.
	 */
	private void printRaidOutput(String f, ItemBean raidItem, String othername) {
		if(!raidItem.isMonitored()) return;
		String hl = "";
		String ll = "";
		String ri = raidItem.getDesc();
		String rt = "";
		if (raidItem.getState() != 0)
			rt = ExitCodeEnum.valueOf(raidItem.getState()).getFullName();
		System.out.format(f, raidItem.getName(), hl, ll, ri, rt);
	}

	private void printDefaultOutput(String f, ItemBean memoryItem,
			String othername) {
		// Unmonitored memory items print nothing; othername is appended after a space, e.g. "DIMM
		// A1 (CECC)".
		if(!memoryItem.isMonitored()) return;
		String name = memoryItem.getName();
		if (null != othername) {
			name = name + " " + othername;
		}
		String hl = memoryItem.getHighLimit() + "";
		String ll = "";
		String ri = memoryItem.getReading() + "";
		if (memoryItem.getSensorType() == MonitorItemOperatorEnum.CECC
				.getValue()
				|| memoryItem.getSensorType() == MonitorItemOperatorEnum.UECC
						.getValue()) {

			// For CECC and UECC sensor types, reading and high limit are cast to int, so the
			// counts print without a fractional part.
			ri = (int) (memoryItem.getReading()) + "";
			hl = (int) (memoryItem.getHighLimit()) + "";
		}

		if (hl.length() > 0)
			hl = hl + memoryItem.getUnit();
		// The low limit is shown only when it is non-zero, with the unit appended.
		if (memoryItem.getLowLimit() != 0)
			ll = memoryItem.getLowLimit() + memoryItem.getUnit();

		ri = ri + memoryItem.getUnit();
		String rt = "";
		if (memoryItem.getState() != 0)
			rt = ExitCodeEnum.valueOf(memoryItem.getState()).getFullName();

		System.out.format(f, name, hl, ll, ri, rt);
	}

	/**
	 * Prints three rows for each monitored disk: the name with its SMART short name (or the raw
	 * description when it does not parse), then the serial number in brackets, then a blank
	 * separator.
	 */
	private void printStorageOutput(String f, StorageItemBean storageItem,
			String othername) {
		if (!storageItem.isMonitored())
			return;
		String sn = " (" + storageItem.getSN() + ")";
		String rt = storageItem.getDesc();
		SMARTStatusEnum ms = SMARTStatusEnum.parseString(storageItem.getDesc());
		if (ms != null) {
			rt = ms.getShortName();
		}
		String name = storageItem.getName();
		System.out.format(f, name, "", "", rt, "");
		name = sn;
		if (null != othername) {
			name = " " + othername + " (" + storageItem.getSN() + ")";
		}
		System.out.format(f, name, "", "", "", "");
		System.out.format(f, "", "", "", "", "");
	}

	/**
	 * Index 0 holds the description. For names containing "energy" in any case, every "C" in it
	 * becomes "%", e.g. "80 C" becomes "80 %". Index 1 holds the status name, empty when the state
	 * maps to OK.
	 */
	public String[] getReading(ItemBean wItem) {
			String[] result = new String[2];
			result[0] = wItem.getDesc();
			//reading
			if (wItem.getName().toLowerCase(Locale.ENGLISH)
					.contains("energy")) {
				result[0] = wItem.getDesc().replace("C", "%");
			}
			//status
			ExitCodeEnum ecode = ExitCodeEnum.valueOf(wItem.getState());
			if (!ecode.equals(ExitCodeEnum.OK)) {
				result[1] = ecode.getFullName();

			} else {
				result[1] = "";
			}
			return result;
	}

	public String[] getLimit(ItemBean wItem) {
			String[] result = new String[2];
			result[0] = "";
			result[1] = "";
			// Non-built-in items get two empty strings. Built-in items get the formatter's second
			// string at index 0 and its first at index 1.
			if (!wItem.isBuiltinSensor())
				return result;
			Pair<String, String> pair = HealthOutputFormatter
					.getThresholdStrPair(wItem, true);
			result[0] = pair.getSecond();
			result[1] = pair.getFirst();
			return result;
	}

	/**
	 * True only when the first baseboard's manufacturer contains "velvera" in any case; no
	 * baseboards gives false.
	 */
	public static boolean isVelveRaMotherboard() {
		SSMAgentSystemInfoImp  ssminfo = new SSMAgentSystemInfoImp();
		List<BaseboardBean> beans = ssminfo.getBaseboardsById(1);
		if(beans.size()<1) return false;
		return beans.get(0).getManufacturer().toLowerCase(Locale.ENGLISH).contains("velvera");
	}

	private int checkPowerSource(List<ItemBean> items) {
	    // Returns the source of the first item only; an empty list gives 0.
	    for (ItemBean bean : items)
			return bean.getSource();
	    return 0;
	}

	public void exportThreshold(File file) throws IOException, ChipException {
		StringBuffer output = null;

		output = ThresholdConfigUtil.dumpBuildinSesnor(mMBAdapter.getAllItems());

		int psIdx = 1;
		int bbpIdx = 1;
		
		List<List<ItemBean>> items = mMonitorItemDao.getPowerItems();
		for (int i = 0; i < items.size(); i++) {
			List<ItemBean> dd = items.get(i);
			// Only the first item of each power group is renamed and written to the export.
			ItemBean d = dd.get(0);
			String name = "";
			int sType;
			// source 2 marks a battery backup power unit
			if(checkPowerSource(dd)==2){
			    name = "Battery Backup Power (BBP)";
			    sType = 300 + bbpIdx;
                            bbpIdx++;
			}else{
			    name = "Power Supply " + psIdx;
			    sType = 200 + psIdx;
                            psIdx++;
			}        
			
			// The key is the first word of the sensor name, taken before the rename;
			// savePowerSupply later matches sensor names by this key as a prefix.
			String key = d.getName().split(" ")[0];
			d.setKey(key);
			d.setName( name );
			d.setSensorType( sType);
			output = ThresholdConfigUtil.dumpSesnor(output, d);
		}

		// Export lists storages with id 0, while showResult uses id 1.
		output = ThresholdConfigUtil.dumpSesnor(output, mStorage.getStoragesById(0));

		List<Pair<ItemBean, ItemBean>> storageList = null;
		storageList = mMemoryInfo.getMemoryHealthItems();

		// Memory is written as one combined entry of type 401; state 0 when the all-in-one status
		// is true, otherwise 1.
		if (storageList.size() > 0) {
			ItemBean bean = new ItemBean();
			bean.setKey("memory");
			bean.setSensorType(401);
			bean.setMonitored(mMemoryInfo.isMonitored());
			bean.setName("Memory");
			bean.setState(mMemoryInfo.getAllInOneStatus() ? 0 : 1);
			output = ThresholdConfigUtil.dumpSesnor(output, bean);
		}

		if (!mRaidDao.isErrorFlag()) {
			List<AdapterBean> adapters = mRaidDao
					.getAdapters(0);
			List<ItemBean> relist = new ArrayList<ItemBean>();
			// Each adapter yields two entries with keys "#<id>_Adapter" and "#<id>_BBU" and types
			// id+501 and id+601, e.g. adapter 0 gives 501 and 601; saveRAID parses these keys
			// back.
			for (AdapterBean a : adapters) {
				ItemBean adapter = new ItemBean();
				adapter.setKey("#" + a.getAdapterId() + "_Adapter");
				adapter.setName(a.getProductName() + " Adapter");
				adapter.setMonitored(a.isMonitored());
				adapter.setSensorType(a.getAdapterId() + 501);
				adapter.setDesc("adapter");
				adapter.setState(a.getStatus());
				relist.add(adapter);
				ItemBean bbu = new ItemBean();
				bbu.setKey("#" + a.getAdapterId() + "_BBU");
				bbu.setName(a.getProductName() + " BBU");
				bbu.setMonitored(a.isBBUMonitored());
				bbu.setSensorType(a.getAdapterId() + 601);
				bbu.setDesc("BBU");
				bbu.setState(a.getBbuStatus());
				relist.add(bbu);

			}
			output = ThresholdConfigUtil.dumpSesnor(output, relist);
		}
		
		FileUtil.create(output.toString(), file.getAbsolutePath());
		System.out.println("The " + ThresholdConfigUtil.getOutputFileName()
				+ " has been created in " + file.getAbsolutePath());

	}
	
	public IPluginState importThreshold(File filePath){
		try {
			// Any Throwable, including a format error from validFormat, returns a CRITICAL state
			// with the message; saves that already finished stay as written.
			List<ItemBean> list = ThresholdConfigUtil.validFormat(filePath);
			mMonitorItemDao.saveAllMonitorItems(list);
			savePowerSupply(list);
			saveMemory(list);
			saveStorage(list);
			if (!mRaidDao.isErrorFlag())
				saveRAID(list);
			return new PluginStateImpl(ExitCodeEnum.OK, "Threshold configuration is imported successfully !");
		} catch (Throwable ex) {
			logger.warn("Failed to import threshold configuration", ex);
		     	return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Failed to import threshold configuration: " + ex.getMessage());
		}
	}
	
	/**
	 * The exception is dropped; only a fixed failure line is printed.
	 */
	public void resetThreshold(){
	    try{
	        mMonitorItemDao.reset2DefaultLimit();
	        System.out.println("Threshold configuration is reset to default.");
	    }catch(Exception ex){
	        System.out.println("Failed to reset threshold configuration.");
	    }
	}

	/**
	 * For each power group, every imported key is upper-cased and tested as a prefix of each
	 * sensor name; a match copies the imported monitored flag, e.g. key "ps1" matches "PS1 Fan". A
	 * later matching key overrides an earlier one, and each group is saved once.
	 */
	public void savePowerSupply(List<ItemBean> items) {
		List<List<ItemBean>> items2 = mMonitorItemDao.getPowerItems();
		for (List<ItemBean> ps : items2) {
			for (ItemBean d2 : items) {
				String name = d2.getKey().toUpperCase(Locale.ENGLISH);
				boolean isMonitored = false;
				isMonitored = d2.isMonitored();
				for (ItemBean d3 : ps) {
					String sname = d3.getName();
					if (sname.indexOf(name) == 0) {
						d3.setMonitored(isMonitored);
					}
				}
			}
			mMonitorItemDao.saveAllMonitorItems(ps);
		}
	}
	
	public void saveMemory(List<ItemBean> items) {
	    for (ItemBean d2 : items) {
            String name = d2.getKey().toLowerCase(Locale.ENGLISH);
            // Only keys equal to "memory" in any case count; if several exist, each is saved in
            // turn and the last one wins.
            if (name.equals("memory")) {
                mMemoryInfo.save(d2.isMonitored());
            }
        }

	}

	public void saveStorage(List<ItemBean> items) {
		List<ItemBean> storages = new ArrayList<ItemBean>();

		for (ItemBean d : items) {
			// Sensor type 6 marks storage items; all of them go to one save call, which runs even
			// when the list is empty.
			if (d.getSensorType() == 6) {
				storages.add(d);
			}
		}
		
		mStorage.save(storages);
	}

	public void saveRAID(List<ItemBean> items) {
		List<AdapterBean> adapterList = mRaidDao
				.getAdapters(0);

		for (ItemBean sd5RaidItem : items) {
			String dRaidKey = sd5RaidItem.getKey().toLowerCase(Locale.ENGLISH);
			if (dRaidKey.contains("_adapter")) {
				// For a key such as "#2_adapter", the text between the first character and the
				// suffix, "2", is the adapter id; non-numeric or empty text such as "#_adapter" is
				// skipped.
				String str = dRaidKey.substring(1, dRaidKey.indexOf("_adapter"));
				if(StringUtils.isNumeric(str)){
    				int adpterId = Integer.parseInt(str);
    
    				for (AdapterBean adapterBean : adapterList) {
    					if (adapterBean.getAdapterId() == adpterId)
    						adapterBean.setMonitored(sd5RaidItem.isMonitored());
    				}
				}
			} else if (dRaidKey.contains("_bbu")) {
                String str = dRaidKey.substring(1, dRaidKey.indexOf("_bbu"));
				if(StringUtils.isNumeric(str)){
				    int adpterId = Integer.parseInt(str);	
    				for (AdapterBean adapterBean : adapterList) {
    					if (adapterBean.getAdapterId() == adpterId)
    						adapterBean.setBBUMonitored(sd5RaidItem.isMonitored());

    				}
				}
			}
		}
		// The whole adapter list is saved, including adapters the imported file did not mention.
		mRaidDao.save(adapterList);

	}
}
