/*
 * Reduces a batch of change-log records to their net effect, keyed so that later records for the
 * same object replace or cancel earlier ones. filterModelChangelogs sends each record to add,
 * delete or update handling. These handlers share four insertion-ordered maps: the main result,
 * pending host adds, pending service adds and service updates. A delete cancels a pending add of
 * the same object outright. Otherwise it drops a pending update in the main map and records the
 * delete. Service adds are held back and appended after the other entries, reordered by an
 * interleave factor, and service updates are appended after them.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.EventLogType;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeLogFilter {

    private static Logger logger = LoggerFactory.getLogger(ChangeLogFilter.class);

    private ChangeLogFilter() {

    }

    /**
     * Keeps only request-type records, one per object ID. A later record for the same ID replaces
     * the value but keeps the first one's position in the LinkedHashMap, so output order follows
     * first appearance.
     */
    public static List<ChangeLogBean> filterRequestChangeLogs(List<ChangeLogBean> aChangeLogBeans) {
        Map<String, ChangeLogBean> changeLogMap = new LinkedHashMap<>();

        for (ChangeLogBean logBean : aChangeLogBeans) {
            ModelOperationEnum opEnum = ModelOperationEnum.valueOf(logBean.getOperateType());
            if (EventLogType.CMD_REQUEST_TYPE == opEnum.getEventLogType()) {
                String id = String.valueOf(logBean.getObjectId());
                changeLogMap.put(id, logBean);
            }
        }
        return new ArrayList<>(changeLogMap.values());
    }

    /**
     * Host adds go into both the host map, where a later delete can find them, and the main map.
     * Service adds go only into the service map and reach the result later through
     * scheduleServiceMap. Other types go straight to the main map.
     */
    private static void handleAddLog(ChangeLogBean logBean,
                                     Map<String, ChangeLogBean> changeLogsMap,
                                     Map<String, ChangeLogBean> addHostsLogMap,
                                     Map<String, ChangeLogBean> addServicesLogMap) {

        ObjectTypeEnum objectType = ObjectTypeEnum.parseString(logBean.getTypeName());
        String addKey = getKeyForAddOperation(logBean);

        switch (objectType) {
            case host:
                addHostsLogMap.put(addKey, logBean);
                changeLogsMap.put(addKey, logBean);
                break;
            case service:
                addServicesLogMap.put(addKey, logBean);
                break;
            default:
                changeLogsMap.put(addKey, logBean);
                break;
        }
    }

    /**
     * Returns true if a pending add for this object was found and removed. A host add is held in
     * two maps, so both entries are dropped. A service add is only in the service map. Any other
     * type is looked up in the main map under its ADD key.
     */
    private static boolean removeAddLogIfExist(ChangeLogBean logBean,
                                               Map<String, ChangeLogBean> changeLogsMap,
                                               Map<String, ChangeLogBean> addHostsLogMap,
                                               Map<String, ChangeLogBean> addServicesLogMap) {

        boolean isContains = false;
        String addKey = getKeyForAddOperation(logBean);

        if (logBean.getTypeName().equals(ObjectTypeEnum.host.getName()) && addHostsLogMap.containsKey(addKey)) {
            addHostsLogMap.remove(addKey);
            changeLogsMap.remove(addKey);
            isContains = true;
        } else if (logBean.getTypeName().equals(ObjectTypeEnum.service.getName())
                && addServicesLogMap.containsKey(addKey)) {
            addServicesLogMap.remove(addKey);
            isContains = true;
        } else {
            if (changeLogsMap.containsKey(addKey)) {
                changeLogsMap.remove(addKey);
                isContains = true;
            }
        }

        return isContains;
    }

    /**
     * For example, ADD h then DELETE h leaves nothing for h, while UPDATE x then DELETE x of a
     * non-service object leaves only the DELETE entry.
     */
    private static void handleDeleteLog(ChangeLogBean logBean,
                                        Map<String, ChangeLogBean> changeLogsMap,
                                        Map<String, ChangeLogBean> addHostsLogMap,
                                        Map<String, ChangeLogBean> addServicesLogMap) {

        String updateKey = getKeyForUpdateOperation(logBean);
        if (changeLogsMap.containsKey(updateKey)) {
            changeLogsMap.remove(updateKey);
        }

        // An add and a delete in the same batch cancel out, so no delete entry is recorded.
        boolean containAddLog = removeAddLogIfExist(logBean, changeLogsMap, addHostsLogMap, addServicesLogMap);
        if (containAddLog) {
            return;
        }

        changeLogsMap.put(getKeyForDeleteOperation(logBean), logBean);
    }

    private static void handleUpdateLog(ChangeLogBean logBean,
                                        Map<String, ChangeLogBean> changeLogsMap,
                                        Map<String, ChangeLogBean> updateServicesLogMap) {
        // Removing before re-putting moves the key to the end of the LinkedHashMap, so the newest
        // update replaces the old one and takes the latest position. A plain put would keep the
        // first position; for example, updates A, B, A come out in the order B, A.
        String updateKey = getKeyForUpdateOperation(logBean);

        if (logBean.getTypeName().equals(ObjectTypeEnum.service.getName())) {
            if (updateServicesLogMap.containsKey(updateKey)) {
                updateServicesLogMap.remove(updateKey);
            }
            updateServicesLogMap.put(updateKey, logBean);
        } else {
            if (changeLogsMap.containsKey(updateKey)) {
                changeLogsMap.remove(updateKey);
            }
            changeLogsMap.put(updateKey, logBean);
        }
    }

    public static Map<String, ChangeLogBean> filterModelChangelogs(List<ChangeLogBean> aChangeLogBeans) {

        long init = System.currentTimeMillis();

        Map<String, ChangeLogBean> addHostsLogMap = new LinkedHashMap<>();
        Map<String, ChangeLogBean> addServicesLogMap = new LinkedHashMap<>();
        Map<String, ChangeLogBean> updateServicesLogMap = new LinkedHashMap<>();

        Map<String, ChangeLogBean> changeLogsMap = new LinkedHashMap<>();
        logger.debug("log bean size = {}", aChangeLogBeans.size());
        for (ChangeLogBean logBean : aChangeLogBeans) {

            ModelOperationEnum opEnum = ModelOperationEnum.valueOf(logBean.getOperateType());

            // Request logs are not model changes; skip them
            if (EventLogType.CMD_REQUEST_TYPE == opEnum.getEventLogType()) {
                continue;
            }

            // Every operation other than ADD and DELETE is handled as an update.
            switch (opEnum) {
                case ADD:
                    handleAddLog(logBean, changeLogsMap, addHostsLogMap, addServicesLogMap);
                    break;
                case DELETE:
                    handleDeleteLog(logBean, changeLogsMap, addHostsLogMap, addServicesLogMap);
                    break;
                default:
                    handleUpdateLog(logBean, changeLogsMap, updateServicesLogMap);
                    break;
            }
        }

        // Computed after the loop so it sees the final counts of pending service and host adds.
        int serverInterleaveFactor = SchedulingUtil.getSmartServerInterleaveFactor(addServicesLogMap.size(),
                addHostsLogMap.size());
        // putAll appends keys not already present at the end, so new service adds follow the other
        // changes and new service update keys follow them.
        changeLogsMap.putAll(scheduleServiceMap(addServicesLogMap, serverInterleaveFactor));
        changeLogsMap.putAll(updateServicesLogMap);

        // Only the pending host adds are dumped, and only when debug logging is on.
        dumpChangeLogs(addHostsLogMap);
        long fin = System.currentTimeMillis();
        logger.debug("Filter Changelogs is completed (takes {} ms)", (fin - init));

        return changeLogsMap;
    }

    private static void dumpChangeLogs(Map<String, ChangeLogBean> changeLogs) {

        if (!logger.isDebugEnabled()) {
            return;
        }

        for (ChangeLogBean logBean : changeLogs.values()) {
            logger.debug("getChangelogId() = {}", logBean.getChangelogId());
            logger.debug("getObjectId() = {}", logBean.getObjectId());
            logger.debug("getTypeName() = {}", logBean.getTypeName());
            logger.debug("getOperateType() = {}", logBean.getOperateType());
            logger.debug("getContent() = {}", logBean.getContent());
        }
    }

    /**
     * Reorders by stride: pass j takes indices j, j+f, j+2f and so on. With 5 services and factor
     * 2, segmentSize is ceil(5/2) = 3 and the order becomes 0, 2, 4, 1, 3. A factor of 0 returns
     * the input map unchanged before any division.
     */
    private static Map<String, ChangeLogBean>
    scheduleServiceMap(Map<String, ChangeLogBean> servicesLogMap, int aServerInterleaveFactor) {
        if (aServerInterleaveFactor == 0) {
            return servicesLogMap;
        }

        List<Map.Entry<String, ChangeLogBean>> servicesLoglist = new LinkedList<>(servicesLogMap.entrySet());
        Map<String, ChangeLogBean> resultMap = new LinkedHashMap<>();
        int segmentSize = (int) Math.ceil((double) servicesLoglist.size() / aServerInterleaveFactor);

        logger.info("Segment ({}) = Service Count ({}) / Interleave factor ({})", segmentSize,
                servicesLoglist.size(), aServerInterleaveFactor);

        for (int j = 0; j < aServerInterleaveFactor; ++j) {

            for (int i = 0; i < segmentSize; ++i) {

                int index = j + i * aServerInterleaveFactor;
                logger.trace("index = {} ", index);
                // The last stride can run past the end, such as index 5 in the example above, and
                // those indices are skipped.
                if (index < servicesLoglist.size()) {
                    Map.Entry<String, ChangeLogBean> entry = servicesLoglist.get(index);
                    resultMap.put(entry.getKey(), entry.getValue());
                }
            }

        }

        return resultMap;
    }

    /**
     * Uses the object ID unless it is -1, in which case name1 becomes the key part.
     */
    private static String getSubKey(ChangeLogBean logBean) {
        return logBean.getObjectId() != -1 ? String.valueOf(logBean.getObjectId()) : logBean.getName1();
    }

    /**
     * The add, update and delete keys differ only in their operation prefix, so one object's three
     * kinds of entry can sit in the same map and each can be found and removed separately.
     */
    private static String getKeyForAddOperation(ChangeLogBean logBean) {
        return StringUtil.apendStrings(ModelOperationEnum.ADD.getName(), ".", getSubKey(logBean));
    }

    private static String getKeyForUpdateOperation(ChangeLogBean logBean) {
        return StringUtil.apendStrings(ModelOperationEnum.UPDATE.getName(), ".", getSubKey(logBean));
    }

    private static String getKeyForDeleteOperation(ChangeLogBean logBean) {
        return StringUtil.apendStrings(ModelOperationEnum.DELETE.getName(), ".", getSubKey(logBean));
    }

}
