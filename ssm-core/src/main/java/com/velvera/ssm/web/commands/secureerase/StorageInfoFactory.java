/*
 * Builds the StorageInfo for a host by asking the RAID DAO for the host's adapters and then for
 * each adapter's physical devices. All those devices are flattened into one list.
 */
package com.velvera.ssm.web.commands.secureerase;

import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class StorageInfoFactory {
    private IRaidControlDao raidControlDao;

    public StorageInfoFactory(IRaidControlDao raidControlDao) {
        this.raidControlDao = raidControlDao;
    }


    public StorageInfo createStorageInfo(int hostObjectId) {
        List<AdapterBean> adapters = raidControlDao.getAdapters(hostObjectId);

        // Makes one DAO call per adapter. A host with no adapters produces an empty StorageInfo,
        // which the form reports as having no erasable disks.
        List<PhysicalDeviceBean> physicalDeviceBeans =
                adapters.stream()
                .map(adapter -> raidControlDao.getAllPhyDevices(hostObjectId, adapter.getAdapterId()))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        return new StorageInfo(physicalDeviceBeans);
    }

}
