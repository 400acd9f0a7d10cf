/*
 * Maps call-home device records between the Device value object and the persisted CallhomeDevice
 * entity, and reads and writes them through the shared SSM DAO from SSMDaoSupport. Reads build
 * Hibernate DetachedCriteria, mostly through getDeviceCriteria, and convert each row with
 * callhomeDeviceToDevice. Lookups by many host object ids are split into batches of
 * separateGetSize. Writes go through the collection overloads: save rejects any device id already
 * stored, and update loads the stored rows, copies the incoming fields onto them with
 * setupCallhomeDevice and writes them back.
 */
package com.velvera.ssm.callhome.dao.internal;

import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.exception.DuplicateDeviceIdException;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.CallhomeDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class DeviceDaoImp extends SSMDaoSupport implements IDeviceDao {

    /**
     * Entity property names used in Restrictions, so they must match the mapped property names of
     * CallhomeDevice.
     */
    private static final String HOST_OBJECT_ID = "hostObjectId";
    private static final String DEVICE_ID = "deviceId";
    private static final int DEFAULT_SEPARATE_GET_SIZE = 1000;
    /**
     * Maximum number of host object ids per IN query in getDevicesByOid; must be positive, since
     * getDeviceMultiTimes takes the count modulo it and zero throws ArithmeticException.
     */
    private int separateGetSize = DEFAULT_SEPARATE_GET_SIZE;

    @Override
    public void setSeparateGetSize(int size) {
        this.separateGetSize = size;
    }

    @Override
    @Transactional(readOnly = true)
    public List<Device> getDevices() {
        // Loads every row with no restriction; an empty result returns the shared immutable empty
        // list, otherwise a new list built by converting each entity.
        List<CallhomeDevice> callhomeDevices = getSsmDao().findByCriteria(
                DetachedCriteria.forClass(CallhomeDevice.class));
        return (callhomeDevices.size() == 0) ? Collections.emptyList() :
                callhomeDevices.stream().map(device -> callhomeDeviceToDevice(device))
                        .collect(Collectors.toList());
    }

    @Override
    @Transactional(readOnly = true)
    public Device getDevice(int deviceId) {
        // Matches on device id; if several rows match only the first is converted, and null means
        // none matched.
        List<CallhomeDevice> callhomeDevices = this.<CallhomeDevice>getDeviceCriteria(CallhomeDevice.class,
                Restrictions.eq(DEVICE_ID, deviceId));
        return (callhomeDevices.size() == 0) ? null : callhomeDeviceToDevice(callhomeDevices.get(0));
    }

    @Override
    @Transactional(readOnly = true)
    public Device getDeviceByOid(int oid) {
        // Same as getDevice but matches on host object id, returning the first match or null.
        List<CallhomeDevice> callhomeDevices = this.<CallhomeDevice>getDeviceCriteria(CallhomeDevice.class,
                Restrictions.eq(HOST_OBJECT_ID, oid));
        return (callhomeDevices.size() == 0) ? null : callhomeDeviceToDevice(callhomeDevices.get(0));
    }

    @Override
    @Transactional(readOnly = true)
    public List<Device> getDevicesByOid(Collection<Integer> oids) {
        // An empty collection returns before any query runs; a null collection throws
        // NullPointerException here.
        if (oids.size() == 0) {
            return Collections.emptyList();
        }
        return getDeviceMultiTimes(oids, separateGetSize);
    }

    @Override
    public void save(Device device) {
        // A null device is rejected here; the collection overload does the duplicate check and the
        // write.
        if (device == null) {
            throw new IllegalArgumentException("The device list can't be empty while saving.");
        }
        save(Arrays.asList(device));
    }

    @Override
    public void save(Collection<Device> devices) {

        if (devices == null || devices.size() == 0) {
            throw new IllegalArgumentException("The device list can't be empty while saving.");
        } else {
            // Checks every incoming id against stored rows in one IN query before writing, so no
            // row is written if any id already exists.
            List<Integer> deviceIds = devices.stream()
                    .map(ele -> ele.getDeviceId()).collect(Collectors.toList());
            List<CallhomeDevice> duplicateDevicelist = this.<CallhomeDevice>getDeviceCriteria(
                    CallhomeDevice.class, Restrictions.in(DEVICE_ID, deviceIds));
            if (duplicateDevicelist.size() > 0) {
                // The exception carries each stored id that clashed; saving ids 4, 5 and 6 when
                // only 5 exists throws with [5].
                List<Integer> duplicateDeviceIds = duplicateDevicelist.stream()
                        .map(CallhomeDevice::getDeviceId).collect(Collectors.toList());
                throw new DuplicateDeviceIdException("Duplicate device ID.", duplicateDeviceIds);
            } else {
                // Each entity is built by deviceToCallhomeDevice, which keeps the caller's device
                // id and lastUpdate as given.
                this.getSsmDao().saveAll(devices.stream()
                        .map(device -> deviceToCallhomeDevice(device)).collect(Collectors.toList()));
            }
        }
    }

    @Override
    public void update(Device device) {
        if (device == null) {
            throw new IllegalArgumentException("Update device list can't be empty.");
        }
        this.update(Arrays.asList(device));
    }

    @Override
    public void update(Collection<Device> devices) {
        if (devices == null || devices.size() == 0) {
            throw new IllegalArgumentException("Update device list can't be empty.");
        } else {
            // Each incoming device must match exactly one stored row, checked by comparing counts.
            // For ids 1, 1 and 2 with one stored row per id, the query finds 2 rows against 3
            // devices and throws, as it does when any id is missing.
            List<Integer> ids = devices.stream()
                    .map(device -> device.getDeviceId()).collect(Collectors.toList());

            List<CallhomeDevice> callhomeDevices = this.<CallhomeDevice>getDeviceCriteria(CallhomeDevice.class,
                    Restrictions.in(DEVICE_ID, ids));
            if (callhomeDevices.size() != devices.size()) {
                throw new DAOCheckException("Cannot update device. The device might have been deleted. Please try again.");
            }

            // Indexes the loaded entities by device id so each incoming device finds its own row;
            // Collectors.toMap throws IllegalStateException if two loaded rows share an id.
            Map<Integer, CallhomeDevice> map = callhomeDevices.stream()
                    .collect(Collectors.toMap(dv ->
                            dv.getDeviceId(), dv -> dv));

            // Mutates the loaded entities in place, and updateAll then writes that same list back.
            devices.forEach(device -> {
                CallhomeDevice callhomeDevice = map.get(device.getDeviceId());
                setupCallhomeDevice(device, callhomeDevice);
            });
            this.getSsmDao().updateAll(callhomeDevices);
        }
    }

    @Override
    @Transactional(readOnly = true)
    public List<Integer> getAllDeviceHostOids() {
        // Loads and converts every device, then keeps only the host object ids, one per row in the
        // same order.
        return getDevices().stream().map(device -> device.getHostObjectId()).collect(Collectors.toList());
    }

    /**
     * Adds each criterion to one DetachedCriteria, which Hibernate combines with AND. The result
     * is cast unchecked to List<T>, so T must match clazz.
     */
    private <T> List<T> getDeviceCriteria(Class<?> clazz, Criterion... criterions) {
        DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
        Stream.of(criterions).forEach(criterion -> criteria.add(criterion));
        return this.getSsmDao().findByCriteria(criteria);
    }

    private List<Device> getDeviceMultiTimes(Collection<Integer> oids, int separateGetSize) {
        // Collects ids into tempOids and queries each time count reaches a multiple of
        // separateGetSize, then clears the batch. With 2500 ids and size 1000, queries run after
        // the 1000th and 2000th id and once more for the last 500, giving three queries of at most
        // 1000 values each. Results are appended in batch order.
        List<Device> list = new ArrayList<>();
        List<Integer> tempOids = new ArrayList<>();
        int count = 1;
        for(Integer oid : oids){
            tempOids.add(oid);
            if(count % separateGetSize == 0){
                List<CallhomeDevice> devices = this.<CallhomeDevice>getDeviceCriteria(CallhomeDevice.class,
                        Restrictions.in(HOST_OBJECT_ID, tempOids));
                list.addAll(devices.stream().map(device -> callhomeDeviceToDevice(device))
                        .collect(Collectors.toList()));
                tempOids.clear();
            }
            ++count;
        }
        // Queries the final partial batch; skipped when the id count is an exact multiple of the
        // batch size.
        if(tempOids.size() > 0) {
            List<CallhomeDevice> devices = this.<CallhomeDevice>getDeviceCriteria(CallhomeDevice.class,
                    Restrictions.in(HOST_OBJECT_ID, tempOids));
            list.addAll(devices.stream().map(device -> callhomeDeviceToDevice(device))
                    .collect(Collectors.toList()));
        }

        return list;
    }

    /**
     * Copies every stored field through the Device constructor; that call passes no device id, so
     * it is set afterwards.
     */
    private Device callhomeDeviceToDevice(CallhomeDevice callhomeDevice) {
        Device device = new Device(
                callhomeDevice.getHostObjectId(),
                callhomeDevice.getAssetTag(),
                callhomeDevice.getMbModelNumber(),
                callhomeDevice.getMbSerialNumber(),
                callhomeDevice.getSystemModelNumber(),
                callhomeDevice.getSystemSerialNumber(),
                callhomeDevice.getLicenseType(),
                callhomeDevice.getWarrantyExpirationdate(),
                callhomeDevice.getContractId(),
                callhomeDevice.getIsEnable(),
                callhomeDevice.getProtocol(),
                callhomeDevice.getGuid(),
                callhomeDevice.getIsHostNameIncluded(),
                callhomeDevice.getIsAssetTagIncluded(),
                callhomeDevice.getIsMbModelNumberIncluded(),
                callhomeDevice.getIsMbSerialNumberIncluded(),
                callhomeDevice.getIsSystemModelNumberIncluded(),
                callhomeDevice.getIsSystemSerailNumberIncluded(),
                callhomeDevice.getIsIpAddressIncluded(),
                callhomeDevice.getIsGroupNameIncluded(),
                callhomeDevice.getIsLicenseTypeIncluded(),
                callhomeDevice.getIsWarrantyExpirationDateIncluded(),
                callhomeDevice.getIsProductKeyIncluded(),
                callhomeDevice.getIsSiteLocationIncluded(),
                callhomeDevice.getLastUpdate()
        );
        device.setDeviceId(callhomeDevice.getDeviceId());
        return device;
    }

    /**
     * Builds a fresh entity from the value object, keeping its device id and lastUpdate unchanged;
     * save uses it for the rows it inserts.
     */
    private CallhomeDevice deviceToCallhomeDevice(Device device) {
        CallhomeDevice callhomeDevice = new CallhomeDevice(
                device.getHostObjectId(),
                device.getAssetTag(),
                device.getMbModelNumber(),
                device.getMbSerialNumber(),
                device.getSystemModelNumber(),
                device.getSystemSerialNumber(),
                device.getLicenseType(),
                device.getWarrantyExpirationdate(),
                device.getContractId(),
                device.getIsEnable(),
                device.getProtocol(),
                device.getGuid(),
                device.getIsHostNameIncluded(),
                device.getIsAssetTagIncluded(),
                device.getIsMbModelNumberIncluded(),
                device.getIsMbSerialNumberIncluded(),
                device.getIsSystemModelNumberIncluded(),
                device.getIsSystemSerialNumberIncluded(),
                device.getIsIpAddressIncluded(),
                device.getIsGroupNameIncluded(),
                device.getIsLicenseTypeIncluded(),
                device.getIsWarrantyExpirationDateIncluded(),
                device.getIsProductKeyIncluded(),
                device.getIsSiteLocationIncluded(),
                device.getLastUpdate()
        );
        callhomeDevice.setDeviceId(device.getDeviceId());
        return callhomeDevice;
    }

    /**
     * Overwrites each mapped field of the loaded entity with the incoming values, except
     * lastUpdate, which is stamped with the current time instead of copied.
     */
    private CallhomeDevice setupCallhomeDevice(Device aDevice, CallhomeDevice aCallhomeDevice) {
        aCallhomeDevice.setDeviceId(aDevice.getDeviceId());
        aCallhomeDevice.setHostObjectId(aDevice.getHostObjectId());
        aCallhomeDevice.setAssetTag(aDevice.getAssetTag());
        aCallhomeDevice.setMbModelNumber(aDevice.getMbModelNumber());
        aCallhomeDevice.setMbSerialNumber(aDevice.getMbSerialNumber());
        aCallhomeDevice.setSystemModelNumber(aDevice.getSystemModelNumber());
        aCallhomeDevice.setSystemSerialNumber(aDevice.getSystemSerialNumber());
        aCallhomeDevice.setLicenseType(aDevice.getLicenseType());
        aCallhomeDevice.setWarrantyExpirationdate(aDevice.getWarrantyExpirationdate());
        aCallhomeDevice.setGuid(aDevice.getGuid() == null ? null :aDevice.getGuid());
        aCallhomeDevice.setContractId(aDevice.getContractId());
        aCallhomeDevice.setIsEnable(aDevice.getIsEnable());
        aCallhomeDevice.setProtocol(aDevice.getProtocol());
        aCallhomeDevice.setIsHostNameIncluded(aDevice.getIsHostNameIncluded());
        aCallhomeDevice.setIsAssetTagIncluded(aDevice.getIsAssetTagIncluded());
        aCallhomeDevice.setIsMbModelNumberIncluded(aDevice.getIsMbModelNumberIncluded());
        aCallhomeDevice.setIsMbSerialNumberIncluded(aDevice.getIsMbSerialNumberIncluded());
        aCallhomeDevice.setIsSystemModelNumberIncluded(aDevice.getIsSystemModelNumberIncluded());
        aCallhomeDevice.setIsSystemSerailNumberIncluded(aDevice.getIsSystemSerialNumberIncluded());
        aCallhomeDevice.setIsIpAddressIncluded(aDevice.getIsIpAddressIncluded());
        aCallhomeDevice.setIsGroupNameIncluded(aDevice.getIsGroupNameIncluded());
        aCallhomeDevice.setIsLicenseTypeIncluded(aDevice.getIsLicenseTypeIncluded());
        aCallhomeDevice.setIsWarrantyExpirationDateIncluded(aDevice.getIsWarrantyExpirationDateIncluded());
        aCallhomeDevice.setIsProductKeyIncluded(aDevice.getIsProductKeyIncluded());
        aCallhomeDevice.setIsSiteLocationIncluded(aDevice.getIsSiteLocationIncluded());
        aCallhomeDevice.setLastUpdate(new Date());
        return aCallhomeDevice;
    }

    @Override
    public List<Device> findDevicesBySiteLocation(int contractId) {
        // Returns the devices whose contractId equals the argument, converting each row; an empty
        // result gives the immutable empty list.
        DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeDevice.class);
        criteria.add(Restrictions.eq("contractId", contractId));

        List<CallhomeDevice> callhomeDevices = getSsmDao().findByCriteria(criteria);
        return callhomeDevices.isEmpty() ? Collections.emptyList() :
                callhomeDevices.stream().map(this::callhomeDeviceToDevice).collect(Collectors.toList());

    }
}
