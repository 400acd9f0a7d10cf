/*
 * Turns per-module ECC error counts into health items for display and into one overall status. On
 * a non-Windows host, each query builds bios log conditions from the condition strings held by the
 * properties handler. It then asks the info provider for one MemECCBean per memory row plus an
 * unknown bucket, and converts each to an ItemBean. An item's index follows bank order, with the
 * unknown bucket last. The combined query pairs correctable and uncorrectable items by name, and
 * the properties handler both reads and persists the monitoring flag and the conditions.
 */
package com.velvera.ssm.dao.memory.internal;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.common.bioslog.BiosLogUtil;
import com.velvera.ssm.dao.health.IModelObj;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.memory.IMemoryInfo;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoryHealthObj implements IMemoryInfo {

    private static Logger logger = LoggerFactory.getLogger(MemoryHealthObj.class);

    /**
     * Can be replaced through setMemoryInfoProvider; the default one built in the constructor
     * reads system memory records when it is created.
     */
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
     * Both helpers are created eagerly, and the properties handler loads or creates its properties
     * file here.
     */
    public MemoryHealthObj() {
        memoryInfoProvider = new MemoryInfoProvider();
        memoryHealthPropHandler = new MemoryHealthPropertiesHandler();
    }

    public void setUECCCondition(String condition) {
        memoryHealthPropHandler.setUECCCondition(condition);
    }

    public void setCECCCondition(String condition) {
        memoryHealthPropHandler.setCECCCondition(condition);
    }

    public String getCECCCondition() {
        return memoryHealthPropHandler.getCECCCondition();
    }

    public String getUECCCondition() {
        return memoryHealthPropHandler.getUECCCondition();
    }

    /**
     * The handler rereads its file when the file's modification time has changed, so outside edits
     * take effect on the next call.
     */
    public boolean isMonitored() {
        return memoryHealthPropHandler.isMonitoringEable();
    }

    private int compareDimmName(String nameOne, String nameTwo) {
        //shorter names sort first, equal lengths sort lexicographically
        int nameOneLength = nameOne.length();
        int nameTwoLength = nameTwo.length();

        // Example: "DIMM2" against "DIMM10" compares lengths 5 and 6 and returns -1, so DIMM2
        // comes first, while plain compareTo would put "DIMM10" first.
        if(nameOneLength == nameTwoLength)
            return nameOne.compareTo(nameTwo);
        else if(nameOneLength > nameTwoLength)
            return 1;
        else
            return -1;
    }

    /**
     * An exchange sort done in place: for each position i, any later name that compares smaller is
     * swapped in, so after pass i the smallest remaining name sits at i. The list passed in is the
     * one returned.
     */
    private List<String> sortMemDimmNameList(List<String> memDimmNameList) {
        int size = memDimmNameList.size();

        for(int i = 0; i < size - 1; ++ i) {
            for(int j = i + 1; j < size; ++ j) {
                String nameA = memDimmNameList.get(i);
                String nameB = memDimmNameList.get(j);

                if(compareDimmName(nameA, nameB) > 0) {
                    memDimmNameList.set(i, nameB);
                    memDimmNameList.set(j, nameA);
                }
            }

        }
        return memDimmNameList;
    }

    private List<ItemBean> translateMemECCBeanToItemBean(
            List<MemECCBean> memECCBeanList, MonitorItemOperatorEnum type) {

        List<String> memDimmNameList = new ArrayList<>();
        // This only serves as a found flag; no value other than -1 is read.
        int unknownIndex = -1;

        for (MemECCBean memECCBean: memECCBeanList) {
            String bank = memECCBean.getBank();
            if(bank.equalsIgnoreCase(MemECCBean.UNKNOWN_KEY))
                unknownIndex = memECCBeanList.indexOf(memECCBean);
            else
                memDimmNameList.add(bank);
        }

        List<String> sortedMemDimmNameList = sortMemDimmNameList(memDimmNameList);

        // The unknown bucket is appended after sorting, so it always gets the highest index.
        if(unknownIndex != -1)
            sortedMemDimmNameList.add(MemECCBean.UNKNOWN_KEY);

        List<ItemBean> items = new ArrayList<>();
        for (MemECCBean memECCBean : memECCBeanList) {
            ItemBean bean = new ItemBean();
            bean.setKey(memECCBean.getKey() + "_" + type.getName());
            bean.setName(memECCBean.getLocator());

            // The index is the bank's position in sorted order; for banks "BANK 10" and "BANK 2"
            // plus the unknown bucket, the indices are 1, 0 and 2. With duplicate bank names,
            // indexOf returns the first position, so those modules share an index.
            bean.setIndex(sortedMemDimmNameList.indexOf(memECCBean.getBank()));

            bean.setReading(memECCBean.getFailCount());
            bean.setHighLimit(memECCBean.getFailLimit());
            bean.setUnit("");
            // A nonzero state means MemECCBean found the count above the limit.
            ExitCodeEnum exitCode = memECCBean.getState() == 0 ? ExitCodeEnum.OK : ExitCodeEnum.CRITICAL;
            bean.setState(exitCode.getValue());
            // Empty slots (zero whole gibibytes) are reported but not monitored. The unknown
            // bucket also has size 0, so it needs its own check to stay monitored.
            boolean isMonitored = isMonitored() && (memECCBean.getSizeGB() != 0 || memECCBean.isUnknown());
            bean.setMonitored(isMonitored);
            bean.setSensorType(type.getValue());
            items.add(bean);
        }

        // The final order comes from ItemBean's natural ordering, not from the list order built
        // above.
        Collections.sort(items);

        return items;
    }

    public List<ItemBean> getCECCMemoryHealthItems() {
        // On Windows, no ECC data is read and an empty list is returned.
        if (PlatformUtil.isWindows()) return new ArrayList<>();
        Map<String, BiosLogCondition> conditions = BiosLogUtil.createBiosLogConditionMap(getCECCCondition());
        List<MemECCBean> memECCBeanList = memoryInfoProvider.getMemCECCCheckResult(conditions);
        List<ItemBean> items = translateMemECCBeanToItemBean(memECCBeanList, MonitorItemOperatorEnum.CECC);
        return items;
    }

    public List<ItemBean> getUECCMemoryHealthItems() {
        if (PlatformUtil.isWindows()) return new ArrayList<>();
        Map<String, BiosLogCondition> conditions = BiosLogUtil.createBiosLogConditionMap(getUECCCondition());
        List<MemECCBean> memECCBeanList = memoryInfoProvider.getMemUECCCheckResult(conditions);
        List<ItemBean> items = translateMemECCBeanToItemBean(memECCBeanList, MonitorItemOperatorEnum.UECC);
        return items;
    }

    private ItemBean findItemBeanByName(
            String name, List<ItemBean> items) {

        for (ItemBean bean : items) {
            if (bean.getName().equals(name))
                return bean;
        }
        return null;
    }

    public List<Pair<ItemBean, ItemBean>> getMemoryHealthItems() {
        if (PlatformUtil.isWindows()) return new ArrayList<>();

        List<ItemBean> ceccItems = getCECCMemoryHealthItems();
        List<ItemBean> ueccItems = getUECCMemoryHealthItems();

        List<Pair<ItemBean, ItemBean>> pairs = new ArrayList<>();

        if (PlatformUtil.isWindows()) return pairs; //it is not necessary, but it make code safer.

        // Each correctable item is paired with the uncorrectable item of the same name. A matched
        // uncorrectable item is removed so that a later item with that name cannot take it again.
        // Uncorrectable items left unmatched are not added to any pair.
        for (ItemBean ceccBean: ceccItems) {
            ItemBean ueccBean = findItemBeanByName(ceccBean.getName(), ueccItems);
            if(ueccBean != null)
                ueccItems.remove(ueccBean);
            pairs.add(new Pair<ItemBean, ItemBean>(ceccBean, ueccBean));
        }

        for(Pair<ItemBean, ItemBean> pair: pairs) {
            ItemBean ceccBean = pair.getFirst();
            ItemBean ueccBean = pair.getSecond();

            // The unknown bucket's pair is dropped when both readings are zero, and the break
            // right after the removal stops the loop once the list has changed.
            if(ceccBean.getName().equals(MemECCBean.UNKNOWN_KEY)) {
                if(ceccBean.getReading() == 0 && ueccBean.getReading() == 0)
                    pairs.remove(pair);
                break;
            }
        }

        return pairs;
    }

    /**
     * Sets the flag in memory, then writes the whole properties file, including the current
     * conditions.
     */
    public void save(boolean isMonitored) {
        memoryHealthPropHandler.setMonitoring(isMonitored);
        memoryHealthPropHandler.save();
    }

    public void setMemoryInfoProvider(MemoryInfoProvider provider) {
        memoryInfoProvider = provider;
    }

    /**
     * Returns false at the first bean over its limit, including the unknown bucket, checking
     * correctable results before uncorrectable ones. Unlike the item queries, it has no Windows
     * check.
     */
    @Override
    public boolean getAllInOneStatus() {

        Map<String, BiosLogCondition> conditions = BiosLogUtil.createBiosLogConditionMap(getCECCCondition());
        List<MemECCBean> OKMemECCBeanList = memoryInfoProvider.getMemCECCCheckResult(conditions);

        for (MemECCBean memECCBean: OKMemECCBeanList) {
            if(memECCBean.getState() != 0)
                return false;
        }

        Map<String, BiosLogCondition> uceccConditons = BiosLogUtil.createBiosLogConditionMap(getUECCCondition());
        List<MemECCBean> uceccMemECCBeanList = memoryInfoProvider.getMemUECCCheckResult(uceccConditons);
        for (MemECCBean memECCBean: uceccMemECCBeanList) {
            if(memECCBean.getState() != 0)
                return false;
        }

        return true;
    }


}
