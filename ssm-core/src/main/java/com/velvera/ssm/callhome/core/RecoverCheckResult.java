/*
 * Collects the recovered items and the current items of one recovery check, and derives the
 * problem list on demand from the current items by severity. Package-private adders fill it and
 * public getters read it.
 */
package com.velvera.ssm.callhome.core;

import com.velvera.ssm.plugin.SeverityEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class RecoverCheckResult {

    private List<DeviceStatus.Item> recoverItems;

    private List<DeviceStatus.Item> totalItems;

    private RecoverCheckResult() {   }

    public static RecoverCheckResult create() {
        return new RecoverCheckResult();
    }

    public boolean isRecover() {
        return hasRecoverItems();
    }

    public boolean hasRecoverItems() {
        if (recoverItems != null && recoverItems.size() > 0) {
            return true;
        }
        return false;
    }

    public boolean hasProblemItems() {
        return getProblemItems().size() > 0;
    }

    RecoverCheckResult addRecoverItems(DeviceStatus.Item... aItems) {
        return addRecoverItems(Arrays.asList(aItems));
    }

    /**
     * Appends without removing duplicates, creating the list on first use.
     */
    RecoverCheckResult addRecoverItems(List<DeviceStatus.Item> aItems) {
        if (recoverItems == null) {
            recoverItems = new ArrayList<>();
        }
        recoverItems.addAll(aItems);
        return this;
    }

    /**
     * Returns a copy, whereas getTotalItems hands out the internal list itself once one exists.
     */
    public List<DeviceStatus.Item> getRecoverItems() {
        if (recoverItems == null) {
            return Collections.emptyList();
        }
        return new ArrayList<>(recoverItems);
    }

    public List<DeviceStatus.Item> getProblemItems() {
        if(totalItems == null) {
            return Collections.emptyList();
        }
        // Keeps items whose parsed severity value is above 1. SEL records already passed this test
        // in setTotalItems, so only other items are removed here; e.g. a non-SEL item at value 1
        // is in the total list but not in this one.
        return totalItems.stream()
                .filter(i -> SeverityEnum.parse(i.getSeverity()).getValue() > 1)
                .collect(Collectors.toList());        
    }
    
    public List<DeviceStatus.Item> getTotalItems() { 
        if(totalItems == null) {
            return Collections.emptyList();
        }
        return totalItems;   
    }
    
    /**
     * Appends to any items already held rather than replacing them.
     */
    RecoverCheckResult setTotalItems(List<DeviceStatus.Item> aTotalItems) {
        if (totalItems == null) {
            totalItems = new ArrayList<>();
        }
        
        List<DeviceStatus.Item> items = aTotalItems.stream()
                .filter(item -> {
                    // SEL records with a severity value of 1 or less are dropped; every other item
                    // is kept whatever its severity.
                    if(item instanceof DeviceStatus.SelRecord) {
                        return SeverityEnum.parse(item.getSeverity()).getValue() > 1;
                    }
                    return true;
                })
                .collect(Collectors.toList());
        
        totalItems.addAll(items);
        return this;
    }

    @Override
    public String toString() {
        return String.format("RecoverCheckResult[t:%s, p:%s, r:%s]@%s", 
                getTotalItems().size(), 
                getProblemItems().size(), 
                getRecoverItems().size(), 
                Integer.toHexString(hashCode()));
    }


}
