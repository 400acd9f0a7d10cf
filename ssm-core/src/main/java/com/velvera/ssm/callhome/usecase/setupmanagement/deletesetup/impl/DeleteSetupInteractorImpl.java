/*
 * Deletes a setup and disables the devices it covered, inside one transaction. execute parses the
 * id and loads the setup. It gathers host object ids from the setup's own hosts and from the
 * resolved hosts of its physical host groups. It then resets the matching devices, removes the
 * setup and notifies listeners. Host groups are looked up through the server model adapter of the
 * setup's instance; with no instance, no devices are touched but the setup is still deleted.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.SSMInstanceProvider;
import com.velvera.ssm.callhome.dao.BaseModelChangeSubject;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.callhome.dao.vo.Setup;
import com.velvera.ssm.callhome.usecase.setupmanagement.CallHomeSetupUtil;
import com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.DeleteSetupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.DeleteSetupInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.DeleteSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.DeleteSetupOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.SetupIdFormatException;
import com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.SetupIdNotExistException;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostgroupObject;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

public class DeleteSetupInteractorImpl extends BaseModelChangeSubject
    implements DeleteSetupInteractor {
  private final static Logger logger = LoggerFactory.getLogger(DeleteSetupInteractorImpl.class);
  private IDeviceDao mDeviceDao;
  private ISetupDao mSetupDao;
  private final IServerModelContextAdapterProvider mServerModelContextAdapterProvider;
  private final SSMInstanceProvider mSsmInstanceProvider;
  
  public DeleteSetupInteractorImpl(
      IDeviceDao deviceDao,
      ISetupDao setupDao,
      IServerModelContextAdapterProvider serverModelContextAdapterProvider, 
      SSMInstanceProvider ssmInstanceProvider) {
    mDeviceDao = deviceDao;
    mSetupDao = setupDao;
    mServerModelContextAdapterProvider = serverModelContextAdapterProvider;
    mSsmInstanceProvider = ssmInstanceProvider;
  }

  /**
   * rollbackFor covers checked exceptions too, so a DeleteSetupException raised after the device
   * update rolls that update back; Spring's default rolls back only on unchecked ones.
   */
  @Override
  @Transactional(rollbackFor = Exception.class)
  public void execute(DeleteSetupInput input, DeleteSetupOutput output)
      throws DeleteSetupException {    
    // Ints.tryParse returns null instead of throwing, e.g. for "12x" or for a value beyond int
    // range such as 99999999999, and either becomes SetupIdFormatException.
    Integer setupId = Ints.tryParse(input.getSetupId());
    if( setupId == null ) {
      throw new SetupIdFormatException("SetupID is invalid.");
    }
    // These two checks sit outside the try, so their specific exception types reach the caller
    // unwrapped.
    Setup setup = mSetupDao.getSetup(setupId);
    if (setup == null)
      throw new SetupIdNotExistException("No setup ID was found.");
 
  // From here on, any failure, checked or not, is rethrown as a plain DeleteSetupException that
  // keeps the original message and cause.
  try {
      List<Integer> idList = resolveAllHostObjectIds(setup);
      // Each device is changed in place: disabled, cleared of its contract and stamped with the
      // current time.
      List<Device> deviceList = mDeviceDao.getDevicesByOid(idList).stream().map(device -> {
        device.setIsEnable(0);  
        device.setContractId(null);
        device.setLastUpdate(new Date());
        return device;
      }).collect(Collectors.toList());
      // The update is skipped when no device matched, e.g. when the setup has no instance and the
      // id list is empty.
      if(deviceList.size() > 0) {
        mDeviceDao.update(deviceList);
      }
      // The setup goes only after its devices are updated, and listeners hear of it last,
      // receiving the setup object loaded before the delete.
      mSetupDao.delete(setupId);
      notifyEvent(setup, IModelChangeListener.ChangeType.DELETE);
    } catch (Exception e) {
      throw new DeleteSetupException(e.getMessage(), e);
    }
  }

  /**
   * Returns an empty list when the setup has no instance id. Example: physical groups resolving to
   * hosts 3 and 5, plus direct hosts 5 and 7, give [3, 5, 7]; distinct drops the repeated 5.
   */
  private List<Integer> resolveAllHostObjectIds(Setup aSetup){ 
    final Integer instanceId = CallHomeSetupUtil.getInstanceId(aSetup, mSsmInstanceProvider); 
    if( instanceId != null ) {
      ServerModelContextAdapter adapter = mServerModelContextAdapterProvider.provide(instanceId);
      // Groups not found are dropped after a warning, and non-physical groups are ignored.
      Stream<Integer> hostsOfGroups = aSetup.getHostGroupIds().parallelStream()
          .map(oid -> getHostGroupObject(aSetup, adapter, oid))
          .filter(Objects::nonNull)
          .filter(g -> g.getHostgroupType().intValue() == IHostgroupObject.GroupType.PHYSICAL.getIndex())
          .flatMap(g -> g.getResolvedHosts().stream())
          .map(IRootObject::getId);
      
      List<Integer> hostOids = Stream.concat(hostsOfGroups, aSetup.getHostIds().stream())
          .distinct()
          .collect(Collectors.toList());
      logger.debug("resolve all hostObjectIds from host and host group={}", hostOids);
      return hostOids;
    } else {
      return Collections.emptyList();
    }
  }
  
  /**
   * Looks the group up by the adapter's object key for the oid; returns null when missing, leaving
   * the caller to filter it out.
   */
  private IHostgroupObject getHostGroupObject(Setup setup, final ServerModelContextAdapter adapter, int oid) {
    String key = adapter.getObjectKey(oid);
    IHostgroupObject hostGroupObj = adapter.getHostgroup(key);
    if (hostGroupObj == null) {
      logger.warn("Failed to get host group object[{}] of setup[{}]", oid,
          setup.getSetupName());
    }
    return hostGroupObj;
  }
}
