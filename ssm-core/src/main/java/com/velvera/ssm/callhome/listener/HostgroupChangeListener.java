/*
 * Keeps call-home devices and setups in step with changes to host groups of type 1, driven by
 * model change callbacks. beforeChange disables the devices of a group about to be deleted, or
 * stores a snapshot of the group's host members, child groups and all device settings in a
 * per-thread ChangeStatus. afterChange compares the new state with that snapshot. Updates go to a
 * shared executor task that, inside a transaction, creates devices for member hosts, detaches
 * newly added hosts and child groups from their previous setups and disables affected devices.
 * Each device or group change is passed on through notifyEvent. beforeChange must run on the same
 * thread before afterChange for the snapshot to be found.
 */
package com.velvera.ssm.callhome.listener;

import com.velvera.ssm.callhome.SSMInstanceProvider;
import com.velvera.ssm.callhome.dao.BaseModelChangeSubject;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.Setup;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.callhome.dao.vo.SetupDetailBean;
import com.velvera.ssm.callhome.usecase.devicemanagement.DeviceUtil;
import com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.DeviceCreator;
import com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.DeviceCreatorException;
import com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.DeviceCreatorInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.DeviceCreatorOutput;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesException;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.GetSetupDetailsException;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.GetSetupDetailsInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.GetSetupDetailsInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.GetSetupDetailsOutput;
import com.velvera.ssm.common.SetUtil;
import com.velvera.ssm.common.concurrent.ThreadPoolBuilder;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.util.TransactionUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.listener.IModelListener;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * Works both as a model listener, receiving the before and after callbacks, and as a subject that
 * forwards the resulting device and group changes to its own listeners through notifyEvent.
 */
public class HostgroupChangeListener extends BaseModelChangeSubject implements IModelListener {

	private static Logger logger = LoggerFactory.getLogger(HostgroupChangeListener.class);

	/**
	 * Links a beforeChange to its afterChange on the same thread; a nested change of another group
	 * on that thread shares this ChangeStatus until the first-changed group's afterChange replaces
	 * it.
	 */
	private ThreadLocal<ChangeStatus> data = new ThreadLocal<>();

	private final GetSetupDetailsInteractor getSetupDetailsInteractor;
	private final GetDevicesInteractor getDevicesInteractor;
	private final DeviceCreator deviceCreator;
	private final IDeviceDao deviceDao;
	private final ISetupDao setupDao;
	private final SSMInstanceProvider instanceProvider;
	private final IServerModelContextAdapterProvider adapterProvider;
	private final PlatformTransactionManager txManager;

	/**
	 * Static, so a single executor configured with a pool size of one serves every listener
	 * instance; update syncs are queued on it and run after the callback has returned.
	 */
	private static ThreadPoolExecutor executor = ThreadPoolBuilder.custom().enableShutdownHook().threadName(
			"CallHomeGroupChangeListener").poolSize(1).build();

	public HostgroupChangeListener(ISetupDao setupDao, IDeviceDao deviceDao,
			GetSetupDetailsInteractor getSetupDetailsInteractor, GetDevicesInteractor getDevicesInteractor,
			DeviceCreator deviceCreator, SSMInstanceProvider instanceProvider,
			IServerModelContextAdapterProvider adapterProvider, PlatformTransactionManager txManager) {
		this.setupDao = setupDao;
		this.deviceDao = deviceDao;
		this.getSetupDetailsInteractor = getSetupDetailsInteractor;
		this.getDevicesInteractor = getDevicesInteractor;
		this.deviceCreator = deviceCreator;
		this.instanceProvider = instanceProvider;
		this.adapterProvider = adapterProvider;
		this.txManager = txManager;
	}

