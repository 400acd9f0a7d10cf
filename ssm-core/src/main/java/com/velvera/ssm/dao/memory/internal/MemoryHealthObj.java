package com.velvera.ssm.dao.memory.internal;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.common.bioslog.BiosLogUtil;
import com.velvera.ssm.dao.health.IModelObj;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.memory.IMemoryInfo;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns the per-module ECC check results from MemoryInfoProvider into ItemBean rows, one CECC row
 * and one UECC row per module, and pairs them by module name.
 */
public class MemoryHealthObj implements IMemoryInfo {
	private static Logger logger = LoggerFactory.getLogger(MemoryHealthObj.class);
	private MemoryInfoProvider memoryInfoProvider = null;
	private MemoryHealthPropertiesHandler memoryHealthPropHandler = null;
	
	private IModelObj modelObj;
	

	public IModelObj getModelObj() {
		return modelObj;
	}

	public void setModelObj(IModelObj modelObj) {
		this.modelObj = modelObj;
	}

	/**
	 * This is the constructor of this class
	 */

	public MemoryHealthObj() {
		memoryInfoProvider = new MemoryInfoProvider();
		memoryHealthPropHandler = new MemoryHealthPropertiesHandler();
	}
	
	public void setUECCCondition(String uecc) {
		memoryHealthPropHandler.setUECCCondition(uecc);
	}
	
	public void setCECCCondition(String cecc) {
		memoryHealthPropHandler.setCECCCondition(cecc);
	}
	
	public String getCECCCondition() {
		return memoryHealthPropHandler.getCECCCondition();
	}

	public String getUECCCondition() {
		return memoryHealthPropHandler.getUECCCondition();
	}
	
	public boolean isMonitored() {
		return memoryHealthPropHandler.isMonitoringEable();
	}

	/**
	 * Orders DIMM names by length first, then lexicographically.
	 */
	private int compareDimmName(String name1, String name2) {
		int name1Length = name1.length();
		int name2Length = name2.length();
		// Shorter names sort first, so "DIMM9" comes before "DIMM10", which a plain string compare
		// would reverse.
		if (name1Length==name2Length) {
			return name1.compareTo(name2);
		}
		
		if (name1Length>name2Length){
			return 1;
		}
		return -1;
	}
	
	/**
	 * Sorts the DIMM name list in place using compareDimmName.
	 */
	private List<String> sortMemDimmNameList(List<String> list) {
		int leng = list.size();
		// Exchange sort in O(n^2) on the given list; the list is changed in place and the same
		// instance is returned.
		for(int i=0; i<leng-1; i++) {
			for(int j=i+1; j<leng; j++) {
				String s1= list.get(i);
				String s2= list.get(j);
				int rtn = compareDimmName(s1, s2);
				if (rtn > 0) {
					list.set(i, s2);
					list.set(j, s1);
				}
			}
		}
		return list;
	}
		
	/**
     * Translates a list of MemECCBean objects into a list of ItemBean objects with the specified MonitorItemOperatorEnum.
     *
     * @param memECCBeanList   The list of MemECCBean objects to be translated.
     * @param operator          The MonitorItemOperatorEnum to be used for sensor type.
     * @return A list of ItemBean objects representing the translated data.
     */
	private List<ItemBean> translateMemECCBeanToItemBean(List<MemECCBean> memECCBeanList, MonitorItemOperatorEnum operator) {
		// The unknown bank is kept out of the sort and appended afterwards, so it always gets the
		// highest index.
		String NA ="DIMM Unknown";
		List<String> bankLocatorList = new ArrayList<String>();
		int unknownIndex = -1;
		for(MemECCBean bean : memECCBeanList) {
			String bank = bean.getBank();
			if (bank.equalsIgnoreCase(NA)) {
				// Only compared against -1, so it just records that an unknown entry exists.
				unknownIndex = memECCBeanList.indexOf(bean);
				continue;
			}
			bankLocatorList.add(bank);
		}
		
		bankLocatorList = this.sortMemDimmNameList(bankLocatorList);
		if (unknownIndex != -1) {
			bankLocatorList.add(NA);
		}		
			
		List<ItemBean> list = new ArrayList<ItemBean>();
		for(MemECCBean bean : memECCBeanList) {
			ItemBean itemBean = new ItemBean();
			// The operator name suffix keeps the CECC and UECC keys for the same module distinct.
			itemBean.setKey(bean.getKey() + "_" + operator.getName());
			itemBean.setName(bean.getLocator());
			
			// Banks that appear more than once all get the index of their first position in the
			// sorted list.
			int sort = bankLocatorList.indexOf(bean.getBank());
			
			itemBean.setIndex(sort);
			itemBean.setReading(bean.getFailCount());
			itemBean.setHighLimit(bean.getFailLimit());
			itemBean.setUnit("");
			// A state of 0 maps to OK; any other value maps to CRITICAL.
			boolean state = 0==bean.getState();
			itemBean.setState(state ?ExitCodeEnum.OK.getValue():ExitCodeEnum.CRITICAL.getValue());
			
			boolean monitored = this.isMonitored();
			if (monitored) {
				// Even with monitoring on, zero-size rows (empty slots) are unmonitored, but the
				// unknown row stays monitored.
				monitored = bean.getSizeGB()!=0 ||bean.isUnknown();
			}
			itemBean.setMonitored(monitored);
			
			itemBean.setSensorType(operator.getValue());
			
			list.add(itemBean);
		}
		Collections.sort(list);
		return list;
	}
	
