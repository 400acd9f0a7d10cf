/*
 * Keeps the latest firmware update state for each host in memory, keyed by host OID. saveOrUpdate
 * checks a state and stores it, replacing any earlier state for that host, and findByHostOIDs
 * reads states back for a list of hosts.
 */
package com.velvera.ssm.repository.fwmgt.impl;

import com.google.common.base.Preconditions;
import com.velvera.ssm.domain.fwmgt.compliance.FwUpdateState;
import com.velvera.ssm.repository.fwmgt.FwUpdateStateRepository;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class FwUpdateStateRepositoryImpl implements FwUpdateStateRepository {

    private static final String FW_UPDATE_STATE_OBJECT_IS_NULL_MSG =
            "FwUpdateState object is null.";
    private static final String FW_UPDATE_STATE_HOST_OID_IS_NULL_MSG =
            "FwUpdateState hostOID is null.";
    private static final String FW_UPDATE_STATE_NAME_IS_NULL_MSG =
            "FwUpdateState name is null. HostOID is %s .";
    private static final String FW_UPDATE_STATE_REFERENCE_ID_IS_NULL_MSG =
            "FwUpdateState referenceID is null. HostOID is %s .";

    // In-memory update states keyed by host OID
    private final static Map<Integer, FwUpdateState> fwUpdateStatus = new ConcurrentHashMap<>();

    @Override
    public List<FwUpdateState> findByHostOIDs(List<Integer> hostOIDs) {

        // The result follows the input order, skips OIDs with no state, and repeats a state for a
        // repeated OID; a null OID throws, since ConcurrentHashMap rejects null keys.
        return hostOIDs.stream()
                .filter(fwUpdateStatus::containsKey)
                .map(fwUpdateStatus::get)
                .collect(Collectors.toList());
    }

    @Override
    public void saveOrUpdate(FwUpdateState state) {
        // Each failed check throws a NullPointerException with its message, so an incomplete state
        // is never stored.
        Preconditions.checkNotNull(state, FW_UPDATE_STATE_OBJECT_IS_NULL_MSG);
        Preconditions.checkNotNull(state.getHostOID(),
                FW_UPDATE_STATE_HOST_OID_IS_NULL_MSG);
        Preconditions.checkNotNull(state.getName(),
                String.format(FW_UPDATE_STATE_NAME_IS_NULL_MSG, state.getHostOID()));
        Preconditions.checkNotNull(state.getReferenceID(),
                String.format(FW_UPDATE_STATE_REFERENCE_ID_IS_NULL_MSG, state.getHostOID()));

        fwUpdateStatus.put(state.getHostOID(), state);
    }

}
