/*
 * Holds two stores of firmware data: a map from FwType to the most recently snapshotted firmware
 * of that type, and an ordered rollback list that is read first in, first out. Each input goes
 * through cloneFwInfo before it is stored, so later changes to the caller's FwInfo objects do not
 * reach the stored entries.
 */
package com.velvera.ssm.domain.fwmgt;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class FwInfoSnapshot {

    private Map<FwType, FwInfo> snapshotFw = new EnumMap<>(FwType.class);

    private FwInfoList rollbackQueue = new FwInfoList();

    public FwInfoSnapshot() {
    }

    public void putRollbackFw(FwInfo fwInfo) {
        rollbackQueue.add(cloneFwInfo(fwInfo));
    }

    public FwInfo pollRollbackFw() {
        return rollbackQueue.removeFirst();
    }

    public void removeRollbackFw(FwType fwType) {
        rollbackQueue.removeFwInfo(fwType);
    }

    public boolean isRollbackFwEmpty() {
        return rollbackQueue.isEmpty();
    }

    public void clearRollbackFw() {
        rollbackQueue.clear();
    }

    public void snapshotInstalledFw(List<FwInfo> fwInfos) {
        fwInfos.forEach(fwInfo -> {
            // A later entry with the same FwType replaces the earlier one, so the map holds at
            // most one firmware per type.
            snapshotFw.put(fwInfo.getFwType(), cloneFwInfo(fwInfo));
        });
    }

    public FwInfo getSnapshotFw(FwType fwType) {
        return snapshotFw.get(fwType);
    }

    private FwInfo cloneFwInfo(FwInfo fwInfo) {
        return new FwInfo(fwInfo.getVersion(), fwInfo.getFwType(), fwInfo.getFwId());
    }

    private static class FwInfoList {
        private List<FwInfo> fwInfoList = new ArrayList<>();

        public void removeFwInfo(FwType fwType) {
            for (FwInfo fwInfo : fwInfoList) {
                // Only the first entry of that type is removed. Breaking right after the remove
                // also keeps the for-each loop from failing on the changed list.
                if (fwInfo.getFwType().equals(fwType)) {
                    fwInfoList.remove(fwInfo);
                    break;
                }
            }
        }

        public boolean isEmpty() {
            return fwInfoList.isEmpty();
        }

        public void clear() {
            fwInfoList.clear();
        }

        public FwInfo removeFirst() {
            // get(0) throws IndexOutOfBoundsException on an empty list, so check isRollbackFwEmpty
            // before polling.
            FwInfo fwInfo = fwInfoList.get(0);
            if (fwInfo != null) {
                fwInfoList.remove(0);
            }

            return fwInfo;
        }

        public boolean add(FwInfo fwInfo) {
            fwInfoList.add(fwInfo);
            return true;
        }
    }
}
