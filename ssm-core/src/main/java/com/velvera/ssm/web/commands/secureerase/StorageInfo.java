/*
 * Snapshot of one host's physical devices that answers the form's cascade queries: the distinct
 * adapter IDs, the enclosures under one adapter, the slots under one adapter and enclosure, and a
 * lookup of a single device. Each list keeps the order in which values first appear among the
 * devices.
 */
package com.velvera.ssm.web.commands.secureerase;

import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class StorageInfo implements Serializable {
    /**
     * Lacks a serialVersionUID, unlike the other serializable classes here.
     */
    private List<PhysicalDeviceBean> physicalDevices;

    public StorageInfo(Collection<PhysicalDeviceBean> physicalDevices) {
        // Copied into a new list, so later changes to the caller's collection do not alter this
        // snapshot.
        this.physicalDevices = new ArrayList<PhysicalDeviceBean>(physicalDevices);
    }

    /**
     * Example: devices on adapters 0, 1, 0 give [0, 1].
     */
    public List<Integer> getAdapterIds() {
        return physicalDevices.stream()
                              .map(pd -> pd.getAdapterId())
                              .distinct()
                              .collect(Collectors.toList());
    }

    /**
     * Only devices on the given adapter are kept, and their enclosure IDs are deduplicated.
     */
    public List<Integer> getEnclosureIds(int adapterId) {
        return physicalDevices.stream()
                              .filter(pd -> pd.getAdapterId() == adapterId)
                              .map(pd -> pd.getEnclosureDeviceId())
                              .distinct()
                              .collect(Collectors.toList());
    }

    /**
     * Example: slots 3, 5, 3 under adapter 0, enclosure 32 give [3, 5].
     */
    public List<Integer> getSlotIds(int adapterId,
                                    int enclosureId) {
        return physicalDevices.stream()
                              .filter(pd -> pd.getAdapterId() == adapterId &&
                                            pd.getEnclosureDeviceId() == enclosureId)
                              .map(pd -> pd.getSlotNumber())
                              .distinct()
                              .collect(Collectors.toList());
    }

    /**
     * Returns the first device that matches all three IDs, or null when none does.
     */
    public PhysicalDeviceBean getPhysicalDevice(int adapterId,
                                            int enclosureId,
                                            int slotId) {
        Optional<PhysicalDeviceBean> opt =
                physicalDevices.stream()
                .filter(pd -> pd.getAdapterId() == adapterId &&
                              pd.getEnclosureDeviceId() == enclosureId &&
                              pd.getSlotNumber().intValue() == slotId)
                .findFirst();

        if(!opt.isPresent()) {
            return null;
        }

        return opt.get();
    }
}
