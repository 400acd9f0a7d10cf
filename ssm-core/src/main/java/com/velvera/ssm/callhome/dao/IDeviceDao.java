package com.velvera.ssm.callhome.dao;

import com.velvera.ssm.callhome.dao.vo.Device;

import java.util.Collection;
import java.util.List;

/**
 * Device model's dao.
 * 
 *
 */
public interface IDeviceDao {
  /**
   * get all devices.
   * 
   * @return a list of devices.
   */
  List<Device> getDevices();

  /**
   * get all devices by the specified host oids.
   *
   * @param aDeviceOIds A list of host oids.
   * @return all devices.
   */
  List<Device> getDevicesByOid(Collection<Integer> aDeviceOIds);

  /**
   * get device by device oid.
   * 
   * @param aDeviceOId device id
   * @return device
   */
  Device getDevice(int aDeviceOId);

  /**
   * Get a device by oid.
   *
   * @param aDeviceOId A device oid.
   * @return A device.
   */
  Device getDeviceByOid(int aDeviceOId);

  /**
   * save device to database.
   * 
   * @param aDevice device
   */
  void save(Device aDevice);

  /**
   * save devices to database.
   *
   * @param aDevices list of device
   */
  void save(Collection<Device> aDevices);

  /**
   * update device
   * 
   * @param aDevice device
   */
  void update(Device aDevice);

  /**
   * update devices
   *
   * @param aDevices A list of device.
   */
  void update(Collection<Device> aDevices);

  /**
   * Get all device host oids.
   *
   * @return A list of host oid.
   */
  List<Integer> getAllDeviceHostOids();

  /**
   * @param aSize A size for separate get.
   */
  void setSeparateGetSize(int aSize);

  /**
   * Takes a site location oid, not a device or host oid.
   */
  List<Device> findDevicesBySiteLocation(int aSiteLocationOId);
}
