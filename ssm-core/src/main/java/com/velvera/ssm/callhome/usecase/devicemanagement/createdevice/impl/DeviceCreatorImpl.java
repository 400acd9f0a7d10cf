/*
 * Builds or refreshes one device record per host object id from baseboard, computer system and
 * IPMI data, then persists them. createDevices loads the three kinds of system info and the
 * existing devices in bulk and maps every id to a device. It then splits the ids into created and
 * updated lists on the output, inserts the new devices and updates the existing ones. Inserts go
 * through a duplicate check on device ids within the batch, plus one retry with fresh ids when the
 * DAO reports clashes.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.impl;

import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.DeviceCreator;
import com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.DeviceCreatorException;
import com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.DeviceCreatorInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.DeviceCreatorOutput;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.dao.exception.DuplicateDeviceIdException;
import com.velvera.ssm.dao.persistent.po.SysteminfoBaseboard;
import com.velvera.ssm.dao.persistent.po.SysteminfoComputer;
import com.velvera.ssm.dao.persistent.po.SysteminfoIpmi;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSystemBean;
import com.velvera.ssm.dao.systemInfo.vo.IPMIBean;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceCreatorImpl implements DeviceCreator {
    
    private static Logger logger = LoggerFactory.getLogger(DeviceCreatorImpl.class);
    
    private final IDeviceDao deviceDao;
    private final ISystemInfo systemInfoDao;

    public DeviceCreatorImpl(IDeviceDao deviceDao, ISystemInfo systemInfoDao) {
        this.deviceDao = deviceDao;
        this.systemInfoDao = systemInfoDao;
    }

    @Override
    public void execute(DeviceCreatorInput input, DeviceCreatorOutput output) throws DeviceCreatorException {
        createDevices(input, output);
    }

    private void createDevices(DeviceCreatorInput input, DeviceCreatorOutput output) throws DeviceCreatorException {

        List<Integer> hostObjectIds = input.getHostOids();
        // Returns before any DAO call, which leaves the output's empty created and updated lists
        // untouched.
        if(hostObjectIds == null || hostObjectIds.size() == 0) 
            return;

        int[] oids = hostObjectIds.stream().mapToInt(Integer::intValue).toArray();
        // Each lookup list must hold at most one row per host id, since Collectors.toMap throws
        // IllegalStateException on a repeated key; an id with no row has no entry and later gets
        // empty fields.
        Map<Integer, BaseboardBean> baseBoardMap = systemInfoDao.getBaseboardsByIds(oids).stream().collect(
                Collectors.toMap(SysteminfoBaseboard::getHostObjectId, Function.identity())
                );

        Map<Integer, ComputerSystemBean> computerSystemMap = systemInfoDao.getComputerSystemByIds(oids).stream().collect(
                Collectors.toMap(SysteminfoComputer::getHostObjectId, Function.identity())
                );

        Map<Integer, IPMIBean> ipmiMap = systemInfoDao.getIPMIByIds(oids).stream().collect(
                Collectors.toMap(SysteminfoIpmi::getHostObjectId, Function.identity())
                );

        // Existing devices are loaded once and shared by every parallel mapping step below. An
        // existing device is changed in place and returned, so that same object later goes to
        // update.
        List<Device> devices = deviceDao.getDevicesByOid(hostObjectIds);

        // Device deviceId 或是 GUID 可能會 Unique 衝突，先把需要更新的以及要新建的分開,
        // 然後分別是不同的存取資料庫動作. 對於更新的動作比較單純，
        // 而新建的如果在存入資料庫時因 ID 重複而失敗的話，換新的 ID 再試一次
        List<Device> deviceList = hostObjectIds.stream().parallel().map( oid -> {
            BaseboardBean baseboard = baseBoardMap.get(oid);
            ComputerSystemBean computerSystem = computerSystemMap.get(oid);
            IPMIBean ipmi = ipmiMap.get(oid);
            return createDevice(oid, baseboard, computerSystem, ipmi, devices);
        }).collect(Collectors.toList());

        findCreateOidsAndUpdateOidToOutput(input, output, devices);
        
        // Input host ids must be distinct: a repeated id produces two devices with the same host
        // id, and toMap throws IllegalStateException.
        Map<Integer, Device> deviceMap = deviceList.stream().collect(
                Collectors.toMap(Device::getHostObjectId, (ele) -> ele)
                );
        // Inserts run before updates, and each list is taken from deviceMap in input order.
        if(! output.getCreatedOids().isEmpty()) {
            save(getDevicesByOids(output.getCreatedOids(), deviceMap));
        }

        if(! output.getUpdatedOids().isEmpty()) {
            update(getDevicesByOids(output.getUpdatedOids(), deviceMap));
        }
    }

    private Device createDevice(Integer hostObjectId, BaseboardBean baseBoard, ComputerSystemBean computerSystem, IPMIBean ipmi, List<Device> devices) {

        // Reuses an existing device with this host id if there is one, keeping its device id and
        // include flags. Otherwise a new device gets a generated id and protocol "SMTP", is
        // disabled, excludes host name, IP and group name, and includes the other fields.
        Device device = devices.stream().filter((dev) -> dev.getHostObjectId().intValue() == hostObjectId.intValue()).findAny().orElse(null);
        if(device == null) {
            device = new Device();
            device.setDeviceId(UniqueIdUtil.getIntId());
            device.setProtocol("SMTP");
            device.setIsHostNameIncluded(0);
            device.setIsIpAddressIncluded(0);
            device.setIsGroupNameIncluded(0);
            device.setIsEnable(0);
            device.setIsAssetTagIncluded(1);
            device.setIsMbModelNumberIncluded(1);
            device.setIsMbSerialNumberIncluded(1);
            device.setIsSystemModelNumberIncluded(1);
            device.setIsSystemSerialNumberIncluded(1);
            device.setIsProductKeyIncluded(1);
            device.setIsSiteLocationIncluded(1);
        }
        device.setHostObjectId(hostObjectId);
        // Missing system info leaves the hardware fields as empty strings, and a missing IPMI row
        // or GUID gives a null GUID.
        device.setMbModelNumber(baseBoard == null ? "": baseBoard.getModel());
        device.setMbSerialNumber(baseBoard == null ? "": baseBoard.getSerialNumber());
        device.setSystemModelNumber(computerSystem == null ? "": computerSystem.getModel());
        device.setSystemSerialNumber(computerSystem == null ? "": computerSystem.getSerialNumber());
        device.setAssetTag(baseBoard == null ? "": baseBoard.getSmbiosAssetTag());
        device.setGuid(((ipmi != null) && (ipmi.getGuid() != null)) ? ipmi.getGuid() : null);
        return device;
    }

    private void findCreateOidsAndUpdateOidToOutput(DeviceCreatorInput input,
                                                    DeviceCreatorOutput output,
                                                    List<Device> devices) {
        List<Integer> hostOids = input.getHostOids();
        Set<Integer> deviceHostOids = devices.stream().map(Device::getHostObjectId).collect(Collectors.toCollection(HashSet::new));
        
        // Ids are sorted by whether a loaded device carries them: input [1, 2, 3] with a device
        // only for 2 gives created [1, 3] and updated [2].
        List<Integer> createdOids = hostOids.stream().filter(oid -> !deviceHostOids.contains(oid)).collect(Collectors.toList());
        List<Integer> updatedOids = hostOids.stream().filter(oid -> deviceHostOids.contains(oid)).collect(Collectors.toList());       
        
        output.setCreatedOids(createdOids);
        output.setUpdatedOids(updatedOids);
    }
    
    private List<Device> getDevicesByOids(List<Integer> hostOids, Map<Integer, Device> deviceMap) {
        
        // Keeps the order of hostOids and drops ids that have no built device.
        return hostOids.stream()
                .filter(deviceMap::containsKey)
                .map(oid -> deviceMap.get(oid))
                .collect(Collectors.toList());
    }
    
    /**
     * Gives a fresh generated id to each device whose current id is in the DAO's duplicate list,
     * and returns the same objects changed in place.
     */
    private List<Device> retryCreateDeviceId(List<Device> deviceList, List<Integer> duplicateIdList) {
        return deviceList.stream().map( d -> {
            Integer id = d.getDeviceId();
            if(duplicateIdList.stream().anyMatch(dId -> id.intValue() == dId.intValue())) {
                d.setDeviceId(UniqueIdUtil.getIntId());
            }
            return d;
        }).collect(Collectors.toList());
    }

    private void save(List<Device> devices) throws DeviceCreatorException {
        try {
            // The precheck reassigns ids in place on the same Device objects, so the retry below,
            // which starts from devices, still sees those ids.
            List<Device> newDeviceList  = precheckInputdataHasDuplicateId(devices);
            deviceDao.save(newDeviceList);
        } catch(DuplicateDeviceIdException ex) {
            logger.warn("{}", ex.getMessage(), ex);
            List<Device> newDeviceList = retryCreateDeviceId(devices, ex.getDuplicateList());
            // This second save runs inside a catch block, so the clause below does not catch an
            // exception from it, and that exception leaves the method unwrapped.
            deviceDao.save(newDeviceList);
        } catch(Exception e) {
            // Any failure other than a duplicate id report is wrapped as DeviceCreatorException.
            throw new DeviceCreatorException(e);
        }
    }

    private void update(List<Device> devices) throws DeviceCreatorException {
        try {
            // Any DAO failure is wrapped as DeviceCreatorException, and updates are not retried.
            deviceDao.update(devices);
        } catch(Exception e) {
            throw new DeviceCreatorException(e);
        }
    }

    //precheck if input data has duplicate id before saving to DB
    private List<Device> precheckInputdataHasDuplicateId(List<Device> devices) {

        // Grouping by device id goes through a hash map, so the returned list follows group order,
        // not input order.
        Map<Integer, List<Device>> deviceMap = devices.stream().collect(
            Collectors.groupingBy(Device::getDeviceId, Collectors.toList()));

        return deviceMap.values().stream().map(list -> {
            // For ids [5, 5, 7], the device with 7 keeps its id and both devices with 5 get new
            // ids.
            if(list.size() > 1) {
                // every device sharing a duplicate ID is assigned a new ID
                return list.stream().map((device) -> {
                    device.setDeviceId(UniqueIdUtil.getIntId());
                    return device;
                });
            } else {
                return list.stream();
            }
        })
        .flatMap(stream -> stream)
        .collect(Collectors.toList());
    }
}
