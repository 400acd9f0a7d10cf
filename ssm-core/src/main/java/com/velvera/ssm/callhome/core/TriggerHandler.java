/*
 * One callhome handler step. It compares the request's device status with the compare data store
 * to fill the result's total and recover items, then loads the device's triggers onto the request.
 * Next it builds one TriggerResult per positive trigger level. Each result holds every recover
 * item plus the problem items that a trigger of that level matches. If triggers fail to load, the
 * handler falls back to the triggers carried by the exception, and it returns true only when some
 * level result holds items.
 */
package com.velvera.ssm.callhome.core;

import com.velvera.ssm.callhome.dao.ITriggerDao;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.ITrigger;
import com.velvera.ssm.callhome.exception.TriggerRetrieveErrorException;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TriggerHandler implements ICallHomeHandler
{
    static private Logger logger = LoggerFactory.getLogger(TriggerHandler.class);

    private final ITriggerDao triggerDao;
    private final DataStore compareDataStore;

    public TriggerHandler(ITriggerDao triggerDao, DataStore compareDataStore)
    {
        this.triggerDao = triggerDao;
        this.compareDataStore = compareDataStore;
    }

    @Override
    public boolean handle(CallhomeRequest request, CallhomeResult callhomeResult)
    {
        //recover items are included in current callhome, i.e. CallhomeResult
        RecoverCheckResult checkResult = compareDataStore.check(request.getDeviceStatus());
        callhomeResult.setTotalItems(checkResult.getTotalItems());
        // Must run before createTriggerResults, because createOneTriggerResult reads these recover
        // items back from callhomeResult.
        callhomeResult.setRecoverItems(checkResult.getRecoverItems());
        
        // The guard skips the conversion work when debug logging is off.
        if (logger.isDebugEnabled())
        {
            logger.debug("rc={}", CallhomeDataConverter.convert(request, callhomeResult));
        }

        DeviceBean device = request.getDevice();
        int deviceId = device.getDeviceId();
        String hostName = device.getHostName();

        try
        {
            // The triggers are stored on the request, so later steps read the same trigger setting
            // from it.
            request.setTriggerSetting(triggerDao.getTriggers(device));
        }
        catch (TriggerRetrieveErrorException e)
        {
            logger.warn("", e);
            // On a retrieval error, the handler logs at warn and continues with whatever triggers
            // the exception carries instead of aborting.
            request.setTriggerSetting(e.getTriggers());
        }

        List<ITrigger> triggers = request.getTriggerSetting();

        // triggers must be non-null at this point, or size() would throw.
        logger.debug("device={}({}), triggers size: {}", hostName, deviceId, triggers.size());

        List<TriggerResult> results = createTriggerResults(triggers, request, callhomeResult);

        logger.debug("trigger Results={}:{}", hostName, results.size());
        callhomeResult.setTriggerResults(results);

        return !results.isEmpty();
    }

    private List<TriggerResult> createTriggerResults(List<ITrigger> aTriggers,
                                                     CallhomeRequest callhomeRequest,
                                                     CallhomeResult callhomeResult)
    {
        // groupingBy maps each level to its triggers; for example, triggers at levels 1, 1 and 2
        // give {1:[a,b], 2:[c]}.
        Map<Integer, List<ITrigger>> triggersMap = aTriggers.stream().collect(Collectors.groupingBy(ITrigger::getLevel));

        // Levels of zero or below are skipped. A level left with no recover and no problem items
        // is dropped. The order of the results follows the map's iteration order, which is not
        // guaranteed to be sorted by level.
        return triggersMap.entrySet().stream()
                          .filter(entry -> entry.getKey() > 0)
                          .map(entry -> createOneTriggerResult(entry, callhomeRequest, callhomeResult))
                          .filter(r -> r.getRecoverItems().size() + r.getProblemItems().size() > 0)
                          .collect(Collectors.toList());
    }

    private TriggerResult createOneTriggerResult(Map.Entry<Integer, List<ITrigger>> aEntry,
                                                 CallhomeRequest callhomeRequest,
                                                 CallhomeResult callhomeResult)
    {
        int level = aEntry.getKey();
        List<ITrigger> triggers = aEntry.getValue();

        // Each level gets its own result, tagged with the device's host object ID.
        TriggerResult result = new TriggerResult(level, callhomeRequest.getDevice().getHostObjectId());

        // Every level receives the full, unfiltered recover list, so a level with no matching
        // problem still passes the filter whenever anything has recovered.
        result.addRecoverItems(callhomeResult.getRecoverItems());

        // A problem item joins this level when any trigger of the level matches it, so an item
        // matched at several levels appears in each of them.
        callhomeResult.getProblemItems().stream()
                      .filter(i -> triggers.stream().anyMatch(t -> t.match(i)))
                      .forEach(result::addProblemItems);

        return result;
    }
}