	/**
     * Retrieves a list of health items related to Correctable Error Correction Code (CECC) status in memory.
     *
     * @return List of memory health items with CECC status.
     */
	public List<ItemBean> getCECCMemoryHealthItems() {
		String cecCondition = this.getCECCCondition();
		Map<String, BiosLogCondition> conditionMap = BiosLogUtil.createBiosLogConditionMap(cecCondition);
		List<MemECCBean> memECCBeanList = memoryInfoProvider.getMemCECCCheckResult(conditionMap);
		return translateMemECCBeanToItemBean(memECCBeanList, MonitorItemOperatorEnum.CECC);
	}
	
	/**
     * Retrieves a list of health items related to Uncorrectable Error Correction Code (UECC) status in memory.
     *
     * @return List of memory health items with UECC status.
     */	
	public List<ItemBean> getUECCMemoryHealthItems() {
		String ueccCondition = this.getUECCCondition();
		Map<String, BiosLogCondition> conditionMap = BiosLogUtil.createBiosLogConditionMap(ueccCondition);
		List<MemECCBean> memECCBeanList = memoryInfoProvider.getMemUECCCheckResult(conditionMap);
		return translateMemECCBeanToItemBean(memECCBeanList, MonitorItemOperatorEnum.UECC);
	}
		

	private ItemBean findItemBeanByName(String name, List<ItemBean> itemList) {
		Iterator<ItemBean> iter = itemList.iterator();
		while(iter.hasNext()) {
			ItemBean itemBean = iter.next();
			if (itemBean.getName().equals(name)) {
				return itemBean;
			}
		}
		
		return null;
	}	
		
	/**
     * Retrieves a list of memory health items by combining CECC and UECC health items.
     *
     * @return List of pairs containing memory health items with CECC and UECC status.
     */
	public List<Pair<ItemBean,ItemBean>> getMemoryHealthItems() {
		List<ItemBean> cecItemList = this.getCECCMemoryHealthItems();
		List<ItemBean> uecItemList = this.getUECCMemoryHealthItems();
		
		List<Pair<ItemBean,ItemBean>> pairList = new ArrayList<Pair<ItemBean,ItemBean>>();
		ItemBean cecItemBean;
		for(Iterator<ItemBean> iter = cecItemList.iterator(); iter.hasNext();) {
			cecItemBean = iter.next();
			ItemBean uecItemBean = findItemBeanByName(cecItemBean.getName(), uecItemList);
			if (uecItemBean != null) {
				// Removing the match means a later CECC item with the same name cannot pair with
				// it again.
				uecItemList.remove(uecItemBean);
			}
			
			pairList.add(new Pair<ItemBean,ItemBean>(cecItemBean,uecItemBean));
		}
		
		/**
		 * remove all 0 DIMM Unknown signal
		 */
		for(Iterator<Pair<ItemBean,ItemBean>> iter = pairList.iterator(); iter.hasNext();) {
			Pair<ItemBean,ItemBean> pair = iter.next();
			ItemBean cecBean = pair.getFirst();
			ItemBean uecBean = pair.getSecond();
			// Only the first "DIMM Unknown" pair is examined. It is dropped only when both counts
			// are zero.
			if (cecBean.getName().equals("DIMM Unknown")) {
				if (cecBean.getReading()==0 && (uecBean == null || uecBean.getReading()==0)) {
					pairList.remove(pair);
				}
				// The loop stops right after the remove, so the iterator never advances past a
				// structural change.
				break;
			}
		}
		
		return pairList;
	}
	
	
	/**
	 * Stores the monitoring flag and then persists the properties.
	 */
	public void save(boolean bMonitored) {
		memoryHealthPropHandler.setMonitoring(bMonitored);
		memoryHealthPropHandler.save();
	}

	public void setMemoryInfoProvider(MemoryInfoProvider memoryInfoProvider) {
		this.memoryInfoProvider = memoryInfoProvider;
	}
	
	/**
	 * @return true if no memory module is in a non-zero CECC or UECC state
	 */
	public boolean getAllInOneStatus() {
		String cecCondition = this.getCECCCondition();
		Map<String, BiosLogCondition> conditionMap = BiosLogUtil.createBiosLogConditionMap(cecCondition);
		List<MemECCBean> cecList = memoryInfoProvider.getMemCECCCheckResult(conditionMap);
		
		for(Iterator<MemECCBean> iter= cecList.iterator(); iter.hasNext();) {
			MemECCBean bean = iter.next();
			if (bean.getState() != 0) return false;
		}
		
		String ueccCondition = this.getUECCCondition();
		conditionMap = BiosLogUtil.createBiosLogConditionMap(ueccCondition);
		List<MemECCBean> uecList = memoryInfoProvider.getMemUECCCheckResult(conditionMap);
		for(Iterator<MemECCBean> iter= uecList.iterator(); iter.hasNext();) {
			MemECCBean bean = iter.next();
			if (bean.getState() != 0) return false;
		}
		
		return true;
	}
}
