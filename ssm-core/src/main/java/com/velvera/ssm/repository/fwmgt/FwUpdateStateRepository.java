/*
 * Contract for looking up firmware update states by host object ids and upserting one.
 */
package com.velvera.ssm.repository.fwmgt;

import com.velvera.ssm.domain.fwmgt.compliance.FwUpdateState;

import java.util.List;

public interface FwUpdateStateRepository {
    List<FwUpdateState> findByHostOIDs(List<Integer> hostOIds);

    void saveOrUpdate(FwUpdateState fwUpdateState);
}
