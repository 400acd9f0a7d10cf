/*
 * Wraps another ITriggerDao, the triggerDao bean, and filters the user's stored triggers against
 * the triggers the device supports. getTriggers loads the stored list and runs three migration
 * steps on it. It then keeps only the level-1 triggers whose matched id the device supports at
 * level 1 and appends every supported level-2 trigger unchanged. save and deleteTriggers pass
 * straight through to the wrapped DAO.
 */
package com.velvera.ssm.callhome.dao.file;

import com.google.common.collect.Streams;
import com.velvera.ssm.callhome.CallhomeItemMigration;
import com.velvera.ssm.callhome.dao.DeviceInfo;
import com.velvera.ssm.callhome.dao.ISupportedTriggerDao;
import com.velvera.ssm.callhome.dao.ITriggerDao;
import com.velvera.ssm.callhome.dao.vo.DefaultDeviceTriggerBean;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.DeviceTriggerBean;
import com.velvera.ssm.callhome.dao.vo.ITrigger;
import com.velvera.ssm.callhome.dao.vo.SELTriggerBean;
import com.velvera.ssm.callhome.dao.vo.SensorTriggerBean;
import com.velvera.ssm.callhome.exception.TriggerRetrieveErrorException;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class TriggerFilterDao implements ITriggerDao {

    private static Logger logger = LoggerFactory.getLogger(TriggerFilterDao.class);

    /**
     * One migration helper per instance, shared by the three private steps at the end of the
     * class.
     */
    private final CallhomeItemMigration migrationProcessor = new CallhomeItemMigration();

    @Autowired
    @Qualifier("triggerDao")
    private ITriggerDao triggerDao;

    @Autowired
    private ISupportedTriggerDao supportedTriggerDao;

    @Override
    public List<ITrigger> getTriggers(DeviceBean device) throws TriggerRetrieveErrorException {
        int deviceId = device.getDeviceId();

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setHostOid(device.getHostObjectId());
        deviceInfo.setGuid(device.getGuid());

        // The migrations run before filtering and return nothing, so their changes apply to this
        // list or its items. The list attached to a TriggerRetrieveErrorException below therefore
        // already includes those changes.
        List<ITrigger> userSettingTriggers = triggerDao.getTriggers(device);
        removeData2ForDIMMError(userSettingTriggers);
        covertStorageDriveTrigger(userSettingTriggers);

        try {
            // Supported triggers are grouped by level. Groups for any level other than 1 or 2 are
            // left out of the result.
            Map<Integer, List<ITrigger>> triggersMap = supportedTriggerDao.getTriggers(deviceInfo)
                    .stream()
                    .collect(Collectors.groupingBy(ITrigger::getLevel));

            List<ITrigger> supportedTriggers_lv1 = triggersMap.get(1);
            if (supportedTriggers_lv1 == null) {
                supportedTriggers_lv1 = Collections.emptyList();
            }
            List<ITrigger> supportedTriggers_lv2 = triggersMap.get(2);
            if (supportedTriggers_lv2 == null) {
                supportedTriggers_lv2 = Collections.emptyList();
            }

            // Example: if the supported level-1 matched ids are {A, B} and the stored level-1
            // triggers have ids A and C, only A is kept.
            Set<String> triggerKey_lv1 = supportedTriggers_lv1.stream()
                    .map(ITrigger::getMatchedId)
                    .collect(Collectors.toSet());
            // Each kept trigger must be a DeviceTriggerBean, or the cast throws
            // ClassCastException. The stored object itself, not a copy, gets the requested
            // device's id.
            List<ITrigger> triggers_lv1 = userSettingTriggers.stream()
                    .filter(uTrigger -> uTrigger.getLevel() == 1)
                    .filter(uTrigger -> triggerKey_lv1.contains(uTrigger.getMatchedId()))
                    .map(uTrigger -> DeviceTriggerBean.class.cast(uTrigger))
                    .map(uTrigger -> {
                        uTrigger.setDeviceId(deviceId);
                        return uTrigger;
                    })
                    .collect(Collectors.toList());
            alignPSStatusIndex(triggers_lv1, supportedTriggers_lv1);

            // Stored level-2 settings are ignored, and the supported level-2 list is used as it
            // is. For example, supported level-2 [X] with a stored level-2 Y gives [A, X] when
            // combined with the level-1 example above.
            List<ITrigger> returnTriggers = Streams.concat(
                            triggers_lv1.stream(),
                            supportedTriggers_lv2.stream()
                    )
                    .collect(Collectors.toList());
            if (logger.isTraceEnabled()) {
                returnTriggers.forEach(t -> {
                    if (t instanceof SELTriggerBean) {
                        SELTriggerBean bean = SELTriggerBean.class.cast(t);
                        logger.trace("SEL name={}", bean.getName());
                    }
                    if (t instanceof SensorTriggerBean) {
                        SensorTriggerBean bean = SensorTriggerBean.class.cast(t);
                        logger.trace("SDR name={}", bean.getName());
                    }
                    if (t instanceof DefaultDeviceTriggerBean) {
                        DefaultDeviceTriggerBean bean = DefaultDeviceTriggerBean.class.cast(t);
                        logger.trace("Other name={}", bean.getName());
                    }
                });
            }
            return returnTriggers;
        } catch (TriggerRetrieveErrorException e) {
            e.setTriggers(userSettingTriggers);
            throw e;
        }
    }

    @Override
    public void save(int deviceId, List<ITrigger> triggers) {
        triggerDao.save(deviceId, triggers);
    }

    @Override
    public void deleteTriggers(int deviceId) {
        triggerDao.deleteTriggers(deviceId);
    }

    /**
     * Passes the kept level-1 user triggers and the supported level-1 list to the migration
     * helper's PS index step.
     */
    private void alignPSStatusIndex(List<ITrigger> settingTriggers_lv1, List<ITrigger> supportedTriggers_lv1) {
        migrationProcessor.mirgratePSIndex(settingTriggers_lv1, supportedTriggers_lv1);
    }

    private void removeData2ForDIMMError(List<ITrigger> userSettingTriggers) {
        migrationProcessor.mirgrateDIMMError(userSettingTriggers);
    }

    private void covertStorageDriveTrigger(List<ITrigger> userSettingTriggers) {
        migrationProcessor.migrationDriveFault(userSettingTriggers);
    }

}