	@Override
	public void beforeChange(ModelOperationEnum aOperation, Class<? extends IRootObject> aObjType,
			IRootObject aChangedObject) {
		// Created before the type check, so every callback on this thread finds a ChangeStatus,
		// even for objects this listener ignores.
		setupData();
		if (aChangedObject instanceof IHostgroupObject) {
			logger.trace("Notify event: Host Group(name: {}) has been updated.", aChangedObject.getKey());
			IHostgroupObject hostgroupObj = (IHostgroupObject) aChangedObject;

			// Only host groups of type 1 are handled; other types return early, and the status
			// created above stays in place.
			if (hostgroupObj.getHostgroupType().intValue() != 1) {
				return;
			}
			logger.trace("Before Hostgroup changes = {}", hostgroupObj.getHostgroupName());
			switch (aOperation) {
			case DELETE:
				// Runs before the deletion, using the hosts the group still resolves at this
				// point; an empty group needs no device changes.
				List<IHostObject> hosts = hostgroupObj.getResolvedHosts();
				if (!hosts.isEmpty()) {
					logForDeleteHostGroup(hostgroupObj, hosts);
					disableDevice(hosts);
				}
				break;
			case UPDATE:
				// Only the snapshot is taken here; afterChange compares it with the new
				// membership.
				saveOldHostGroupStatus(hostgroupObj);
				break;
			default:
				break;
			}
		}
	}

	private void logForDeleteHostGroup(IHostgroupObject hostgroupObj, List<IHostObject> hosts) {
		if (logger.isTraceEnabled()) {
			for (IHostObject hostObj : hosts) {
				logger.trace("Notify event: Disable the device (name: {}) before deleting the host group(name:{}).",
						hostObj.getKey(), hostgroupObj.getKey());
			}
		}
	}

	/**
	 * Looks up devices by host object id, then clears the enable flag and the contract in memory,
	 * persists them and sends MODIFY as one batch. Null hosts are filtered out, a host without a
	 * device adds nothing, and an empty result skips both the update and the event.
	 */
	private void disableDevice(List<IHostObject> hostObj) {
		List<Device> deviceList = deviceDao.getDevicesByOid(hostObj.stream().filter(Objects::nonNull)
				.map(s -> s.getId()).collect(Collectors.toList()));
		deviceList.stream().filter(Objects::nonNull).forEach(device -> {
			device.setIsEnable(0);
			device.setContractId(null);
		});

		if (deviceList.size() > 0) {
			deviceDao.update(deviceList);
			notifyEvent(deviceList, IModelChangeListener.ChangeType.MODIFY);
		}
	}

	/**
	 * setMainChangedGroup keeps only the first name it is given, so when updating this group sets
	 * off updates of other groups on the same thread, this group stays the main one. Member lists
	 * are keyed by group id, so each nested group keeps its own snapshot.
	 */
	private void saveOldHostGroupStatus(IHostgroupObject hostgroupObj) {
		ChangeStatus status = data.get();
		status.setMainChangedGroup(hostgroupObj.getHostgroupName());

		List<IHostObject> hostObjs = hostgroupObj.getResolvedHosts();
		status.setMemebers(hostgroupObj.getId(), hostObjs);
		status.setGroupMemebers(hostgroupObj.getId(), hostgroupObj.getResolvedHostgroupMembers());
		saveOldDeviceStatus(status, hostgroupObj);

	}

	/**
	 * Loads every device (selectAll) and records each one by host object id, overwriting earlier
	 * entries on repeated calls; disableDestDevices later uses these entries to tell whether a
	 * newly added host already had a device. On failure the thread's status is discarded before
	 * the exception is rethrown as unchecked.
	 */
	private void saveOldDeviceStatus(ChangeStatus status, IHostgroupObject hostgroupObj) {
		GetDevicesInput input = new GetDevicesInput();
		input.setSelectAll(true);
		GetDevicesOutput output = new GetDevicesOutput();
		try {
			getDevicesInteractor.execute(input, output);
		} catch (GetDevicesException e) {
			logger.error("", e);
			data.remove();
			throw new UnhandledException(e);
		}
		List<DeviceBean> deviceBeans = output.getDeviceList();
		deviceBeans.forEach((deviceBean) -> {
			status.addOldDeviceSetting(deviceBean.getHostObjectId(), deviceBean);
		});
	}

	/**
	 * An existing status is kept rather than replaced, so nested changes on this thread add to the
	 * same snapshot.
	 */
	private void setupData() {
		if (data.get() == null) {
			data.set(new ChangeStatus());
		}
	}

