/*
 * Works on the trigger results already on the callhome result. For each level, it compares them
 * with the items the compare data store remembers for that device and level. From this it decides
 * which problems are new or worse and which recoveries match remembered items, and it clears those
 * recovered items from the store. If any level is triggered, it stamps new problems with the event
 * ID, stores them, copies remembered original messages, and keeps only the triggered levels.
 * Otherwise it keeps every rearranged result and returns false.
 */
package com.velvera.ssm.callhome.core;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class TriggerRememberHandler implements ICallHomeHandler
{
    static private Logger logger = LoggerFactory.getLogger(TriggerRememberHandler.class);
    
    /**
     * The injection is optional, but handle dereferences this field on every call, so a DataStore
     * must be present.
     */
    @Inject
    @Autowired(required = false)
    private DataStore compareDataStore;

    @Override
    public boolean handle(CallhomeRequest request, CallhomeResult result)
    {
        List<TriggerResult> orgResults = result.getTriggerResults();
        DeviceStatus ds = request.getDeviceStatus();
        int deviceId = ds.getDeviceId();
        // Clearing recovered items happens inside this step, even when no level ends up triggered.
        List<TriggerResult> results = orgResults.stream().map(r -> arrangeTriggerResultWithPreviousTriggers(r, deviceId))
                                      .collect(Collectors.toList());
        
        // A level counts as triggered when it has at least one recover item or one new problem
        // item.
        List<TriggerResult> triggeredTriggerResult = results.stream().filter(r -> r.isTriggered()).collect(Collectors.toList());
        if(triggeredTriggerResult.isEmpty())
        {
            result.setTriggerResults(results);
            return false;
        }
        else
        {
            String eventId = request.getEventId();
            triggeredTriggerResult
            .forEach(triggerResult -> setOriginMessageAndEventIdOfTriggerResult(deviceId, eventId, triggerResult));
            
            result.setTriggerResults(triggeredTriggerResult);
            // This is always true on this branch, because the list was just found to be non-empty.
            return !triggeredTriggerResult.isEmpty();
        }
    }

    private void setOriginMessageAndEventIdOfTriggerResult(int deviceId, String eventId, TriggerResult r)
    {
        // Items are remembered per device and level, so an item triggered at two levels is tracked
        // separately under each level.
        DataStore.Key key = new DataStore.Key(deviceId, r.getLevel());
        r.getProblemItems().forEach(item->{ 
            // For every problem item, the remembered set is loaded again and converted with
            // toCompositeSelRecord, the same conversion used when rearranging. It is then searched
            // with equals.
            Set<DeviceStatus.Item> triggeredSet = compareDataStore.getTriggeredItems(key)
                 .stream().map(CompositeSelRecord::toCompositeSelRecord).collect(Collectors.toSet());
            DeviceStatus.Item it = triggeredSet.stream().filter(s->s.equals(item)).findFirst().orElse(null);
            if(it != null)
            {
                // Copies the remembered original message onto the current item.
                item.setOriginalMessage(it.getOriginalMessage());
            }}
            );

        // This runs after the message copy. New problem items get this call's event ID and are
        // stored, so the next call finds them as already triggered.
        r.getNewProblemItems()
        .forEach(item -> {
            item.setTriggeredEventId(eventId);
            compareDataStore.storeTriggeredItem(key, item);
         });
    }
   
    private TriggerResult arrangeTriggerResultWithPreviousTriggers(TriggerResult orgResult, int deviceId)
    {
        DataStore.Key key = new DataStore.Key(deviceId, orgResult.getLevel());
        // Each remembered item maps to itself, so a current item can find its stored counterpart
        // through equals and hashCode. Collectors.toMap throws on duplicate keys, so the converted
        // remembered items must be distinct.
        Map<DeviceStatus.Item, DeviceStatus.Item> triggeredMap = compareDataStore.getTriggeredItems(key)
                .stream().map(CompositeSelRecord::toCompositeSelRecord).collect(Collectors.toMap(item->item, item->item));

        TriggerResult result = new TriggerResult(key.getLevel(), orgResult.getHostOid());
        // Every problem stays in problemItems, and only unseen or worsened ones are added to
        // newProblemItems.
        result.addProblemItems(orgResult.getProblemItems());
        orgResult.getProblemItems().forEach(item->{
            DeviceStatus.Item itemTriggered = triggeredMap.get(item);
            if(itemTriggered != null)
            {
                // Carries the earlier event ID onto the current item, so a remembered problem
                // keeps that ID unless it is stamped again as new.
                item.setTriggeredEventId(itemTriggered.getTriggeredEventId());
                // A remembered item that DeviceStatus.isBecomeMoreProblem judges to be worse
                // counts as new again; otherwise it is treated as already reported.
                if(DeviceStatus.isBecomeMoreProblem(itemTriggered, item))
                    result.addNewProblemItems(item);
            }
            else
            {
                result.addNewProblemItems(item);
            }
        });
        
        // Only recoveries of remembered items count, and the remembered instance is added instead
        // of the current one. A recovery with no remembered counterpart is dropped for this level.
        orgResult.getRecoverItems().forEach(item->{
            DeviceStatus.Item itemTriggered = triggeredMap.get(item);
            if(itemTriggered != null)
            {
                result.addRecoverItems(itemTriggered);
            }
        });

        //forget the previously triggered items that have recovered
        compareDataStore.clearRecoverItems(key, result.getRecoverItems());
        logger.debug("L{} clearRecoverItems size: {}", key.getLevel(), result.getRecoverItems().size()); 

        return result;
    }
}
