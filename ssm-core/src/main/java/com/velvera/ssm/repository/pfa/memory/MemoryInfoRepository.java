/*
 * Contract for loading memory module details per host and service, and saving them for services.
 */
package com.velvera.ssm.repository.pfa.memory;

import java.util.List;

public interface MemoryInfoRepository {

    List<MemoryInfo> getMemoryInfos(int hostOid, int serviceOid);

    void save(int instanceId, List<Integer> serviceOids, List<MemoryInfo> memoryInfos);
}