	@Override
	public void afterChange(ModelOperationEnum aOperation, Class<? extends IRootObject> aObjType,
			IRootObject aChangedObject) {
		if (aChangedObject instanceof IHostgroupObject) {
			IHostgroupObject hostgroupObj = (IHostgroupObject) aChangedObject;
			if (hostgroupObj.getHostgroupType().intValue() != 1) {
				return;
			}

			logger.trace("After hostgroup changes = {}, {}", hostgroupObj.getHostgroupName(), aOperation.getName());

			switch (aOperation) {
			case DELETE:
				logger.trace("Delete a hostgroup = {}", hostgroupObj.getKey());
				// Setup references to the deleted group are removed synchronously, before
				// listeners receive the DELETE event.
				removeHostGroupRef(hostgroupObj.getId());
				notifyEvent(hostgroupObj, IModelChangeListener.ChangeType.DELETE);
				break;
			case UPDATE:
				logger.trace("Notify event: Host Group(name: {}) has been updated.", hostgroupObj.getKey());
				// Read here, on the calling thread. The task keeps this object even after
				// resetData below installs a new one, and the executor thread has its own,
				// separate ThreadLocal value.
				ChangeStatus status = data.get();
				executor.execute(() -> {
					TransactionDefinition transactionDefinition = TransactionUtil
							.newTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRED, false);
					TransactionStatus txStatus = null;
					try {
						// Worked case: updating G1 makes G1 the main group, and a nested update of
						// G2 leaves the main group as G1. G2's task therefore only sends MODIFY,
						// while G1's task runs the full sync and commits.
						if (status.isMainChangedGroup(hostgroupObj.getHostgroupName())) {
							logger.trace("Sync devices in host group(name: {})", hostgroupObj.getKey());
							// The transaction covers only the sync, so MODIFY is sent after the
							// commit. If anything throws, the catch rolls back whatever txStatus
							// holds, which is still null when the failure came before
							// getTransaction, and only logs the error.
							txStatus = txManager.getTransaction(transactionDefinition);
							syncDevices(hostgroupObj, status);
							TransactionUtil.commit(txManager, txStatus);
						}
						notifyEvent(hostgroupObj, IModelChangeListener.ChangeType.MODIFY);

					} catch (Throwable ex) {
						TransactionUtil.rollback(txManager, txStatus);
						logger.error("", ex);
					}
				});
				break;
			default:
				break;
			}
			// Runs for every operation on a type 1 group, but the status is reset only when the
			// main group finishes, so the nested groups' snapshots stay available until then.
			if (data.get().isMainChangedGroup(hostgroupObj.getHostgroupName())) {
				resetData();
			}
		}
	}

	/**
	 * Devices are created or updated for all current member hosts before the setups are adjusted;
	 * the time taken is logged at info level.
	 */
	private void syncDevices(IHostgroupObject hostgroupObj, ChangeStatus aStatus) throws DeviceCreatorException,
			GetSetupDetailsException {
		logger.trace("syncDevices->group: {}", hostgroupObj.getHostgroupName());
		long start = System.currentTimeMillis();
		addDiffDevices(hostgroupObj.getResolvedHosts());
		updateSetup(hostgroupObj, aStatus);
		logger.info("SyncDevices->group: {} ({}ms)", hostgroupObj.getHostgroupName(), System.currentTimeMillis()
				- start);
	}

	/**
	 * Child groups are handled before hosts.
	 */
	private void updateSetup(IHostgroupObject hostgroupObj, ChangeStatus aStatus) throws GetSetupDetailsException {
		processHostGroup(hostgroupObj, aStatus);
		processHost(hostgroupObj, aStatus);
	}

	private void resetData() {
		data.set(new ChangeStatus());
	}

	/**
	 * Only child groups that were added since the snapshot lead to setup changes; removed child
	 * groups are not handled here.
	 */
	private void processHostGroup(IHostgroupObject hostgroupObj, ChangeStatus aStatus) {
		List<IHostgroupObject> oldGroupMemebers = aStatus.getOldGroupMemebers(hostgroupObj.getId());

		@SuppressWarnings("unchecked")
		Collection<IHostgroupObject> newGroups = SetUtil.difference(hostgroupObj.getResolvedHostgroupMembers(),
				oldGroupMemebers);
		if (newGroups.isEmpty()) {
			logger.trace("No new host group.");
			return;
		}
		removeHostGroupsFromOriginalSetUp(newGroups, hostgroupObj);
	}

	private void removeHostGroupsFromOriginalSetUp(Collection<IHostgroupObject> newGroups,
			IHostgroupObject hostgroupObj) {
		// Keyed by group id; Collectors.toMap throws IllegalStateException if two groups share an
		// id.
		Map<Integer, IHostgroupObject> newGroupMap = newGroups.stream().collect(
				Collectors.toMap(IRootObject::getId, g -> g));
		logger.trace("Assign new groups {} to group {}", newGroups, hostgroupObj);

		// Filled by the lookup below: originalSetups maps each new child group id to a setup that
		// references it (if several do, a later one wins), and destSetup holds the setup that
		// covers the changed group.
		Map<Integer, Setup> originalSetups = new HashMap<>();
		AtomicReference<Setup> destSetup = new AtomicReference<>(null);

		findSetupForNewHostGroupAndDestHostGroup(newGroupMap, originalSetups, destSetup, hostgroupObj);
		removeHostGroupRefFromOriginalSetup(originalSetups, destSetup);
	}

	private void findSetupForNewHostGroupAndDestHostGroup(Map<Integer, IHostgroupObject> newGroupMap,
			Map<Integer, Setup> originalSetups, AtomicReference<Setup> destSetup, IHostgroupObject hostgroupObj) {
		// The instance id is needed to read the current host groups through the adapter; without
		// it the sync throws, and afterChange's task rolls the transaction back.
		Integer instanceId = instanceProvider.getInstanceByHostGroupOid(hostgroupObj.getId());
		if (instanceId == null) {
			throw new UnhandledException("Cannot get instance from SSMinstanceProvider with HostGroupOID "
					+ hostgroupObj.getId());
		}
		setupDao.getSetups().stream().forEach((currentSetup) -> {
			Set<Integer> refIds = currentSetup.getHostGroupIds();
			// Every group id referenced by every setup is tested. A new child group's id marks the
			// setup as that group's original setup. Any other id marks it as the destination if
			// that id is the changed group itself or a group whose resolved members include it. A
			// later match overwrites destSetup.
			for (Integer hostGroupIdOfSetup : refIds) {
				if (newGroupMap.containsKey(hostGroupIdOfSetup)) {
					originalSetups.put(hostGroupIdOfSetup, currentSetup);
					logger.trace("find old setup {} with group id {}", currentSetup.getSetupName(), hostGroupIdOfSetup);
				} else if (isDestHostGroupInCurrentSetup(hostgroupObj, currentSetup, hostGroupIdOfSetup, instanceId)) {
					destSetup.set(currentSetup);
					logger.trace("find new setup {} with group id {}", currentSetup.getSetupName(), hostGroupIdOfSetup);
				}
			}
		});
	}

	/**
	 * Looks up the setup's group by id among the instance's current host groups; Optional.get
	 * throws NoSuchElementException when no group has that id.
	 */
	private boolean isDestHostGroupInCurrentSetup(IHostgroupObject hostgroupObj, Setup currentSetup,
			int hostGroupIdOfSetup, int instanceId) {
		ServerModelContextAdapter adapter = adapterProvider.provide(instanceId);
		IHostgroupObject hgo = adapter.getHostgroups().stream().filter(hg -> {
			return hg.getId() == hostGroupIdOfSetup;
		}).findFirst().get();
		if (hgo.equals(hostgroupObj)) {
			return true;
		}

		// check child groups of the dest group
		if (hgo.getResolvedHostgroupMembers().contains(hostgroupObj)) {
			return true;
		}
		return false;
	}

	/**
	 * Nothing is removed when no destination setup was found, and a new child group whose original
	 * setup is the destination keeps its reference.
	 */
	private void removeHostGroupRefFromOriginalSetup(Map<Integer, Setup> originalSetups,
			AtomicReference<Setup> destSetup) {
		originalSetups.forEach((oid, setup) -> {
			if (destSetup.get() != null && destSetup.get().getSetupId() != setup.getSetupId()) {
				removeHostGroupRef(oid);
				logger.trace("Remove group {} from setup: {}", oid, setup.getSetupName());
			}
		});
	}

	/**
	 * Hosts gained and lost are found by calling SetUtil.difference in both directions against the
	 * snapshot; when both results are empty, no setup details are loaded.
	 */
	private void processHost(IHostgroupObject hostgroupObj, ChangeStatus status) throws GetSetupDetailsException {
		List<IHostObject> resolvedHosts = hostgroupObj.getResolvedHosts();
		List<IHostObject> oldHostMembers = status.getOldMemebers(hostgroupObj.getId());

		@SuppressWarnings("unchecked")
		Collection<IHostObject> newHosts = SetUtil.difference(resolvedHosts, oldHostMembers);
		@SuppressWarnings("unchecked")
		Collection<IHostObject> removedHosts = SetUtil.difference(oldHostMembers, resolvedHosts);

		if (newHosts.isEmpty() && removedHosts.isEmpty()) {
			return;
		}
		// newHostMap is used to find the setups that still reference a new host; changedHostMap,
		// which covers both new and removed hosts, is used to collect their device beans from all
		// setups.
		Map<Integer, IHostObject> newHostMap = newHosts.stream().collect(Collectors.toMap(IRootObject::getId, g -> g));
		Map<IHostObject, DeviceBean> destDeviceInfo = new HashMap<>();
		Map<Integer, IHostObject> changedHostMap = new HashMap<>();
		newHosts.stream().forEach((newHost) -> {
			changedHostMap.put(newHost.getId(), newHost);
		});
		removedHosts.stream().forEach((removedHost) -> {
			changedHostMap.put(removedHost.getId(), removedHost);
		});
		Map<IHostObject, SetupDetailBean> removedDevices = new HashMap<>();
		GetSetupDetailsOutput output = new GetSetupDetailsOutput();
		// All setup details are loaded once, and both lookups are done in a single pass over them.
		getSetupDetailsInteractor.execute(GetSetupDetailsInput.NO_INTPUT, output);
		output.getSetupDetailList().stream().forEach((setup) -> {
			findSetupOfNewHost(setup, newHostMap, removedDevices);
			findChangedDevicesInSetup(setup, changedHostMap, destDeviceInfo);
		});
		// remove new hosts from their previous setups and disable removed hosts
		removeHostRefFormSetup(removedDevices);
		if (!removedHosts.isEmpty()) {
			disableDevice(new ArrayList<>(removedHosts));
		}
		// disable already existing devices of new hosts
		disableDestDevices(newHosts, destDeviceInfo, status);
	}

	/**
	 * If several setups reference a new host, the last one scanned is kept. This does not change
	 * what gets removed, because removeHostRefFormSetup removes the reference by host id alone and
	 * uses the setup only for logging.
	 */
	private void findSetupOfNewHost(SetupDetailBean setup, Map<Integer, IHostObject> newHostMap,
			Map<IHostObject, SetupDetailBean> removedDevices) {
		List<SetupBean.HostRef> hostRefs = setup.getHosts();
		hostRefs.stream().forEach((hostRef) -> {
			if (newHostMap.containsKey(hostRef.getOid())) {
				removedDevices.put(newHostMap.get(hostRef.getOid()), setup);
			}
		});
	}

	private void findChangedDevicesInSetup(SetupDetailBean setup, Map<Integer, IHostObject> changedHostMap,
			Map<IHostObject, DeviceBean> destDeviceInfo) {
		// A host with devices in several setups keeps the bean from the last setup scanned.
		for (DeviceBean db : setup.getDevicesBeans()) {
			IHostObject hObj = changedHostMap.get(db.getHostObjectId());
			if (hObj != null) {
				destDeviceInfo.put(hObj, db);
			}
		}
	}

	private void removeHostRefFormSetup(Map<IHostObject, SetupDetailBean> removedDevices) {
		for (Map.Entry<IHostObject, SetupDetailBean> entry : removedDevices.entrySet()) {
			SetupBean setupBean = entry.getValue();
			IHostObject hostObject = entry.getKey();
			setupDao.removeHostRef(hostObject.getId());
			logger.trace("remove {} from {}", hostObject.getHostName(), setupBean.getSetupName());
		}
	}

	/**
	 * A new host's device is disabled only if some setup holds a device for that host and the
	 * device list taken in beforeChange also has an entry for the host; hosts without such an
	 * entry are left as they are. Enabled flag and contract are cleared on the bean before
	 * DeviceUtil.setupDevice converts it, and all such devices are saved and announced in one
	 * batch.
	 */
	private void disableDestDevices(Collection<IHostObject> newHosts, Map<IHostObject, DeviceBean> destDeviceInfo,
			ChangeStatus status) {
		List<Device> devices = new ArrayList<>();
		for (IHostObject newHost : newHosts) {
			DeviceBean destDeviceBean = destDeviceInfo.get(newHost);
			if (destDeviceBean == null) {
				// device is not created.
				continue;
			}
			DeviceBean oldDeviceSetting = status.getOldDeviceSetting(newHost.getId());
			if (oldDeviceSetting != null) {
				// device existed before the change, so disable it
				destDeviceBean.setEnabled(false);
				destDeviceBean.setContract(null);
				Device device = DeviceUtil.setupDevice(destDeviceBean);
				devices.add(device);
				logger.trace("Device {} needs to be restored.", destDeviceBean.getHostName());
			}
		}
		if (!devices.isEmpty()) {
			deviceDao.update(devices);
			notifyEvent(devices, IModelChangeListener.ChangeType.MODIFY);
		}

	}

	private void removeHostGroupRef(int oid) {
		setupDao.removeHostGroupRef(oid);
	}

	/**
	 * Passes every current member host id to DeviceCreator, which reports created and updated oids
	 * separately. Each group is reloaded from the DAO and announced as CREATE or MODIFY; empty
	 * lists send no event.
	 */
	private void addDiffDevices(List<IHostObject> hostObjs) throws DeviceCreatorException {
		List<Integer> hostOids = hostObjs.stream().map(IRootObject::getId).collect(Collectors.toList());
		DeviceCreatorInput input = new DeviceCreatorInput(hostOids);
		DeviceCreatorOutput output = new DeviceCreatorOutput();
		deviceCreator.execute(input, output);
		List<Device> createDevices = deviceDao.getDevicesByOid(output.getCreatedOids());
		List<Device> updateDevices = deviceDao.getDevicesByOid(output.getUpdatedOids());
		if (!createDevices.isEmpty()) {
			notifyEvent(createDevices, IModelChangeListener.ChangeType.CREATE);
		}
		if (!updateDevices.isEmpty()) {
			notifyEvent(updateDevices, IModelChangeListener.ChangeType.MODIFY);
		}
	}

	/**
	 * Snapshot of one thread's change: host members and child groups per group id, the name of the
	 * first updated group, and device beans per host object id.
	 */
	private static class ChangeStatus {

		private Map<Integer, List<IHostObject>> oldMemberMap = new HashMap<>();
		private Map<Integer, List<IHostgroupObject>> oldGroupMemberMap = new HashMap<>();
		private String mainChangedGroup = null;
		private Map<Integer, DeviceBean> oldDeviceSetting = new HashMap<>();

		public void setMainChangedGroup(String groupName) {
			if (mainChangedGroup == null) {
				mainChangedGroup = groupName;
			}
		}

		public void addOldDeviceSetting(int oid, DeviceBean db) {
			oldDeviceSetting.put(oid, db);
		}

		public DeviceBean getOldDeviceSetting(int oid) {
			return oldDeviceSetting.get(oid);
		}

		/**
		 * Returns false until a group has been recorded, so a fresh status marks no group as main.
		 */
		public boolean isMainChangedGroup(String groupName) {
			if (mainChangedGroup == null) {
				return false;
			}
			return groupName.equals(mainChangedGroup);
		}

		public void setMemebers(int aGroupId, List<IHostObject> aMemebers) {
			oldMemberMap.put(aGroupId, aMemebers);
		}

		public void setGroupMemebers(int aGroupId, List<IHostgroupObject> aMemebers) {
			oldGroupMemberMap.put(aGroupId, aMemebers);
		}

		/**
		 * An unknown group id gives an empty list, so a group without a snapshot is compared
		 * against no members.
		 */
		public List<IHostObject> getOldMemebers(int aGroupId) {
			if (!oldMemberMap.containsKey(aGroupId)) {
				return Collections.emptyList();
			}
			return oldMemberMap.get(aGroupId);
		}

		public List<IHostgroupObject> getOldGroupMemebers(int aGroupId) {
			if (!oldGroupMemberMap.containsKey(aGroupId)) {
				return Collections.emptyList();
			}
			return oldGroupMemberMap.get(aGroupId);
		}
	}

	/**
	 * Package-private access to the shared static executor, for code in the same package.
	 */
	ThreadPoolExecutor getExecutor() {
		return executor;
	}
}
